/*
 * Saves a drawable resource as a PNG in the public Pictures folder, asks the media scanner to
 * index a path, shares the picture through a chooser and opens a store page. sendShare and both
 * openMarket methods take their Context from GameInfo, so GameConfig.initialize must have run
 * before any of them is called.
 */
package com.tornevan.MenMao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving, sharing and the market. The methods given no Context use GameInfo.getContext().
 */
public class BaseUtility
{
    /**
     * Writes the picture to the public Pictures folder, named after its resource, and returns the
     * file's path, or null when external storage is not mounted or the write fails.
     */
    public static String SaveSDCard(int resId, Context context)
    {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return null;
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The file is named after the resource entry, so saving the same resource again writes
        // over the same file. For example, a resource named sg1 goes to sg1.png.
        File file = new File(dir, context.getResources().getResourceEntryName(resId) + ".png");
        try
        {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the result.
            BitmapFactory.decodeResource(context.getResources(), resId)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file.getPath();
        } catch (IOException e)
        {
            return null;
        }
    }

    public static void MediaFileScan(Context context, String path)
    {
        MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
    }

    public static void sendShare(int resId)
    {
        Context context = GameInfo.getContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String path = SaveSDCard(resId, context);
        // When saving fails, the chooser still opens, with a send intent that carries no stream.
        if (path != null)
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void openMarket()
    {
        openMarket(GameInfo.getContext().getPackageName());
    }

    public static void openMarket(String packageName)
    {
        // The market scheme opens the store's details page for the given package.
        GameInfo.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName)));
    }
}
