package com.tornevan.MenMao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameLogicTest
{
    @Test
    public void newBoardIsNeverSolved()
    {
        for (int i = 0; i < 20; i++)
        {
            assertFalse(new GameLogic(1, 2).isGameOver());
            assertFalse(new GameLogic(3, 3).isGameOver());
        }
    }

    @Test
    public void solvedBoardTakesNoMoreMoves()
    {
        GameLogic logic = new GameLogic(1, 2);
        assertTrue(logic.move(0, 1));
        assertTrue(logic.isGameOver());
        assertFalse(logic.move(0, 0));
    }

    @Test
    public void onlyNeighbourOfGapMoves()
    {
        // A board whose gap is in the first column, below the first row.
        GameLogic logic;
        do
            logic = new GameLogic(3, 3);
        while (GameActivityTest.gap(logic)[1] != 0 || GameActivityTest.gap(logic)[0] == 0);
        int row = GameActivityTest.gap(logic)[0];
        assertFalse(logic.move(row, 0));
        assertFalse(logic.move((row + 1) % 3, 1));
        // The cell just before the gap in reading order ends the row above.
        assertFalse(logic.move(row - 1, 2));
        int piece = logic.getPiece(row, 1);
        assertTrue(logic.move(row, 1));
        assertEquals(piece, logic.getPiece(row, 0));
        assertEquals(1, logic.getMoveSteps());
    }
}
