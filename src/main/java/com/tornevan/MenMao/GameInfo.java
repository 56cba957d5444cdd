package com.tornevan.MenMao;

import android.content.Context;

/**
 * Shares the Context that GameConfig.initialize is given with the classes that have none.
 */
public class GameInfo
{
    static Context context;

    public static Context getContext()
    {
        return context;
    }
}
