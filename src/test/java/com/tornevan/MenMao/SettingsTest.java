/*
 * Robolectric tests that drive GameActivity through its settings dialog, volume keys and level
 * extras, and check what carries over from one launch to the next: the sound and vibration
 * switches, the board size, the won level and the rate question. The static GameConfig and
 * UserScore rules are also tested directly. Helpers imported from GameActivityTest launch the
 * activity and act on it, while settings() here opens the dialog, clicks controls and confirms.
 * Private fields of GameActivity are read by reflection under their exact names.
 */
package com.tornevan.MenMao;

import static com.tornevan.MenMao.GameActivityTest.board;
import static com.tornevan.MenMao.GameActivityTest.click;
import static com.tornevan.MenMao.GameActivityTest.gap;
import static com.tornevan.MenMao.GameActivityTest.key;
import static com.tornevan.MenMao.GameActivityTest.launch;
import static com.tornevan.MenMao.GameActivityTest.press;
import static com.tornevan.MenMao.GameActivityTest.start;
import static com.tornevan.MenMao.GameActivityTest.tap;
import static com.tornevan.MenMao.GameActivityTest.text;
import static com.tornevan.MenMao.GameActivityTest.win;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.WarriormountPuzzle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    /**
     * Runs before every test, so each launch() can start its background music.
     */
    @Before
    public void playAnyMusic()
    {
        // Robolectric's MediaPlayer plays only sources it is told about.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Opens the settings, clicks the controls at the given places and closes it with OK. */
    static void settings(GameActivity activity, int... controls)
    {
        click(activity, R.id.ibSett);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first child of the content view is the dialog's own root layout, whose children are
        // addressed by position below.
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Values 0 to 2 pick a child of that layout by position, and any larger value is looked up
        // as a view id, as 5 is in the first test.
        for (int control : controls)
            (control < 3 ? layout.getChildAt(control) : dialog.findViewById(control)).performClick();
        // Position 3 is the OK button that confirms the dialog.
        layout.getChildAt(3).performClick();
        // Runs the work queued on the main looper, so the settings are applied before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static MediaPlayer music(GameActivity activity)
    {
        return ReflectionHelpers.getField(activity, "mediaPlayerMusic");
    }

    @Test
    public void settingsSwitchOffSoundAndVibrationAndSetBoardSize() throws InterruptedException
    {
        GameActivity activity = launch();
        assertTrue(music(activity).isPlaying());
        settings(activity, 0, 1, 5);
        assertNull(music(activity));
        int[] gap = gap(board(activity).getGameLogic());
        // Taps a tile next to the gap: with the gap at (2, 0) it taps (2, 1), and with the gap at
        // (2, 2) it also taps (2, 1).
        tap(activity, gap[0], gap[1] == 0 ? 1 : gap[1] - 1);
        // A step count of 1 shows the tap really moved a tile, so the missing sound and vibration
        // come from the settings.
        assertEquals("1", text(activity, R.id.tvMoveSteps));
        SoundPool sounds = ReflectionHelpers.getField(activity, "soundPool");
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.sound_action_up));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        click(activity, R.id.ibRestar);
        assertEquals(5, board(activity).getGameLogic().getRows());

        // Sound stays off at the next start, and comes back on when switched on again.
        activity = launch();
        assertNull(music(activity));
        settings(activity, 0);
        // Music returns asynchronously, so this polls for at most 300 × 10 ms, which is 3 seconds.
        for (int i = 0; i < 300 && music(activity) == null; i++)
            Thread.sleep(10);
        assertNotNull(music(activity));
    }

    @Test
    public void wonLevelIsKeptAcrossStarts()
    {
        win(launch());
        GameActivity activity = launch();
        // Next reaches level 2 only because the win from the previous launch was kept.
        click(activity, R.id.ibNext);
        assertEquals("2/6", text(activity, R.id.btnCrtLev));
    }

    @Test
    public void levelExtraStartsThatLevel()
    {
        GameActivity activity = start(new Intent().putExtra("level", 4));
        assertEquals("4/6", text(activity, R.id.btnCrtLev));
        assertEquals(4, board(activity).getGameLogic().getRows());
    }

    @Test
    public void volumeKeysMoveMusicVolume()
    {
        GameActivity activity = launch();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int volume = 5;
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        key(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        // The volume goes 5 → 4 on one press down, then 4 → 6 on two presses up.
        assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        key(activity, KeyEvent.KEYCODE_VOLUME_UP);
        key(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void rateDialogComesAfterLevelThreeUntilRated()
    {
        GameActivity activity = start(new Intent().putExtra("level", 3));
        win(activity);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate the game?", shadowOf(rate).getTitle().toString());
        press(rate, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.WarriormountPuzzle",
                shadowOf(activity).getNextStartedActivity().getDataString());

        win(start(new Intent().putExtra("level", 6)));
        // After the rating was accepted, winning level 6 opens no new dialog, so the latest dialog
        // is still the same object.
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void scoreAndBoardSizeRules()
    {
        // The arguments 3, 20 and 30 give 900 − 200 − 30 = 670, and raising 20 to 100 brings the
        // result to 0.
        assertEquals(900 - 200 - 30, UserScore.calScore(3, 20, 30));
        assertEquals(0, UserScore.calScore(3, 100, 30));
        GameConfig.initialize(RuntimeEnvironment.getApplication());
        assertEquals(3, GameConfig.getGameMatrix());
        // Levels 3 and lower give size 3, levels 4 to 6 give size 4, and level 7 gives size 5.
        assertEquals(3, GameConfig.getDifficultySize(3));
        assertEquals(4, GameConfig.getDifficultySize(4));
        assertEquals(4, GameConfig.getDifficultySize(6));
        assertEquals(5, GameConfig.getDifficultySize(7));
    }

    @Test
    public void rateQuestionRules()
    {
        GameConfig.initialize(RuntimeEnvironment.getApplication());
        // The question is due at level 3 but not at level 4. Declining at 3 moves it to 6, and
        // accepting stops it for later levels such as 9.
        assertFalse(GameConfig.isShowRateDialog(4));
        assertTrue(GameConfig.isShowRateDialog(3));
        GameConfig.setFinishRate(false, 3);
        assertFalse(GameConfig.isShowRateDialog(3));
        assertTrue(GameConfig.isShowRateDialog(6));
        GameConfig.setFinishRate(true, 6);
        assertFalse(GameConfig.isShowRateDialog(9));
    }
}
