/*
 * Keeps the sound and vibration switches, the chosen board size, the player's progress and the
 * rate-prompt flags in one private SharedPreferences file named GameConfig. initialize must be
 * called before anything else, because it sets preferences and also hands the Context to GameInfo.
 * Every setter commits at once, synchronously.
 */
package com.tornevan.MenMao;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Settings and the player's progress, kept in SharedPreferences from one start to the next.
 */
public class GameConfig
{
    /**
     * This is null until initialize runs, and every other method reads or edits it.
     */
    private static SharedPreferences preferences;

    public static void initialize(Context context)
    {
        GameInfo.context = context;
        preferences = context.getSharedPreferences("GameConfig", Context.MODE_PRIVATE);
    }

    public static boolean getSoundMode()
    {
        return preferences.getBoolean("sound", true);
    }

    public static void setSoundMode(boolean on)
    {
        preferences.edit().putBoolean("sound", on).commit();
    }

    public static boolean getVibrationMode()
    {
        return preferences.getBoolean("vibration", true);
    }

    public static void setVibrationMode(boolean on)
    {
        preferences.edit().putBoolean("vibration", on).commit();
    }

    /**
     * The board size the player picked; 3 means each level's own size.
     */
    public static int getGameMatrix()
    {
        return preferences.getInt("matrix", 3);
    }

    public static void setGameMatrix(int rows)
    {
        preferences.edit().putInt("matrix", rows).commit();
    }

    /**
     * Board size by level: levels 1 to 3 give 3, levels 4 to 6 give 4 and any higher level gives
     * 5. Zero and negative levels also give 3.
     */
    public static int getDifficultySize(int level)
    {
        if (level <= 3)
            return 3;
        return level <= 6 ? 4 : 5;
    }

    public static UserScore readUserScore()
    {
        UserScore userScore = new UserScore();
        // The defaults make a first run start on level 1 with no finished level.
        userScore.level = preferences.getInt("level", 1);
        userScore.finishLevel = preferences.getInt("finishLevel", 0);
        // Each level's best result is stored as "rows,moves,seconds,score" under "score" + level.
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet())
        {
            if (entry.getKey().startsWith("score"))
            {
                String[] values = ((String) entry.getValue()).split(",");
                // The key's text after "score" is the level, so "score12" holds level 12. The
                // values go through UserScore.addNewLevelScore, and since each level has a single
                // key, it simply stores them.
                userScore.addNewLevelScore(Integer.parseInt(entry.getKey().substring(5)),
                        Integer.parseInt(values[0]), Integer.parseInt(values[1]),
                        Integer.parseInt(values[2]), Integer.parseInt(values[3]));
            }
        }
        return userScore;
    }

    public static void writeUserScore(UserScore userScore)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("level", userScore.level);
        editor.putInt("finishLevel", userScore.finishLevel);
        for (Map.Entry<Integer, int[]> entry : userScore.levelScores.entrySet())
        {
            int[] best = entry.getValue();
            // This writes the format that readUserScore splits. For example, level 2's {3, 20, 30,
            // 670} is stored as "score2" = "3,20,30,670".
            editor.putString("score" + entry.getKey(), best[0] + "," + best[1] + "," + best[2] + "," + best[3]);
        }
        editor.commit();
    }

    public static void setPlayCounts(int playCounts)
    {
        preferences.edit().putInt("playCounts", playCounts).commit();
    }

    /**
     * The rate question comes on every third level until the player has rated, and once at most
     * at each level.
     */
    public static boolean isShowRateDialog(int level)
    {
        // For example, level 6 asks when neither "rated" nor "rateAsked6" is set, while level 7
        // never asks because 7 % 3 is not 0.
        return level % 3 == 0 && !preferences.getBoolean("rated", false)
                && !preferences.getBoolean("rateAsked" + level, false);
    }

    public static void setFinishRate(boolean rated, int level)
    {
        // The level is marked as asked whatever the answer, so the prompt does not return at this
        // level. Only a rating stops it at later levels.
        SharedPreferences.Editor editor = preferences.edit().putBoolean("rateAsked" + level, true);
        if (rated)
            editor.putBoolean("rated", true);
        editor.commit();
    }
}
