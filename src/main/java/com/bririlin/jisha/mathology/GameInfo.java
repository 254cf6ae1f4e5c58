package com.bririlin.jisha.mathology;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Vector;

class GameInfo {

    enum DIFFICULTY {
        NOVICE, EXPERT, LEGEND
    } //difficulty of game

    static Vector<ArithmeticExpression> column1 = new Vector<>();

    static int SCORE = 0;
    static int DONT_SHOW_PRACTICE_DIALOG = 0;
    static int TOTAL_SCORE = 0; //total score of all run
    static int HIGHEST_SCORE_NOVICE = 0; //highest score of NOVICE
    static int HIGHEST_SCORE_EXPERT = 0; //highest score of EXPERT
    static int HIGHEST_SCORE_LEGEND = 0; //highest score of LEGEND
    static int TOTAL_COIN = 0;
    static int COIN_ACHIEVED = 0; //coins achieved in one run, not including total coin before run
    static int REWIND_COUNT = 0; //rewind item count
    static int SLOW_DOWN_SPEED_COUNT = 0; //slow down speed item count
    static int BOMB_COUNT = 0;
    static int SOLVE_COUNT = 0;
    static int SCREEN_WIDTH = 0; //width of screen device
    static int SCREEN_HEIGHT = 0; // height of screen device
    static int SCORE_INCREASE = 10; // score increase per difficulty
    static int COIN_INCREASE = 1; // coin increase
    static float SCREEN_DENSITY = 0;
    static float SCREEN_YDPI = 0;
    static int GAME_SPEED = 1999; // game speed

    static int SPEED_DECREASE = 5; // how much speed decreases

    static int NUMBER_RANGE = 10; // the range of numbers to select

    static int CORRECT_ANSWER_COUNT = 0; //correct answers in one run

    static String[] COLORS = {"9400D3", "4B0082", "0000FF", "00FF00", "FFFF00", "FF7F00", "FF0000"};

    static Dialog dialog = null; // dialog currently shown, e.g. the rate dialog

    //TRIGGERS, volatile since the game's threads poll them
    static volatile Boolean GAME_PAUSE = false; //pause and start game
    static volatile Boolean STOP_ALL_THREAD = false; //stop all threads after finishing game or quiting game

    /**
     * Index into column1. newGame resets it to 0 together with the vector.
     */
    static int col1 = 0; //a counter which use to index column 1
    static boolean vanished = false;

    static DIFFICULTY GAME_DIFFICULTY = DIFFICULTY.NOVICE; // initialize the default difficulty is NOVICE
    static String LEVEL = "NOVICE";


    /**
     * Replaces column1 with a new vector instead of clearing it, so code still holding the old
     * vector keeps its contents. SCORE starts again at 0; the saved totals are not reset here.
     */
    public static void newGame() {
        column1 = new Vector<ArithmeticExpression>();
// Reset per-run state and apply the settings of the current difficulty.
        col1 = 0;
        COIN_ACHIEVED = 0;
        SCORE = 0;
        // Each run starts at 1499, not the field's initial 1999. SPEED_DECREASE is 10 for every
        // difficulty.
        GAME_SPEED = 1499;
        CORRECT_ANSWER_COUNT = 0;
        switch (GAME_DIFFICULTY) {
            case NOVICE:
                NUMBER_RANGE = 10;
                SPEED_DECREASE = 10;
                SCORE_INCREASE = 5;
                LEVEL = "NOVICE";
                COIN_INCREASE = 1;
                break;

            case EXPERT:
                NUMBER_RANGE = 20;
                SPEED_DECREASE = 10;
                COIN_INCREASE = 2;
                SCORE_INCREASE = 15;
                LEVEL = "EXPERT";
                break;

            case LEGEND:
                NUMBER_RANGE = 34;
                SPEED_DECREASE = 10;
                COIN_INCREASE = 4;
                SCORE_INCREASE = 25;
                // LEGEND is the last case, so it needs no break. A case added after it would need
                // one.
                LEVEL = "LEGEND";
        }
        // Cleared so a run that ended while paused does not start paused.
        GAME_PAUSE = false;
    }

    public static void custom_toast(Context context, String mess) { //create a custom toast
        Toast toast = Toast.makeText(context, mess, Toast.LENGTH_SHORT); // create a toast
        View view = toast.getView(); // things relate to toast
        view.setBackgroundResource(R.color.colorPrimaryDark); //setting toast background color
        TextView text = view.findViewById(android.R.id.message);
        text.setTextColor(Color.LTGRAY);
        text.setTextSize(15); //setting text size
        text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER); // setting gravity of text center both horizontally and vertically
        toast.show();
    }

    public static void vibrate(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect exists only from API 26. Older devices use the plain millisecond
        // overload, which is deprecated on newer levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Vibrates for 500 ms at the device's default strength.
            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //deprecated
            v.vibrate(500);
        }
    }
}
