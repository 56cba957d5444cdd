/*
 * Robolectric tests that drive GameActivity through its views: they start it, idle the main
 * looper, tap the board and click buttons and dialogs. They then read back texts, toasts, started
 * intents and saved progress. win swaps in a 1 x 2 board so that any level can be won with one
 * known tap, and the level-stepping and picture tests build on it. Private members of the activity
 * are reached by field name through ReflectionHelpers, and GameLogicTest reuses the gap helper.
 */
package com.tornevan.MenMao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.WarriormountPuzzle.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest
{
    static GameActivity start(Intent intent)
    {
        // setup takes the activity from create to visible, and idling the main looper then runs
        // what was posted, before any test reads the views.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the game as the launcher does. */
    static GameActivity launch()
    {
        // The launch intent for the app's own package carries no level extra, as a home-screen
        // start would not.
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.WarriormountPuzzle"));
    }

    static JigsawView board(GameActivity activity)
    {
        // The board is held in the activity's private field jv.
        return ReflectionHelpers.getField(activity, "jv");
    }

    static String text(GameActivity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(GameActivity activity, int id)
    {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(GameActivity activity, int row, int col)
    {
        JigsawView board = board(activity);
        // Taps the middle of the cell, which JigsawView maps back to the same cell. With 3 columns
        // on a 300 px board, column 1 gives x = 1.5 * 300 / 3 = 150, and 150 * 3 / 300 = 1.
        float x = (col + 0.5f) * board.getWidth() / board.getGameLogic().getCols();
        float y = (row + 0.5f) * board.getHeight() / board.getGameLogic().getRows();
        // Both events go through dispatchTouchEvent, so the listener sees OnActionDown first and
        // then the move on ACTION_UP.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The gap's row and column. */
    static int[] gap(GameLogic logic)
    {
        // Scans the cells in reading order and returns null only if no cell holds the gap piece.
        for (int row = 0; row < logic.getRows(); row++)
            for (int col = 0; col < logic.getCols(); col++)
                if (logic.getPiece(row, col) == logic.getGapPiece())
                    return new int[] { row, col };
        return null;
    }

    /** Wins the current level in one move on a 1 x 2 board, whose only unsolved order is known. */
    static void win(GameActivity activity)
    {
        // GameLogic keeps shuffling while the board is solved, so a 1 x 2 board always starts as
        // [1, 0] with the gap in column 0. Tapping column 1 then slides piece 0 home and solves
        // the board.
        board(activity).setGameLogic(new GameLogic(1, 2));
        tap(activity, 0, 1);
        // Advances the main looper's clock by 300 ms, so work posted with a delay of up to 300 ms
        // has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static void key(GameActivity activity, int keyCode)
    {
        // Sends only the key-down; backKeyAsksBeforeExit shows that this is enough for Back.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    static void press(AlertDialog dialog, int whichButton)
    {
        // Idling after the click lets the button's handler finish before the asserts.
        dialog.getButton(whichButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsOnFirstLevel()
    {
        GameActivity activity = launch();
        // The level button shows current/count, and a launch starts on level 1 of 6.
        assertEquals("1/6", text(activity, R.id.btnCrtLev));
        JigsawView board = board(activity);
        assertEquals(activity.findViewById(R.id.rlMain), board.getParent());
        // This matches the 3 that GameConfig.getDifficultySize gives for levels 1 to 3.
        assertEquals(3, board.getGameLogic().getRows());
        assertFalse(board.getGameLogic().isGameOver());
        assertEquals("0", text(activity, R.id.tvMoveSteps));
        assertEquals("0:00", text(activity, R.id.tvTimePassed));
    }

    @Test
    public void tapOnPieceBesideGapMovesIt()
    {
        GameActivity activity = launch();
        int[] gap = gap(board(activity).getGameLogic());
        // A cell in another row and another column is never beside the gap.
        tap(activity, (gap[0] + 1) % 3, (gap[1] + 1) % 3);
        assertEquals("0", text(activity, R.id.tvMoveSteps));
        // This taps a cell in the gap's row, one column over: column 1 when the gap is in column
        // 0, otherwise the column to its left. For example, a gap at (1, 2) taps (1, 1).
        tap(activity, gap[0], gap[1] == 0 ? 1 : gap[1] - 1);
        assertEquals("1", text(activity, R.id.tvMoveSteps));
        // The sound pool, read from the field soundPool, must have played the move sound.
        assertTrue(shadowOf((android.media.SoundPool) ReflectionHelpers.getField(activity, "soundPool"))
                .wasResourcePlayed(R.raw.sound_action_up));
    }

    @Test
    public void lastMoveWinsLevel()
    {
        GameActivity activity = launch();
        win(activity);
        assertEquals("1", text(activity, R.id.tvMoveSteps));
        // After the win, the move label turns red and the llDone panel is shown.
        assertEquals(android.graphics.Color.RED, ((TextView) activity.findViewById(R.id.tvgMove)).getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llDone).getVisibility());
        // Finishing level 1 is already saved through GameConfig.
        assertEquals(1, GameConfig.readUserScore().finishLevel);
        // A new board starts its counter at 0.
        click(activity, R.id.ibRestar);
        assertEquals("0", text(activity, R.id.tvMoveSteps));
    }

    @Test
    public void levelDialogStartsChosenLevel()
    {
        GameActivity activity = launch();
        click(activity, R.id.btnCrtLev);
        // The dialog's LinearLayout is the first child of the content frame. It holds the picker
        // and then OK, in the order SelLevelDialog adds them.
        ViewGroup layout = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        layout = (ViewGroup) layout.getChildAt(0);
        ((NumberPicker) layout.getChildAt(0)).setValue(5);
        layout.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5/6", text(activity, R.id.btnCrtLev));
        // Level 5 gets 4 rows, which getDifficultySize gives for levels 4 to 6.
        assertEquals(4, board(activity).getGameLogic().getRows());
    }

    @Test
    public void nextAndPrevStopAtTheEnds()
    {
        GameActivity activity = launch();
        click(activity, R.id.ibNext);
        // Next is refused while the current level is unfinished.
        assertEquals(activity.getString(R.string.cnotcontinue), ShadowToast.getTextOfLatestToast());
        click(activity, R.id.ibPrev);
        // Prev is refused on level 1.
        assertEquals(activity.getString(R.string.firstAlready), ShadowToast.getTextOfLatestToast());
        win(activity);
        click(activity, R.id.ibNext);
        assertEquals("2/6", text(activity, R.id.btnCrtLev));
        click(activity, R.id.ibPrev);
        assertEquals("1/6", text(activity, R.id.btnCrtLev));

        // A plain intent with a "level" extra starts at that level. Level 6 is the last one, so
        // after winning it, Next shows the all-done toast.
        activity = start(new Intent().putExtra("level", 6));
        win(activity);
        click(activity, R.id.ibNext);
        assertEquals(activity.getString(R.string.AllDone), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restartDealsNewBoardOfSameLevel()
    {
        GameActivity activity = launch();
        GameLogic before = board(activity).getGameLogic();
        click(activity, R.id.ibRestar);
        // Restart creates a new GameLogic instance while the level stays at 1.
        assertNotSame(before, board(activity).getGameLogic());
        assertEquals("1/6", text(activity, R.id.btnCrtLev));
    }

    @Test
    public void previewShowsLevelPicture()
    {
        GameActivity activity = start(new Intent().putExtra("level", 2));
        click(activity, R.id.ibPicPre);
        ImageView picture = (ImageView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        // Level 2 previews the sg2 drawable.
        assertEquals(R.drawable.sg2, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pictureButtonsSaveSetWallpaperShareAndRate()
    {
        // SaveSDCard writes only while external storage reports as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GameActivity activity = launch();
        win(activity);
        click(activity, R.id.btnSavePic);
        assertEquals(activity.getString(R.string.saveOK), ShadowToast.getTextOfLatestToast());
        // The file is named after the resource entry, so level 1's picture lands in sg1.png.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "sg1.png");
        assertTrue(saved.length() > 0);

        click(activity, R.id.btnSetWP);
        assertEquals(activity.getString(R.string.alertsetwallpapersecc), ShadowToast.getTextOfLatestToast());
        // The wallpaper shadow here needs the WallpaperDescription class from the test sources.
        assertTrue(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);

        click(activity, R.id.btnshare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // sendShare wraps an ACTION_SEND in a chooser, and the inner intent's stream is the file
        // just saved.
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));

        click(activity, R.id.btnRate);
        // openMarket with no argument uses the app's own package.
        assertEquals(Uri.parse("market://details?id=com.WarriormountPuzzle"),
                shadowOf(activity).getNextStartedActivity().getData());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        click(activity, R.id.btnSavePic);
        // With storage unmounted, SaveSDCard returns null and the button shows the failure toast.
        assertEquals(activity.getString(R.string.savefail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyAsksBeforeExit() throws InterruptedException
    {
        // The controller is kept, unlike in start, so the test can destroy the activity later.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        GameActivity activity = controller.get();
        key(activity, KeyEvent.KEYCODE_BACK);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Back opens a confirm dialog and pauses the game, and the negative button resumes it.
        assertTrue(dialog.isShowing() && activity.isGamePause);
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isGamePause);

        key(activity, KeyEvent.KEYCODE_BACK);
        // The positive button finishes the activity.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // Once the activity is destroyed, the clock no longer ticks into it.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits a little over a second of real time, then checks that the handlertimePassed
        // handler holds no message with what 0.
        Thread.sleep(1100);
        assertFalse(((Handler) ReflectionHelpers.getField(activity, "handlertimePassed")).hasMessages(0));
    }
}
