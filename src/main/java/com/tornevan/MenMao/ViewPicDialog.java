/*
 * Shows a dialog whose only content is one ImageView. The view exists from construction, so
 * setImageResrources works before or after show.
 */
package com.tornevan.MenMao;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

/**
 * Shows the whole picture of the level.
 */
public class ViewPicDialog extends Dialog
{
    private ImageView imageView;

    public ViewPicDialog(Context context)
    {
        super(context);
        imageView = new ImageView(context);
        setContentView(imageView);
    }

    public void setImageResrources(int resId)
    {
        imageView.setImageResource(resId);
    }
}
