package com.tornevan.MenMao;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's progress: the current level, the highest finished level and each level's best
 * result as {rows, moves, seconds, score}.
 */
public class UserScore
{
    public int level = 1;
    public int finishLevel = 0;
    public Map<Integer, int[]> levelScores = new HashMap<Integer, int[]>();

    /**
     * For example, a 3x3 board won in 20 moves and 30 seconds scores 900 - 200 - 30 = 670.
     */
    public static int calScore(int rows, int moves, int seconds)
    {
        return Math.max(0, rows * rows * 100 - 10 * moves - seconds);
    }

    public void addNewLevelScore(int level, int rows, int moves, int seconds, int score)
    {
        int[] best = levelScores.get(level);
        if (best == null || score > best[3])
        {
            levelScores.put(level, new int[] { rows, moves, seconds, score });
        }
    }
}
