package com.tornevan.MenMao;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The games that the exit dialog offers, read from assets/moregame.txt, one package name a line.
 * Each has its picture in assets under its package name with ".png".
 */
public class MoreGame
{
    public static List<MoreGameItem> getMoreGame(Context context)
    {
        List<MoreGameItem> list = new ArrayList<MoreGameItem>();
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("moregame.txt")));
            String line;
            while ((line = reader.readLine()) != null)
            {
                if (line.trim().length() > 0)
                {
                    MoreGameItem item = new MoreGameItem();
                    item.PackageName = line.trim();
                    list.add(item);
                }
            }
            reader.close();
        } catch (IOException e)
        {
        }
        return list;
    }
}
