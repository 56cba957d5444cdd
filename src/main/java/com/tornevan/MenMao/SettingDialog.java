/*
 * Lays the controls out in code as one vertical list: two check boxes, a radio group and an OK
 * button. Each control is first set from GameConfig's stored value, and only then is its change
 * listener attached.
 */
package com.tornevan.MenMao;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Sound, vibration and the board size, each saved to GameConfig when the player changes it. Every
 * way of closing the dialog cancels it, as GameActivity resumes the game on cancel.
 */
public class SettingDialog extends Dialog
{
    public SettingDialog(Context context)
    {
        super(context);
        setTitle("Settings");
        CheckBox sound = new CheckBox(context);
        sound.setText("Sound");
        // The stored state is applied before the listener exists, so opening the dialog writes
        // nothing back.
        sound.setChecked(GameConfig.getSoundMode());
        sound.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton button, boolean isChecked)
            {
                GameConfig.setSoundMode(isChecked);
            }
        });
        CheckBox vibration = new CheckBox(context);
        vibration.setText("Vibration");
        vibration.setChecked(GameConfig.getVibrationMode());
        vibration.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton button, boolean isChecked)
            {
                GameConfig.setVibrationMode(isChecked);
            }
        });
        // Each button's id is its board size; 3 stands for each level's own size.
        RadioGroup sizes = new RadioGroup(context);
        // Sizes 3 to 6 make four buttons.
        for (int rows = 3; rows <= 6; rows++)
        {
            RadioButton button = new RadioButton(context);
            // Using the size as the view id lets check and the change listener pass sizes to and
            // from GameConfig directly. For example, picking 5 x 5 stores 5.
            button.setId(rows);
            button.setText(rows == 3 ? "Each level's own size" : rows + " x " + rows);
            sizes.addView(button);
        }
        // This runs before the listener is attached, so restoring the stored size does not save it
        // again.
        sizes.check(GameConfig.getGameMatrix());
        sizes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                GameConfig.setGameMatrix(checkedId);
            }
        });
        Button okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // cancel rather than dismiss, so the dialog's cancel listener runs here just as it
                // does on Back.
                cancel();
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(sound);
        layout.addView(vibration);
        layout.addView(sizes);
        layout.addView(okButton);
        setContentView(layout);
    }
}
