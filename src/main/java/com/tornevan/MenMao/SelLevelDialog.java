/*
 * Shows a plain dialog, laid out in code, with a number picker above an OK button. Clicking OK
 * closes the dialog and passes the picked value to the listener.
 */
package com.tornevan.MenMao;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * The player picks a level from 1 to levelCount and confirms it with OK.
 */
public class SelLevelDialog extends Dialog
{
    public interface SelectDialogListener
    {
        void onOkClick(int selectLev);
    }

    public SelLevelDialog(Context context, int levelCount, final SelectDialogListener listener)
    {
        super(context);
        final NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(1);
        // The range is inclusive at both ends: a levelCount of 6 offers 1 to 6.
        picker.setMaxValue(levelCount);
        Button okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // The dialog is dismissed first; the listener then gets the picker's value as it
                // stood at the click.
                dismiss();
                listener.onOkClick(picker.getValue());
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(picker);
        layout.addView(okButton);
        setContentView(layout);
    }
}
