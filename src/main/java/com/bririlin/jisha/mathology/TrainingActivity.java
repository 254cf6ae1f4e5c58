/*
 * Runs a timed arithmetic drill: each round hides one part of a random equation, fills four option
 * buttons and starts a countdown arc. The player answers by tapping an option, or by typing digits
 * and pressing enter. A right answer loads the next round at once. A wrong answer or a timeout
 * shows the full equation in red and starts a shorter pause timer, whose finish calls updateUI.
 * isOptionButtonPressed lets one answer count per round, stopTraining (set in onPause and
 * onDestroy) stops updateUI from starting rounds, and countDownTimer exists only after onResume
 * has run.
 */
package com.bririlin.jisha.mathology;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class TrainingActivity extends AppCompatActivity {

    private String operator = new String("+-×÷");
    /**
     * Holds the left operand, the right operand and the result at indices 0, 1 and 2, so
     * answer_index can pick whichever one is shown as "?".
     */
    private int operand[] = new int[3];
    private int answer_index = 0;
    private Set<Integer> randomOptions = null;
    private Button answerButton = null;
    private Button optionButtonArray[] = new Button[4];
    private int number = 0;
    private int expressionCount = 1;
    private char operator_random_char = '+';
    private boolean isOptionButtonPressed = false;
    String[] colors = {"#809400D3", "#804B0082", "#800000FF", "#8000FF00", "#80FFFF00", "#80FF7F00", "#80FF0000"};
    private Random rand = new Random();

    private TimerNext countDownTimer = null;
    private Timer pauseTimer = null;
    private Boolean stopTraining = false;
    private int totalTime = 0;
    private int correct = 0;
    private boolean alreadyPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the framework throws when the title bar is removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);


        setContentView(R.layout.activity_training);


        // Cached once here; setOption and updateUI index these four buttons as 0 to 3.
        optionButtonArray[0] = findViewById(R.id.option1);
        optionButtonArray[1] = findViewById(R.id.option2);
        optionButtonArray[2] = findViewById(R.id.option3);
        optionButtonArray[3] = findViewById(R.id.option4);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            FullScreencall();
        }
    }

    public void FullScreencall() {
        // From KitKat on, IMMERSIVE_STICKY lets a swipe show the bars for a moment and then hides
        // them again; older versions can only hide navigation, which returns on the next touch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FullScreencall();
        stopTraining = false;
        // A fresh 5.5 second countdown with half-second ticks is made on each resume; updateUI
        // cancels, resets and starts it.
        countDownTimer = new TimerNext(5500, 500);
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTraining = true;
        // countDownTimer is never null here because onResume always runs before onPause.
        countDownTimer.cancel();
        // The pause after a wrong answer ends too, with its arc cleared; onResume loads a fresh
        // expression instead.
        if (pauseTimer != null) {
            pauseTimer.cancel();
            pauseTimer.resetProgress();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTraining = true;
    }


    private void vibrate() {
        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 500 milliseconds
        v.vibrate(500);
    }

    /**
     * Requires max >= min; for example, randInt(1, 5) is nextInt(5) + 1, which gives 1 to 5.
     */
    public int randInt(int min, int max) {

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        return rand.nextInt((max - min) + 1) + min;
    }

    public String generateExpression() {

        operand[0] = randInt(1, GameInfo.NUMBER_RANGE);
        // Keeping the second operand no larger than the first means subtraction never gives a
        // negative result.
        operand[1] = randInt(1, operand[0]);
        operator_random_char = operator.charAt(new Random().nextInt(operator.length()));

        if (operator_random_char == '+') operand[2] = operand[0] + operand[1];
        else if (operator_random_char == '-') operand[2] = operand[0] - operand[1];
        else if (operator_random_char == '×') operand[2] = operand[0] * operand[1];
        else if (operator_random_char == '÷') {
            // Division is built backwards so it is always exact: with a = 6 and b = 3, the shown
            // equation is 18 ÷ 3 = 6.
            operand[2] = operand[0];
            operand[0] *= operand[1];
        }

        // Picks 0, 1 or 2, the operand that the format below replaces with "?".
        answer_index = new Random().nextInt(3);
        String expression = "";

        if (answer_index == 0) {
            expression = String.format("? %c %d = %d", operator_random_char, operand[1], operand[2]);
        } else if (answer_index == 1) {
            expression = String.format("%d %c ? = %d", operand[0], operator_random_char, operand[2]);
        } else if (answer_index == 2) {
            expression = String.format("%d %c %d = ?", operand[0], operator_random_char, operand[1]);
        }


        return expression;
    }

    /**
     * Makes four distinct choices: the hidden value plus three random values. The buttons are
     * filled in the set's iteration order, so the right answer's position follows that order, and
     * answerButton ends up as the button showing it.
     */
    public void setOption() {

        randomOptions = new HashSet<Integer>();
        randomOptions.add(operand[answer_index]);

        for (int i = 1; i < optionButtonArray.length; ) {

            // add returns false for a value already in the set, so i only advances on a new value.
            // The range 1 to answer+10 always has at least ten values, including when a - a gives
            // 0, so the loop ends.
            if (randomOptions.add(randInt(1, operand[answer_index] + 10)) == true)
                i++;
        }
        int i = 0;
        Iterator<Integer> it = randomOptions.iterator();

        while (it.hasNext()) {

            Integer button_text = it.next();

            if (button_text == operand[answer_index]) {
                answerButton = optionButtonArray[i];
            }

            optionButtonArray[i++].setText(button_text.toString());
        }
    }

    public void onDeleteButtonClicked(View v) {
        // Drops the last digit, so 123 becomes 12; a single digit goes to 0 and the label goes
        // back to "= ?".
        if (number > 9) {
            number /= 10;
            ((Button) findViewById(R.id.buttonEnter)).setText("= " + Integer.toString(number));
        } else {
            number = 0;
            ((Button) findViewById(R.id.buttonEnter)).setText("= ?");
        }
    }

    public void onDigitButtonPressed(View v) {
        Button btn = (Button) v;
        // Appends the tapped digit: 12 followed by 5 gives 125.
        number = number * 10 + Integer.parseInt(btn.getText().toString());
        ((Button) findViewById(R.id.buttonEnter)).setText("= " + Integer.toString(number));
    }

    public void onEnterButtonPressed(View v) {

        // Shares the one-answer guard with the option buttons and the timeout, so only the first
        // answer in a round is scored.
        if (this.isOptionButtonPressed == false) {
            this.isOptionButtonPressed = true;
            ((Button) findViewById(R.id.buttonEnter)).setText("= ?");
            if (number == operand[answer_index]) {
                correct++;
                updateUI();
            } else {
                // The countdown is cancelled so its onFinish cannot also fire; the pause timer's
                // onFinish then starts the next round.
                countDownTimer.resetProgress();
                ((TextView) findViewById(R.id.arithmetic_expression)).setText(String.format("%d %c %d = %d", operand[0], operator_random_char, operand[1], operand[2]));
                ((TextView) findViewById(R.id.arithmetic_expression)).setTextColor(Color.RED);
                countDownTimer.cancel();
                pauseTimer = new Timer(2500, 500);
                pauseTimer.start();
            }

            number = 0;
        }
    }

    public void onOptionButtonPressed(View view) throws InterruptedException {

        if (this.isOptionButtonPressed == false) {
            this.isOptionButtonPressed = true;

            // The right option turns green before the check, so the player sees it whether or not
            // their choice was right.
            answerButton.setBackgroundColor(Color.parseColor("#4800ff00"));


            if (Integer.parseInt(((Button) view).getText().toString()) != operand[answer_index]) {



                view.setBackgroundColor(Color.parseColor("#48ff0000"));
                ((TextView) findViewById(R.id.arithmetic_expression)).setText(String.format("%d %c %d = %d", operand[0], operator_random_char, operand[1], operand[2]));
                ((TextView) findViewById(R.id.arithmetic_expression)).setTextColor(Color.RED);


                countDownTimer.resetProgress();
                countDownTimer.cancel();

                // A wrong tap pauses for 3 seconds; a wrong typed answer pauses for 2.5.
                pauseTimer = new Timer(3000, 500);
                pauseTimer.start();
            } else {
                correct++;
                updateUI();
            }
        }

    }

    public void updateUI() {

        // Once the activity is paused or destroyed, no new round starts. For example, with 3 right
        // out of 4 answered, expressionCount is 5: accuracy is 3/4 = 75%, the label reads "CORRECT
        // 3 out of 5", and the count becomes 6.
        if (!stopTraining) {
            ((Button) findViewById(R.id.buttonEnter)).setText("= ?");
            number = 0;

            ((TextView) findViewById(R.id.arithmetic_expression)).setText(generateExpression());
            ((TextView) findViewById(R.id.arithmetic_expression)).setTextColor(Color.parseColor("#303F9F"));

            // expressionCount includes the expression about to show, so one fewer has been
            // answered. Before any answer the accuracy is 0%.
            ((TextView) findViewById(R.id.textViewCount)).setText("ACCURACY " + (int) (((float) correct / Math.max(expressionCount - 1, 1)) * 100) + "%");
            ((TextView) findViewById(R.id.textViewCorrect)).setText("CORRECT " + correct + " out of " + expressionCount++);
            for (int i = 0; i < optionButtonArray.length; i++)
                optionButtonArray[i].setBackgroundColor(Color.parseColor("#48303F9F"));


            // Reopens answering for the new round; it must be cleared before the countdown starts
            // so a timeout is judged as unanswered.
            this.isOptionButtonPressed = false;

            setOption();

            // Cancelling first keeps one countdown running. The reset sets the next drawn step to
            // 10, so the arc climbs 10, 20, and so on up to 100.
            countDownTimer.cancel();
            countDownTimer.resetProgress();
            countDownTimer.start();
        }
    }

    /**
     * Drives the answer countdown arc on progressBar2. Each tick draws the current step and then
     * adds 10, holding at 100. On finish it clears the arc, and either treats the round as a
     * timeout or goes straight to the next round.
     */
    class TimerNext extends CountDownTimer {

        private int progress = 0;

        public TimerNext(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void resetProgress() {
            this.progress = 10;
            ((ArcProgress) findViewById(R.id.progressBar2)).setProgress(0);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            Log.d("PROGRESS ", "" + this.progress);

            ((ArcProgress) findViewById(R.id.progressBar2)).setProgress(this.progress);
            if (this.progress < 100) {
                this.progress += 10;
            }
        }

        @Override
        public void onFinish() {


            ((ArcProgress) findViewById(R.id.progressBar2)).setProgress(0);

            // The round is still unanswered, so the timeout is handled like a wrong answer: the
            // guard is set, the equation is revealed and a 3 second pause begins.
            if (isOptionButtonPressed == false) {
                isOptionButtonPressed = true;
                ((TextView) findViewById(R.id.arithmetic_expression)).setText(String.format("%d %c %d = %d", operand[0], operator_random_char, operand[1], operand[2]));
                ((TextView) findViewById(R.id.arithmetic_expression)).setTextColor(Color.RED);

                pauseTimer = new Timer(3000, 500);
                pauseTimer.start();
            } else {
                updateUI();
            }
        }
    }

    /**
     * Drives the pause arc on progressBar. It starts at 20 and adds 20 per tick up to 100, so a
     * 3000 ms pause with 500 ms ticks fills the arc in five ticks. Its finish clears the arc and
     * calls updateUI, which does nothing while stopTraining is set.
     */
    class Timer extends CountDownTimer {

        private int progress = 20;

        public Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void resetProgress() {
            // Called from onPause so a pause that was cut short leaves no part-filled arc.
            this.progress = 0;
            ((ArcProgress) findViewById(R.id.progressBar)).setProgress(0);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            Log.d("PROGRESS ", "" + this.progress);

            ((ArcProgress) findViewById(R.id.progressBar)).setProgress(this.progress);
            if (this.progress < 100) {
                this.progress += 20;
            }
        }

        @Override
        public void onFinish() {


            ((ArcProgress) findViewById(R.id.progressBar)).setProgress(0);

            updateUI();
        }
    }

    class TimeThread extends Thread {
        @Override
        public void run() {
            // Each run adds one to totalTime and then sleeps a second; once training has stopped,
            // it does neither.
            if (!stopTraining) {
                totalTime++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
