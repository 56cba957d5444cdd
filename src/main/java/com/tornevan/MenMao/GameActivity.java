/*
 * Runs one sliding-picture puzzle screen. onCreate packs the drawable ids named sg1, sg2 and so on
 * into picPuzzleIds and reads the saved UserScore. It then builds the JigsawView and a banner ad,
 * and posts newGate to start the current level. newGate builds a fresh GameLogic of the configured
 * size for the level's picture, resets the move and time displays, and starts the shared
 * one-second timer the first time it runs. The JigsawView listener drives the sounds, vibration
 * and move count, and on completion it saves the score and shows the completion panel. isGamePause
 * is shared by the lifecycle callbacks, the dialogs and the timer handler; the next, previous,
 * restart and level-picker buttons all go through newGate.
 */
package com.tornevan.MenMao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.WarriormountPuzzle.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GameActivity extends Activity
{
    private static final String TAG = "GameActivity";
    // 获取声音上下文对象
    private AudioManager audioManager;
    // 播放声音资源
    private SoundPool soundPool;
    // 当前音量
    private int streamVolume;
    /**
     * Background music player. It is null whenever music is stopped, and StartMusicThread only
     * creates a player when this is null, so stopMusic must reset it to null for music to start
     * again.
     */
    private MediaPlayer mediaPlayerMusic;

    // 记录时间
    private int timePassed;
    // 震动
    private Vibrator vibrator;

    /**
     * Container that receives the banner AdView in onCreate.
     */
    private LinearLayout lladlayer;

    /**
     * Copy of GameConfig.getSoundMode(), read in onCreate and refreshed when the settings dialog
     * is cancelled. It decides whether newGate and the start callbacks launch StartMusicThread.
     */
    private boolean bg_musicOn = true;

    private FrameLayout mBanner; 

    private FrameLayout adLayout;

    // 定义窗口大小类
    private DisplayMetrics dm = new DisplayMetrics();

    /**
     * The sample ids that soundPool.load returns in initSounds and that are later passed to
     * soundPool.play.
     */
    private int sound_win; // win
    private int sound_act_up; // move up steps
    private int sound_act_down; // move down steps
    /**
     * Receives one message per timer tick on the main thread, so it may update views. It adds a
     * second only while the puzzle is unsolved and the game is not paused, so dialogs and
     * backgrounding freeze the clock.
     */
    private Handler handlertimePassed = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The timer is first scheduled inside newGate, which sets the game logic before
            // returning to the main loop, so getGameLogic() is set when the first message arrives
            // a second later.
            if (jv.getGameLogic().isGameOver()||isGamePause)
                return;
            timePassed = timePassed + 1;
            TextView tvTimePassed = findViewById(R.id.tvTimePassed);
            // Example: 125 seconds gives minutes 2 and seconds 5, shown as 2:05 because %02d pads
            // the seconds.
            int minutes = timePassed / 60;
            int seconds = timePassed % 60;
            tvTimePassed.setText(String.format("%d:%02d", minutes, seconds));
        }
    };
    /**
     * Set true by onPause, onStop and the open dialogs, and cleared by the start, restart and
     * resume callbacks and by dialog cancellation. Among the shown code, only the timer handler
     * reads it.
     */
    boolean isGamePause = false;
    /**
     * A TimerTask can be scheduled only once, so this flag keeps newGate from scheduling
     * mTimerTask again. Later levels reuse the running task and just reset timePassed.
     */
    boolean isTask = false;
    private JigsawView jv;
    /**
     * Number of puzzle pictures found in onCreate. It is the highest selectable level, and levels
     * run from 1 to this value.
     */
    static int GameLevel = 0;
    /**
     * Completions counted in this activity instance, starting at 0. It is passed to
     * GameConfig.setPlayCounts after each win.
     */
    private int playCount = 0;
    private AdView ad;
    private InterstitialAd interstitialAd;
    private RelativeLayout rlgame;
    private LinearLayout llDone;
    private Button   btnCurrentLevel;
    /**
     * Grid size of the current board, stored by newGate so OnGameOver can score with it.
     */
    private int rows = 0;
    // 图片列表
    int[] picPuzzleIds = new int[100];
    // 游戏逻辑
    GameLogic logic;
    /**
     * Created as a daemon timer so its thread does not keep the process alive. It is cancelled in
     * onDestroy.
     */
    Timer mTimer = new Timer(true);
    // 交互功能 定时器 主要负责时间显示
    TimerTask mTimerTask = new TimerTask()
    {
        @Override
        public void run()
        {
            // Runs on the Timer's background thread, so it only posts a message; the view update
            // happens in handlertimePassed on the main thread.
            handlertimePassed.sendEmptyMessage(0x00);// send message
        }
    };
    /**
     * Replaced in onCreate by the saved score. level is the 1-based current level and finishLevel
     * is the highest level solved.
     */
    UserScore userScore = new UserScore();
    
    /**
     * Shows a short toast centred on the screen, used for every status message here.
     */
    private void showAlertMsg(String smsg)
    {
        Toast localToast = Toast.makeText(this, smsg, Toast.LENGTH_SHORT);
        localToast.setGravity(Gravity.CENTER, 0, 0);
        localToast.show();
    }
    
    /**
     * Asks for a store rating only when GameConfig allows it for the current level. OK opens the
     * store page and records true; cancel records false. If starting the store activity throws,
     * the exception is swallowed before setFinishRate runs, so nothing is recorded.
     */
    private void userRateDialog()
    {
        if (!GameConfig.isShowRateDialog(userScore.level))
            return;
        AlertDialog.Builder rateAlertDialog = new AlertDialog.Builder(this);
        rateAlertDialog.setIcon(R.drawable.icon);
        rateAlertDialog.setTitle("Rate the game?");
        rateAlertDialog.setMessage("Thank you for playing our game, We will do better with your support!");

        rateAlertDialog.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        try
                        {
                            Intent localIntent = new Intent(
                                    Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id="
                                            + getPackageName()));
                            startActivity(localIntent);
                            // The store page takes over the screen, so the clock stops; the start
                            // and resume callbacks clear the flag on return.
                            isGamePause = true;
                            GameConfig.setFinishRate(true, userScore.level);
                        } catch (Exception e)
                        {
                        }
                    }
                });
        rateAlertDialog.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                        GameConfig.setFinishRate(false, userScore.level);
                    }
                });
        rateAlertDialog.create().show();
    }
    
    /**
     * Shows the move count given by the JigsawView, or 0 when a level starts.
     */
    private void dispLevelMove(int move) 
    {
        String str = Integer.toString(move);
        TextView tvMoveSteps = findViewById(R.id.tvMoveSteps);
        tvMoveSteps.setText(str);
    }
    
    /**
     * 初始化工具栏按钮
     */
    private void initToolbarBtn()
    {
        // click button for share
        ImageButton btnShare = findViewById(R.id.btnshare);
        btnShare.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // level is 1-based and picPuzzleIds is 0-based, so level 1 shares picPuzzleIds[0].
                BaseUtility.sendShare(picPuzzleIds[userScore.level - 1]);
            }
        });
        ImageButton btnSetWallpaper = findViewById(R.id.btnSetWP);
        btnSetWallpaper.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                try {
                    int imgID = picPuzzleIds[userScore.level - 1];
                    // Decodes the full-size picture and sets it as the system wallpaper. An
                    // IOException is swallowed, so no message appears on failure.
                    Bitmap localBitmap = BitmapFactory.decodeResource(
                            getResources(), imgID);
                    getApplicationContext().setWallpaper(localBitmap);
                    showAlertMsg(getString(R.string.alertsetwallpapersecc));
                } catch (IOException e) {
                }
            }
        });
        findViewById(R.id.btnSavePic)
                .setOnClickListener(new OnClickListener()
                {
                    public void onClick(View view)
                    {
                        int imgID = picPuzzleIds[userScore.level - 1];
                        // SaveSDCard returns null on failure. On success the path goes to the
                        // media scanner so the saved file is indexed, and then the success toast
                        // is shown.
                        String savedPath = BaseUtility.SaveSDCard(imgID, GameActivity.this);
                        if (savedPath == null)
                        {
                            showAlertMsg(getResources().getString(R.string.savefail));
                        } else
                        {
                            BaseUtility.MediaFileScan(
                                    GameInfo.getContext(),
                                    savedPath);
                            showAlertMsg(getResources().getString(R.string.saveOK));
                        }
                    }
                });
        // 游戏评分
        findViewById(R.id.btnRate)
                .setOnClickListener(new OnClickListener()
                {
                    public void onClick(View view)
                    {
                        BaseUtility.openMarket();
                        // Records the rating as done as soon as the store is opened from the
                        // toolbar.
                        GameConfig.setFinishRate(true, userScore.level);
                    }
                });
        findViewById(R.id.ibSett)
                .setOnClickListener(new OnClickListener()
                {
                    public void onClick(View view)
                    {
                        // Opens settings and pauses the timer.
                        SettingDialog localSettingsDialog = new SettingDialog(
                                GameActivity.this);
                        localSettingsDialog
                                .setOnCancelListener(new OnCancelListener()
                                {
                                    public void onCancel(DialogInterface dialog)
                                    {
                                        isGamePause = false;
                                        // Re-reads the sound setting. A new StartMusicThread does
                                        // nothing if a player still exists, so music starts only
                                        // after stopMusic has released an earlier player.
                                        bg_musicOn = GameConfig.getSoundMode();
                                        if (bg_musicOn)
                                        {
                                            new StartMusicThread().start();
                                        } else
                                        {
                                            stopMusic();
                                        }
                                    }
                                });
                        localSettingsDialog.show();
                        // Pauses the game while the settings dialog is open. Cancelling the
                        // dialog resumes it, and the music follows the sound setting chosen in it.
                        isGamePause = true;
                    }
                });
        

        findViewById(R.id.ibNext)
        .setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                // 下一关
                if(userScore.level < GameLevel)
                {
                    // Moving forward is refused while the current level is above finishLevel.
                    // Example: with finishLevel 3, level 3 advances to 4, but level 4 cannot
                    // advance until it is solved.
                    if(userScore.level > userScore.finishLevel)
                    {
                        showAlertMsg(getResources().getString(R.string.cnotcontinue));
                    }else
                    {
                        userScore.level++;
                        // RIGHT_LEFT marks a forward move for newGate's animation choice.
                        newGate(userScore.level,false,GradientDrawable.Orientation.RIGHT_LEFT);
                    }
                }
                else
                {
                    showAlertMsg(getResources().getString(R.string.AllDone));
                }
            }
        });
        
        findViewById(R.id.ibPrev)
        .setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                // 前一关
                if(userScore.level>1)
                {
                    userScore.level--;
                    // LEFT_RIGHT marks a backward move.
                    newGate(userScore.level,false,GradientDrawable.Orientation.LEFT_RIGHT);
                }
                else
                {
                    showAlertMsg(getResources().getString(R.string.firstAlready));
                }
            }
        });

        findViewById(R.id.ibPicPre)
        .setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                // 显示预览大图
                ViewPicDialog localViewPicDialog = new ViewPicDialog(GameActivity.this);
                // Previews the full picture of the current level.
                localViewPicDialog.setImageResrources(picPuzzleIds[userScore.level-1]);
                localViewPicDialog.show();
            }
        });
        
        // 重做
        findViewById(R.id.ibRestar)
        .setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Restart rebuilds the same level through newGate. That creates a new GameLogic,
                // so the board and moves start over and the clock resets to zero.
                newGate(userScore.level,false,GradientDrawable.Orientation.RIGHT_LEFT);
            }
        });

        //显示当前关卡数目
        btnCurrentLevel = findViewById(R.id.btnCrtLev);
        btnCurrentLevel.setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                // Level picker. Only the upper bound GameLevel is checked for the chosen level.
                SelLevelDialog selectLevelDialog = new SelLevelDialog(
                        GameActivity.this,GameLevel,
                        new SelLevelDialog.SelectDialogListener()
                        {
                            public void onOkClick(int selectLev)
                            {
                                if(selectLev > GameLevel)
                                {
                                    showAlertMsg(getResources().getString(R.string.AllDone));
                                }
                                else
                                {
                                    Orientation animation = GradientDrawable.Orientation.LEFT_RIGHT;
                                    // A higher level uses the forward direction; the same or a
                                    // lower level uses the backward one.
                                    if(userScore.level < selectLev)
                                    {
                                        animation = GradientDrawable.Orientation.RIGHT_LEFT;
                                    }
                                    userScore.level = selectLev;
                                    newGate(userScore.level,false,animation);
                                }    
                            }
                        });
                selectLevelDialog.setTitle(getResources().getString(R.string.PickupLev));
                selectLevelDialog.show();
            }
        });
    }

    /**
     * Restores the green label colours, because OnGameOver turns them red when a level is solved.
     */
    private void initGameInfo()
    {
        // 步数
        TextView moveLabel = findViewById(R.id.tvgMove);
        moveLabel.setTextColor(Color.GREEN);
        // 时间
        TextView timeLabel = findViewById(R.id.tvgTime);
        timeLabel.setTextColor(Color.GREEN);
    }

    /**
     * 游戏逻辑开始
     */
    private void newGate(int level, boolean firstStart, Orientation orientation)
    {
        // The clock restarts from zero but the timer task keeps running; only the counter is
        // reset.
        timePassed = 0;
        dispLevelMove(0);

        initGameInfo();
        // Shows the level as current/total, for example 4/20.
        btnCurrentLevel.setText(level + "/" + GameLevel);
        if (!isTask)
        {
            mTimer.schedule(mTimerTask, 1000, 1000);
            isTask = true;
        }
        
        // The level's own grid size is used unless the settings matrix is larger than 3, which
        // overrides it. Example: a level size of 3 with a setting of 5 gives a 5x5 board, and a
        // setting of 3 keeps the level's size.
        int rows = GameConfig.getDifficultySize(level);
        int rowsDef = GameConfig.getGameMatrix();
        if (rowsDef > 3)
            rows = rowsDef;
        this.rows = rows;
        // A fresh GameLogic per call drops the previous board's state and moves.
        logic = new GameLogic(rows, rows);
        // level must be within 1..GameLevel so that picPuzzleIds[level - 1] holds an id found in
        // onCreate.
        Bitmap localBitmap = BitmapFactory.decodeResource(getResources(),
                picPuzzleIds[level - 1]);
        jv.setBitmap(localBitmap);// 将图片与控件绑定
        jv.setGameLogic(logic);// 初始化游戏逻辑
        jv.reDrawGame();// 绘制游戏界面

        // Hides the completion panel that OnGameOver shows.
        llDone.setVisibility(View.GONE);
        if (!firstStart)
        {
            if (orientation == GradientDrawable.Orientation.RIGHT_LEFT)
            {
                rlgame.startAnimation(AnimationHelper.outToLeftAnimation());
                System.gc();
            }
        }else if(orientation != GradientDrawable.Orientation.RIGHT_LEFT)
        {
            rlgame.startAnimation(AnimationHelper.inFromRightAnimation());
        }
        rlgame.startAnimation(AnimationHelper.outToRightAnimation());
        rlgame.startAnimation(AnimationHelper.inFromLeftAnimation());

        // Safe to call on every level change, since StartMusicThread acts only when no player
        // exists.
        if (bg_musicOn)
        {
            new StartMusicThread().start();  
        }
    }
    
    /**
     * Vibration plays in normal and vibrate ringer modes, but sound plays only in normal mode;
     * each also requires its own setting.
     */
    private void playWinSound()
    {
        if(GameConfig.getVibrationMode() 
                && audioManager.getRingerMode()!= AudioManager.RINGER_MODE_SILENT)
        {
            vibrator.vibrate(100);
        }
        if(GameConfig.getSoundMode() 
                && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
        {
            soundPool.play(sound_win, streamVolume, streamVolume, 1, 0, 1.0f);
        }
    }
    
    /**
     * Plays the touch-down sound, gated by the sound setting and the normal ringer mode.
     */
    private void playMoveDown()
    {
        if(GameConfig.getSoundMode()
                && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
        {
            soundPool.play(sound_act_down, streamVolume, streamVolume, 1, 0, 1.0f);
        }
    }
    
    /**
     * Vibrates only when the release actually moved a piece, while the release sound plays on
     * every release that passes the sound checks.
     */
    private void playMoveUp(boolean isMove)
    {
        if(GameConfig.getVibrationMode()
                && audioManager.getRingerMode()!= AudioManager.RINGER_MODE_SILENT
                && isMove)
        {
            vibrator.vibrate(30);
        }
        
        if(GameConfig.getSoundMode()
                && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
        {
            soundPool.play(sound_act_up, streamVolume, streamVolume, 1, 0, 1.0f);
        }
    }

    /**
     * Exit confirmation opened by the Back key, which pauses the clock. OK finishes the activity,
     * while cancel, whether by button or by dismissing the dialog, resumes the clock. When
     * MoreGame lists entries, one is shown with an install button; otherwise a review button opens
     * this app's store page.
     */
    protected void reviewDialog()
    {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
        isGamePause = true;
        localBuilder.setOnCancelListener(new OnCancelListener()
        {
            public void onCancel(DialogInterface dialog)
            {
                isGamePause = false;
            }
        });
        List<MoreGameItem> moreGames = MoreGame.getMoreGame(this);
        Random localRandom = new Random(System.currentTimeMillis());
  
        if (moreGames != null && moreGames.size()>0)
        {
        	// Picks one listed game at random. Its package name names both the asset image and the
        	// store link.
        	final String packageName = moreGames.get(Math.abs(localRandom.nextInt())%moreGames.size()).PackageName;
        	
            Bitmap localBitmap = new ResUtility(this).getImageFromAssetFile(packageName+".png");
            ImageView localImageView = new ImageView(this);
            localImageView.setImageBitmap(localBitmap);
            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Division binds first, so the size is widthPixels minus 120/density. Example: 1080
            // pixels at density 3 gives 1080 - 40 = 1040, and the height gets the same value,
            // making the image square.
            localLayoutParams.width = (int)(localDisplayMetrics.widthPixels - 120.0F / localDisplayMetrics.density);
            localLayoutParams.height = (int)(localDisplayMetrics.widthPixels - 120.0F / localDisplayMetrics.density);
            localImageView.setLayoutParams(localLayoutParams);
            localBuilder.setView(localImageView);  
            localBuilder.setNeutralButton(R.string.installinfo, new DialogInterface.OnClickListener()
            {
               public void onClick(DialogInterface dialog, int which)
               {
            	   BaseUtility.openMarket(packageName);
               }
             });
            
            localBuilder.setMessage(getString(R.string.alertexit));

        } else
        {
            localBuilder.setNeutralButton(R.string.review, new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog, int which)
              {
                BaseUtility.openMarket();
              }
            });
            localBuilder.setMessage(getString(R.string.alertexitreview));           
        }
        
        
        localBuilder.setIcon(R.drawable.icon);
        localBuilder.setTitle(android.R.string.dialog_alert_title);
        // OK closes the dialog and finishes the activity.
        localBuilder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int which)
                    {
                        dialog.dismiss();
                        File f = getCacheDir();
                        if (f != null)
                        {
                            f.isDirectory();
                        }
                        GameActivity.this.finish();
                    }
                });
        localBuilder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int which)
                    {
                        // Cancel resumes the clock.
                        isGamePause = false;
                        dialog.dismiss();
                    }
                });
        localBuilder.create().show();
    }

    /**
     * 初始化声音
     */
    public void initSounds()
    {
        // Sounds play on the music stream. streamVolume is passed as both the left and right
        // volume to every play call.
        soundPool = new SoundPool(100,AudioManager.STREAM_MUSIC, 100);
        // The volume keys in onKeyDown refresh this value after changing the volume.
        streamVolume = SoundUtility.getSoundVol(this);
        sound_win = soundPool.load(this, R.raw.win, 1);
        sound_act_up = soundPool.load(this, R.raw.sound_action_up, 1);
        sound_act_down = soundPool.load(this, R.raw.sound_action_down, 1);
    }

    /**
     * Applies the font bundled in the assets to the score labels and the level button;
     * setContentView must run first so the views exist.
     */
    private void initFont()
    {
        // font
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
        TextView tvCurrent = findViewById(R.id.tvgMove);
        tvCurrent.setTypeface(typeface);
        tvCurrent = findViewById(R.id.tvgTime);
        tvCurrent.setTypeface(typeface);
        tvCurrent = findViewById(R.id.tvCrtLev);
        tvCurrent.setTypeface(typeface);
        tvCurrent = findViewById(R.id.tvAllLevs);
        tvCurrent.setTypeface(typeface);

        tvCurrent = findViewById(R.id.tvMoveSteps);
        tvCurrent.setTypeface(typeface);

        tvCurrent = findViewById(R.id.tvTimePassed);
        tvCurrent.setTypeface(typeface);

        Button tvButton = findViewById(R.id.btnCrtLev);
        tvButton.setTypeface(typeface);
    }

    /**
     * 主程序
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // set full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // GameConfig must be initialized before any setting is read.
        GameConfig.initialize(this);
        bg_musicOn = GameConfig.getSoundMode();
        
        if(bg_musicOn)
        {
            // The player created here is neither looped nor started. StartMusicThread from onStart
            // then sees a non-null player and does nothing, so it is the start() in onResume that
            // plays it.
            mediaPlayerMusic = MediaPlayer.create(this, R.raw.bg_music);
        }
        
        setContentView(R.layout.actv);
        initFont();

        // Begins loading the interstitial early; ShowViewAd later attaches the listener that shows
        // it.
        addFullScreenAd();
        
        int index = 0; 
        // Looks up drawables sg1..sg100 and packs the found ids into consecutive entries, skipping
        // gaps. Example: if only sg1, sg2 and sg4 exist, entries 0..2 hold them and GameLevel
        // becomes 3.
        for (int i = 0; i < 100; i++)
        {
            int resid = getResources().getIdentifier("sg" + (i + 1),"drawable", getPackageName());
            if (resid > 0)
            {
                picPuzzleIds[index++] = resid;
            }
        }
        GameLevel = index;
        // Any exception thrown in the rest of the setup is caught and ignored, which leaves the
        // screen partly built.
        try
        {
            if (GameInfo.getContext() == null)
                GameConfig.initialize(this);
            userScore = GameConfig.readUserScore();
            // The level extra is applied only on a fresh launch, not when the activity is
            // recreated from saved state.
            if (savedInstanceState == null)
            {
                Bundle localBundle = getIntent().getExtras();
                if (localBundle != null
                        && localBundle.containsKey("level"))
                    userScore.level = localBundle.getInt("level");
            }
        
            lladlayer = findViewById(R.id.lladlayer);

             RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                          RelativeLayout.LayoutParams.MATCH_PARENT,
                          RelativeLayout.LayoutParams.WRAP_CONTENT);
             lladlayer.setVisibility(View.VISIBLE);
            
             //view the ad and put in bottom layout
             ad = new AdView(this);
             ad.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
             ad.setAdSize(AdSize.SMART_BANNER);
             lladlayer.addView(ad, params);
             AdRequest adRequest = new AdRequest.Builder().build();
             ad.loadAd(adRequest);

              
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            vibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);  
            
            llDone = findViewById(R.id.llDone);
            rlgame = findViewById(R.id.rlMain);

            initSounds();
            initToolbarBtn();
            
            jv = new JigsawView(this);
  
            // The board is as wide as the screen and 80 pixels taller than it is wide.
            jv.setLayoutParams(new RelativeLayout.LayoutParams(dm.widthPixels, dm.widthPixels+80));
            jv.setOnGameListener(new JigsawView.OnGameListener()
            {
                public void OnActionDown()
                {
                    playMoveDown();
                }
                public void OnActionUp(boolean isMove)
                {
                    playMoveUp(isMove);
                }
                public void OnGameOver(int moveSteps)
                {
                    dispLevelMove(moveSteps);
                    playWinSound();
                    
                     // finishLevel only grows. Example: solving level 2 when finishLevel is 5
                     // leaves it at 5.
                     if(userScore.level>=userScore.finishLevel)
                     {
                         userScore.finishLevel = userScore.level;
                     }
                     
                     // Scores the level from the grid size, the move count and the seconds
                     // elapsed.
                     int levelscore = UserScore.calScore(rows,moveSteps,timePassed);

                     TextView moveLabel = findViewById(R.id.tvgMove);
                     moveLabel.setTextColor(Color.RED);
                     
                     TextView timeLabel = findViewById(R.id.tvgTime);
                     timeLabel.setTextColor(Color.RED);

                     // Stores this level's result in userScore; it is written to storage a few
                     // lines below.
                     userScore.addNewLevelScore(userScore.level, rows,  moveSteps, timePassed, levelscore);
                    
                     playCount++;
                     GameConfig.setPlayCounts(playCount);

                     GameConfig.writeUserScore(userScore);
                     userRateDialog();

                    llDone.bringToFront();
                    // The completion panel appears 300 ms after the win, over the board.
                    llDone.postDelayed(new Runnable() {
                        public void run() {
                            llDone.setVisibility(View.VISIBLE);
                        }
                    }, 300);

                    findViewById(R.id.lladmob).bringToFront();

                }
                public void OnMove(int moveSteps)
                {
                    dispLevelMove(moveSteps);
                }
            });

            rlgame.addView(jv);
            // Posting delays the first newGate until the current main-thread work, including
            // layout, has run.
            rlgame.post(new Runnable() {
                public void run() {
                    newGate(userScore.level, true,GradientDrawable.Orientation.RIGHT_LEFT);
                }
            });
        } catch (Exception localException)
        {
        }
    }
    
    /**
     * 重载键盘事件并调整游戏声音
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        // Attaches the interstitial listener on every key press.
        ShowViewAd();

        // Only the first Back press opens the exit dialog; repeats from holding the key are
        // ignored.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
            reviewDialog();
        }

        // Volume keys change the volume through SoundUtility and return true, so the event is
        // consumed here. streamVolume is re-read so later sounds use the new level.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            SoundUtility.setLowerSoundVol(this);
            streamVolume = SoundUtility.getSoundVol(this);
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            SoundUtility.setRaiseSoundVol(this);
            streamVolume = SoundUtility.getSoundVol(this);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onPause()
    {
        // Stops the clock while the activity is in the background.
        isGamePause = true;
        // The ad was created in onCreate and pauses along with the activity.
        ad.pause();

        // 音乐可能已在设置中关闭并释放
        if (mediaPlayerMusic != null)
            mediaPlayerMusic.pause();
        super.onPause();
    }

    @Override
    public void onRestart()
    {
        // Returning from the stopped state clears the pause; the music thread starts a player only
        // if none exists.
        isGamePause = false;
        super.onRestart();
        if (bg_musicOn)
        {
            new StartMusicThread().start();
        }
    }

    @Override
    public void onResume()
    {  
        isGamePause = false;
        super.onResume();  

        ad.resume();

        // Resumes a player that onPause paused; a released player is null and is skipped.
        if (bg_musicOn && mediaPlayerMusic != null)
        {
            mediaPlayerMusic.start();
        }
    }

    @Override
    public void onStart()
    {
        isGamePause = false;
        super.onStart();
        if (bg_musicOn)
        {
            new StartMusicThread().start();
        }
    }
    
    @Override
    public void onStop() 
    {
        // Saves progress each time the activity stops, in addition to after each win.
        GameConfig.writeUserScore(userScore);
        isGamePause = true;
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Releases the ad, the timer thread, the sound pool and the music player.
        ad.destroy();
        mTimer.cancel();
        soundPool.release();
        stopMusic();
        super.onDestroy();

    }

    /**
     * Creates, loops and starts a music player off the main thread, but only when none exists; any
     * exception is ignored.
     */
    class StartMusicThread extends Thread
    {
        public void run()
        {
            try
            {
                if (mediaPlayerMusic == null)
                {
                    mediaPlayerMusic = MediaPlayer.create(GameActivity.this, R.raw.bg_music);
                    mediaPlayerMusic.setLooping(true);
                    mediaPlayerMusic.start();
                }
            } catch (Exception localException)
            {
            };
        }
    }

    /**
     * Stops and releases the player and sets the field to null, so a later StartMusicThread can
     * build a new one.
     */
    public void stopMusic()
    {
        try
        {
            if (mediaPlayerMusic != null)
            {
                mediaPlayerMusic.stop();
                mediaPlayerMusic.release();
                mediaPlayerMusic = null;
            }
        } catch (Exception localException)
        {
            localException.printStackTrace();
        } 
    }

    /**
     * Creates the interstitial and requests an ad; it is not shown here.
     */
    public void addFullScreenAd()
    {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shows nothing directly. It replaces the interstitial's listener so that the next completed
     * load displays the ad.
     */
    public void ShowViewAd()
    {
        interstitialAd.setAdListener(new AdListener() 
        {
            @Override
            public void onAdLoaded() 
            {
                super.onAdLoaded();
                if (interstitialAd.isLoaded())
                    interstitialAd.show();
            }
            @Override
            public void onAdFailedToLoad(int errorCode) 
            {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }
    
}
