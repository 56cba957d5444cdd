package com.tornevan.MenMao;

import java.util.Random;

/**
 * A sliding puzzle of rows x cols pieces. The bottom-right piece is left out and its cell is the
 * gap. cells[i] is the piece in cell i, and piece i is home in cell i.
 */
public class GameLogic
{
    private int rows;
    private int cols;
    private int[] cells;
    private int gap;
    private int moveSteps = 0;

    public GameLogic(int rows, int cols)
    {
        this.rows = rows;
        this.cols = cols;
        cells = new int[rows * cols];
        for (int i = 0; i < cells.length; i++)
            cells[i] = i;
        gap = cells.length - 1;
        // Random legal slides from the solved order keep every board solvable.
        Random random = new Random();
        int[] steps = { -cols, cols, -1, 1 };
        for (int i = 0; i < cells.length * 50 || isGameOver(); i++)
            slide(gap + steps[random.nextInt(4)]);
    }

    public int getRows()
    {
        return rows;
    }

    public int getCols()
    {
        return cols;
    }

    /**
     * The piece in the cell, or getGapPiece() for the gap.
     */
    public int getPiece(int row, int col)
    {
        return cells[row * cols + col];
    }

    public int getGapPiece()
    {
        return cells.length - 1;
    }

    public int getMoveSteps()
    {
        return moveSteps;
    }

    public boolean isGameOver()
    {
        for (int i = 0; i < cells.length; i++)
            if (cells[i] != i)
                return false;
        return true;
    }

    /**
     * Slides the piece in the cell into the gap when it is next to it. A solved board takes no
     * more moves.
     */
    public boolean move(int row, int col)
    {
        if (isGameOver() || row < 0 || row >= rows || col < 0 || col >= cols
                || !slide(row * cols + col))
            return false;
        moveSteps++;
        return true;
    }

    private boolean slide(int cell)
    {
        if (cell < 0 || cell >= cells.length)
            return false;
        boolean sameRow = cell / cols == gap / cols && Math.abs(cell - gap) == 1;
        boolean sameCol = Math.abs(cell - gap) == cols;
        if (!sameRow && !sameCol)
            return false;
        cells[gap] = cells[cell];
        cells[cell] = getGapPiece();
        gap = cell;
        return true;
    }
}
