/*
 * Shows the counters kept in GameInfo's static fields as a records text and four buy buttons, and
 * lets each button spend coins on one item. onCreate configures a full-screen window and then
 * fills every view once. Each buy click goes through onBuyButtonClicked, which charges through pay
 * and then redraws all the texts with upDateUI, so the coin total and item counts on screen match
 * the new values. Nothing is stored here: purchases live only in GameInfo.
 */
package com.bririlin.jisha.mathology;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the records that GameInfo keeps and trades coins for items. Main2Activity.onStop saves
 * what is bought here.
 */
public class AchievementActivity extends AppCompatActivity {

    /**
     * pay compares each price against GameInfo.TOTAL_COIN and subtracts it, and each button label
     * also prints it, so changing a price changes both the charge and the text.
     */
    static final int REWIND_PRICE = 10; // prices of the items in coins
    static final int SOLVE_PRICE = 5;
    static final int SLOW_DOWN_SPEED_PRICE = 5;
    static final int BOMB_PRICE = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why the window is
        // configured first; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_achievement);
        upDateUI();
    }

    /**
     * Rebuilds every label, not just the one that changed, so it is safe to call after any
     * purchase. With 12 coins and 2 solves, the solve button reads "SOLVE 2   BUY: 5 COINS".
     */
    private void upDateUI() {
        ((TextView) findViewById(R.id.textViewRecords)).setText("TOTAL SCORE " + GameInfo.TOTAL_SCORE
                + "\nCOIN " + GameInfo.TOTAL_COIN
                + "\n\nHIGHEST SCORE\nNOVICE " + GameInfo.HIGHEST_SCORE_NOVICE
                + "\nEXPERT " + GameInfo.HIGHEST_SCORE_EXPERT
                + "\nLEGEND " + GameInfo.HIGHEST_SCORE_LEGEND);
        ((Button) findViewById(R.id.buttonRewind)).setText("REWIND " + GameInfo.REWIND_COUNT + "   BUY: " + REWIND_PRICE + " COINS");
        ((Button) findViewById(R.id.buttonSolve)).setText("SOLVE " + GameInfo.SOLVE_COUNT + "   BUY: " + SOLVE_PRICE + " COINS");
        ((Button) findViewById(R.id.buttonClock)).setText("CLOCK " + GameInfo.SLOW_DOWN_SPEED_COUNT + "   BUY: " + SLOW_DOWN_SPEED_PRICE + " COINS");
        ((Button) findViewById(R.id.buttonBomb)).setText("BOMB " + GameInfo.BOMB_COUNT + "   BUY: " + BOMB_PRICE + " COINS");
    }

    /**
     * Dispatches on the clicked view's id, so the four buy buttons must name this method as their
     * click handler. An unlisted id buys nothing but still redraws, and a count rises only when
     * pay succeeds.
     */
    public void onBuyButtonClicked(View view) { // one item for its price in coins
        switch (view.getId()) {
            case R.id.buttonRewind:
                if (pay(REWIND_PRICE)) GameInfo.REWIND_COUNT++;
                break;
            case R.id.buttonSolve:
                if (pay(SOLVE_PRICE)) GameInfo.SOLVE_COUNT++;
                break;
            case R.id.buttonClock:
                if (pay(SLOW_DOWN_SPEED_PRICE)) GameInfo.SLOW_DOWN_SPEED_COUNT++;
                break;
            case R.id.buttonBomb:
                if (pay(BOMB_PRICE)) GameInfo.BOMB_COUNT++;
        }
        upDateUI();
    }

    /**
     * Checks the balance before subtracting, so the coin total never goes below zero here, and a
     * price equal to the balance is allowed: 10 coins buy a rewind at 10 and leave 0. On a short
     * balance it shows a toast and leaves the coins as they were.
     */
    private boolean pay(int price) {
        if (GameInfo.TOTAL_COIN < price) {
            GameInfo.custom_toast(this, "    NOT ENOUGH COINS    ");
            return false;
        }
        GameInfo.TOTAL_COIN -= price;
        return true;
    }
}
