/*
 * Decodes bitmaps from the app's assets through the Context it was given. A missing asset yields
 * null instead of an exception.
 */
package com.tornevan.MenMao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ResUtility
{
    private Context context;

    public ResUtility(Context context)
    {
        this.context = context;
    }

    /**
     * The image in assets under that name, or null when there is none.
     */
    public Bitmap getImageFromAssetFile(String fileName)
    {
        try
        {
            InputStream inputStream = context.getAssets().open(fileName);
            // decodeStream also returns null when the data can't be decoded, so a null result can
            // mean either case.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (IOException e)
        {
            return null;
        }
    }
}
