/*
 * Runs the game screen. It hides the system bars, stores the display metrics in GameInfo for
 * SceneView's sizing, and shows each power-up icon that has charges. It also builds the game-over
 * dialog and starts the background music and icon-pulse threads. Digit taps build a number; Enter
 * checks it against the front expression and, on a match, sets GameInfo.vanished, which the
 * drawing loop consumes to remove that bubble. Sound effects use the shared buttonPressed field: a
 * handler sets the index and then starts a PlaySoundThread, which reads it and resets it to -1.
 * The lifecycle methods toggle GAME_PAUSE, STOP_ALL_THREAD and the looping background player.
 */
package com.bririlin.jisha.mathology;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity {

    /**
     * Reset to 0 after every Enter, and onDeleteButtonClicked removes its last digit.
     */
    private int number=0; // number obtained from digit buttons
    /**
     * This activity's running score; a correct answer copies it into GameInfo.SCORE, and the
     * dialog's yes button sets it back to 0.
     */
    private int score=0;

    private SceneView sceneView=null;

    /**
     * Index into PlaySoundThread.midi_sound: 0-9 play digit notes, 10 plays pop2, 11 plays hop4,
     * 12 plays rewind, and -1 plays nothing. It is written on the UI thread and by BombThread,
     * then read and cleared by the sound threads.
     */
    private int buttonPressed=-1;

    /**
     * Stays null until PlayBackgroundSoundThread has run, so every lifecycle method checks for
     * null before using it.
     */
    private MediaPlayer backgroundMediaPlayer=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_main);

        sceneView=findViewById(R.id.sceneView2);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // SceneView.onMeasure and its drawing read these static fields. The view is measured after
        // onCreate returns, so the values are already set by then.
        GameInfo.SCREEN_WIDTH = displayMetrics.widthPixels;
        GameInfo.SCREEN_HEIGHT = displayMetrics.heightPixels;
        GameInfo.SCREEN_DENSITY = displayMetrics.density;
        GameInfo.SCREEN_YDPI=displayMetrics.ydpi;

        // Each power-up icon and its count are made visible only when charges remain; the click
        // handlers hide them again once a count reaches 0.
        if(GameInfo.REWIND_COUNT>0) {
            findViewById(R.id.imageViewRewind).setVisibility(View.VISIBLE);
            findViewById(R.id.textViewRewind).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.textViewRewind)).setText(""+GameInfo.REWIND_COUNT);
        }

        if(GameInfo.SOLVE_COUNT>0) {
            findViewById(R.id.imageViewSolve).setVisibility(View.VISIBLE);
            findViewById(R.id.textViewSolve).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.textViewSolve)).setText(""+GameInfo.SOLVE_COUNT);
        }

        if(GameInfo.SLOW_DOWN_SPEED_COUNT>0) {
            findViewById(R.id.imageViewClock).setVisibility(View.VISIBLE);
            findViewById(R.id.textViewClock).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.textViewClock)).setText(""+GameInfo.SLOW_DOWN_SPEED_COUNT);
        }

        if(GameInfo.BOMB_COUNT>0) {
            findViewById(R.id.imageViewBomb).setVisibility(View.VISIBLE);
            findViewById(R.id.textViewBomb).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.textViewBomb)).setText(""+GameInfo.BOMB_COUNT);
        }

        // Cleared before any loop starts, so that a true value left by an earlier onDestroy does
        // not make the new loops exit at once.
        GameInfo.STOP_ALL_THREAD=false;

        // GameInfo.dialog must exist before SceneView.showDialog uses it at game over.
        createCustomDialog();
        new PlayBackgroundSoundThread(this).start();
        new AnimateItemsThread().start();
    }

    /**
     * Applies the full-screen flags again whenever focus returns, for example after the dialog
     * closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            FullScreencall();
        }
    }

    /**
     * Unpauses the game, allows the worker loops to run, and resumes the music once the player
     * exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        FullScreencall();

        GameInfo.GAME_PAUSE=false;
        GameInfo.STOP_ALL_THREAD=false;

        if(backgroundMediaPlayer!=null)
            backgroundMediaPlayer.start();
    }

    @Override
    public void onPause() {
        super.onPause();

        GameInfo.GAME_PAUSE=false;

        if(backgroundMediaPlayer!=null)
            backgroundMediaPlayer.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The player is released and set to null, so later onResume or onPause calls skip it.
        if(backgroundMediaPlayer!=null)
        {
            backgroundMediaPlayer.stop();
            backgroundMediaPlayer.release();
            backgroundMediaPlayer=null;
        }

        // Ends the PaceControl, column and icon-pulse loops. The bomb and sound threads end on
        // their own.
        GameInfo.STOP_ALL_THREAD=true;
    }

    /*Show app in full screen*/
    public void FullScreencall() {
        // Hides the navigation bar below API 19, and uses immersive sticky mode from API 19 on.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // In sticky immersive mode a swipe shows the bars only for a moment, and they hide
            // again without any code here running.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Builds the game-over dialog and keeps it in GameInfo.dialog. A touch outside it is ignored,
     * and cancelling it (the back key) finishes the activity. Yes starts a new game through
     * GameInfo.newGame and shows a score of 0; No closes the dialog and finishes the activity.
     */
    public void createCustomDialog()
    {
        GameInfo.dialog = new Dialog(this);
        GameInfo.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        GameInfo.dialog.setCanceledOnTouchOutside(false);
        GameInfo.dialog.setContentView(R.layout.custom_dialog);
        GameInfo.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        Button yesButton = GameInfo.dialog.findViewById(R.id.yesButton);
        Button noButton = GameInfo.dialog.findViewById(R.id.noButton);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameInfo.dialog.dismiss();
                FullScreencall();
                GameInfo.newGame();
                // Only this activity's own score is cleared here, and the score view is updated to
                // show it.
                score=0;
                ((TextView)findViewById(R.id.textViewScore)).setText(""+score);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameInfo.dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Appends the tapped button's label as a digit. For example, number 4 followed by a tap on 2
     * gives 4*10+2 = 42, and Enter then shows "= 42". Taps are ignored while paused. buttonPressed
     * is set before the sound thread starts so that the thread plays this digit's note.
     */
    public void onDigitButtonPressed(View v)
    {
        if(GameInfo.GAME_PAUSE)
            return;

        Button btn = (Button) v;
        buttonPressed = Integer.parseInt(btn.getText().toString());
        new PlaySoundThread(this).start();
        number=number*10+Integer.parseInt(""+btn.getText());
       ((Button) findViewById(R.id.buttonEnter)).setText("= "+number);
    }

    /**
     * Compares the typed number with the front expression's result, then resets the number in both
     * cases. A match plays pop2, adds SCORE_INCREASE to the score and COIN_INCREASE to the coins,
     * counts the answer and sets vanished so the next onDraw removes the bubble. A miss plays hop4
     * and vibrates.
     */
    public void onEnterButtonPressed(View v)
    {
        if(GameInfo.GAME_PAUSE)
            return;

       ((Button) findViewById(R.id.buttonEnter)).setText("= ?");

        // Index 0 is the front bubble, the one at target row col1.
        ArithmeticExpression arithmeticExpression = GameInfo.column1.get(0);

        if(arithmeticExpression.getResult()==number)
        {
            buttonPressed = 10;
            new PlaySoundThread(this).start();

            score+=GameInfo.SCORE_INCREASE;
            GameInfo.SCORE=score;
            ((TextView)findViewById(R.id.textViewScore)).setText(""+score);

            GameInfo.TOTAL_SCORE+=GameInfo.SCORE_INCREASE;

            GameInfo.COIN_ACHIEVED+=GameInfo.COIN_INCREASE;
            GameInfo.TOTAL_COIN+=GameInfo.COIN_INCREASE;
            GameInfo.CORRECT_ANSWER_COUNT++;
            GameInfo.vanished=true;

            // GAME_SPEED is the threshold that drawBubbleGap must pass before the column moves
            // down a row, so a lower value is faster. Starting from 1003 it goes 998 and then
            // stays there, so it settles somewhere between 995 and 999.
            if(GameInfo.GAME_SPEED>999)
                GameInfo.GAME_SPEED-=5;
        }

        else
        {
            buttonPressed = 11;
            new PlaySoundThread(this).start();
            GameInfo.vibrate(this);
        }

        //reset number value
        number = 0;
    }

    /**
     * Removes the last digit: 42 becomes 4. A single digit, or 0, becomes 0 and the button shows
     * "= ?" again. This handler has no pause check.
     */
    public void onDeleteButtonClicked(View v)
    {
        if(number>9) {
            number = number / 10;
            ((Button) findViewById(R.id.buttonEnter)).setText("= " + number);
        }

        else
        {
            number = 0;
            ((Button) findViewById(R.id.buttonEnter)).setText("= ?");
        }
    }

    /**
     * Uses one charge to remove the front bubble without checking any answer; the score and coins
     * do not change. It does nothing while paused or while col1 is negative.
     */
    public void onClickedSolveButton(View view)
    {
        if(GameInfo.GAME_PAUSE)
            return;

        if(GameInfo.col1<0) // no null object reference
            return;

        buttonPressed = 10;
        new PlaySoundThread(this).start();

        GameInfo.SOLVE_COUNT--;

        ((TextView)findViewById(R.id.textViewSolve)).setText(""+GameInfo.SOLVE_COUNT);

        if(GameInfo.SOLVE_COUNT==0) {
            findViewById(R.id.imageViewSolve).setVisibility(View.INVISIBLE);
            findViewById(R.id.textViewSolve).setVisibility(View.INVISIBLE);
        }

        GameInfo.vanished=true;
    }

    /**
     * Adds 300 to the row threshold. At 1000, a row needs drawBubbleGap > 1000, which takes five
     * 250-unit ticks (1250). At 1300 it needs six ticks (1500), so the fall slows from about 1.25
     * s to 1.5 s per row.
     */
    public void onClickedClockButton(View view)
    {
        if(GameInfo.GAME_PAUSE)
            return;

        if(GameInfo.col1<0) // no null object reference
            return;

        GameInfo.GAME_SPEED+=300;

        GameInfo.SLOW_DOWN_SPEED_COUNT--;

        ((TextView)findViewById(R.id.textViewClock)).setText(""+GameInfo.SLOW_DOWN_SPEED_COUNT);

        if(GameInfo.SLOW_DOWN_SPEED_COUNT==0) {
            findViewById(R.id.imageViewClock).setVisibility(View.INVISIBLE);
            findViewById(R.id.textViewClock).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Moves the column up 10 rows and clamps it at 0, so col1 7 becomes -3 and then 0. Because of
     * the clamp, this handler does not need the col1 guard the other power-ups use. It plays the
     * rewind sound (index 12).
     */
    public void onClickedRewindButton(View view)
    {
        if(GameInfo.GAME_PAUSE)
            return;

        GameInfo.col1-=10;

        if(GameInfo.col1<0) // no null object reference
            GameInfo.col1=0;

        GameInfo.REWIND_COUNT--;

        buttonPressed = 12;
        new PlaySoundThread(this).start();

        ((TextView)findViewById(R.id.textViewRewind)).setText(""+GameInfo.REWIND_COUNT);

        if(GameInfo.REWIND_COUNT==0) {
            findViewById(R.id.imageViewRewind).setVisibility(View.INVISIBLE);
            findViewById(R.id.textViewRewind).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs col1 of at least 1; it then starts a BombThread that removes the next four front
     * bubbles one frame at a time.
     */
    public void onClickedBombButton(View view)
    {
        if(GameInfo.GAME_PAUSE)
            return;

        if(GameInfo.col1<1) // no null object reference
            return;

        new BombThread(this).start();

        GameInfo.BOMB_COUNT--;

        ((TextView)findViewById(R.id.textViewBomb)).setText(""+GameInfo.BOMB_COUNT);

        if(GameInfo.BOMB_COUNT==0) {
            findViewById(R.id.imageViewBomb).setVisibility(View.INVISIBLE);
            findViewById(R.id.textViewBomb).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Plays one short effect chosen by buttonPressed. The field is read when run() executes, not
     * when the thread is built.
     */
    class PlaySoundThread extends Thread
    {
        Context context=null;

        PlaySoundThread(Context context)
        {
            this.context=context;
        }

        private int[] midi_sound=
                {
                    R.raw.a6,
                    R.raw.c5,
                    R.raw.d5,R.raw.e5,
                    R.raw.g5,R.raw.a5,
                    R.raw.c6,R.raw.d6,
                    R.raw.e6, R.raw.g6,
                    R.raw.pop2,R.raw.hop4,
                    R.raw.rewind
                };

        @Override
        public void run()
        {
            // The index picks an entry of midi_sound: 0-9 are digit notes, 10 is pop2, 11 is
            // hop4 and 12 is rewind. The field goes back to -1 so a later start
            // without a new value plays nothing.
            if(buttonPressed> -1 && buttonPressed < midi_sound.length) {
              // Each effect gets its own MediaPlayer, which its completion listener releases when
              // playback ends.
              MediaPlayer mediaPlayer = MediaPlayer.create(context,midi_sound[buttonPressed]);

              mediaPlayer.start();
              buttonPressed=-1;

              mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                  @Override
                  public void onCompletion(MediaPlayer mp) {
                      if(mp!=null)
                      {
                          try {
                              mp.release();
                          }
                          catch(Exception e)
                          {
                              e.printStackTrace();
                          }
                      }
                  }
              });
            }
        }
    }

    /**
     * Creates the looping background player off the UI thread and stores it in
     * backgroundMediaPlayer, where the lifecycle methods pick it up.
     */
    class PlayBackgroundSoundThread extends Thread
    {
        Context context=null;

        PlayBackgroundSoundThread(Context context)
        {
            this.context=context;
        }

        @Override
        public void run()
        {
            backgroundMediaPlayer = MediaPlayer.create(context, R.raw.background3);
           backgroundMediaPlayer.setLooping(true);
           backgroundMediaPlayer.start();
        }
    }

    class AnimateItemsThread extends Thread
    {
        /**
         * Which half of the pulse comes next. It is read and flipped only inside the UI-thread
         * runnable.
         */
        boolean smaller=true;

        @Override
        public void run()
        {
            // The icons pulse every 500 ms until the game is left, while any solve, clock or rewind
            // charge remains. The bomb icon pulses too, but BOMB_COUNT is not part of this condition.
            while(!GameInfo.STOP_ALL_THREAD && GameInfo.SOLVE_COUNT+GameInfo.SLOW_DOWN_SPEED_COUNT+GameInfo.REWIND_COUNT>0) {

                // View properties are changed only on the main thread, so each pulse step is
                // posted there.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (smaller) {
                            findViewById(R.id.imageViewSolve).setScaleX(0.95f);
                            findViewById(R.id.imageViewSolve).setScaleY(0.95f);
                            findViewById(R.id.imageViewSolve).setAlpha(0.55f);
                            findViewById(R.id.imageViewRewind).setScaleX(0.95f);
                            findViewById(R.id.imageViewRewind).setScaleY(0.95f);
                            findViewById(R.id.imageViewRewind).setAlpha(0.55f);
                            findViewById(R.id.imageViewClock).setScaleX(0.95f);
                            findViewById(R.id.imageViewClock).setScaleY(0.95f);
                            findViewById(R.id.imageViewClock).setAlpha(0.55f);
                            findViewById(R.id.imageViewBomb).setScaleX(0.95f);
                            findViewById(R.id.imageViewBomb).setScaleY(0.95f);
                            findViewById(R.id.imageViewBomb).setAlpha(0.55f);
                            smaller=false;
                        } else {
                            findViewById(R.id.imageViewSolve).setScaleX(1.0f);
                            findViewById(R.id.imageViewSolve).setScaleY(1.0f);
                            findViewById(R.id.imageViewSolve).setAlpha(1.0f);
                            findViewById(R.id.imageViewRewind).setScaleX(1.0f);
                            findViewById(R.id.imageViewRewind).setScaleY(1.0f);
                            findViewById(R.id.imageViewRewind).setAlpha(1.0f);
                            findViewById(R.id.imageViewClock).setScaleX(1.0f);
                            findViewById(R.id.imageViewClock).setScaleY(1.0f);
                            findViewById(R.id.imageViewClock).setAlpha(1.0f);
                            findViewById(R.id.imageViewBomb).setScaleX(1.0f);
                            findViewById(R.id.imageViewBomb).setScaleY(1.0f);
                            findViewById(R.id.imageViewBomb).setAlpha(1.0f);
                            smaller=true;
                        }
                    }
                });

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes four front bubbles. Every 250 ms it checks vanished: once onDraw has cleared the
     * previous removal, it sets the flag again and plays pop2, which gives at most one removal per
     * frame. It does not check STOP_ALL_THREAD and ends after four removals.
     */
    class BombThread extends Thread
    {
        int i=0;
        private Context context=null;

        BombThread(Context context)
        {
            this.context=context;
        }

        @Override
        public void run()
        {
            while(i<4)
            {
                // A true value means onDraw has not yet consumed the last removal, so the thread
                // waits for the next check.
                if(!GameInfo.vanished)
                {
                    GameInfo.vanished=true;
                    buttonPressed = 10;
                    new PlaySoundThread(context).start();
                    i++;
                }

                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }
}
