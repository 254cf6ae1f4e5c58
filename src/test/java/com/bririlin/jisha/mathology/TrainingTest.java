/*
 * Exercises the training screen, reached through the menu's training button. A sum is told from a
 * shown solution by the expression's text and colour: a sum contains ? and is not red, while a
 * solution has no ? and is red. The correct option is taken from the activity's private
 * answerButton field by reflection. The screen's timers move only when the test idles the paused
 * main looper. The counter counts the sum on screen, so a fresh screen already reads 0 out of 1.
 */
package com.bririlin.jisha.mathology;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Training, started from the menu's training button. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
    private ActivityController<TrainingActivity> controller;
    private TrainingActivity training;

    @Before
    public void startFromTheMenu() {
        Main2Activity menu = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(menu).clearNextStartedActivities();
        menu.findViewById(R.id.training).performClick();
        controller = Robolectric.buildActivity(TrainingActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        training = controller.get();
    }

    private TextView expression() {
        return training.findViewById(R.id.arithmetic_expression);
    }

    private boolean showsASum() {
        return expression().getText().toString().contains("?") && expression().getCurrentTextColor() != Color.RED;
    }

    private boolean showsTheSolution() {
        return !expression().getText().toString().contains("?") && expression().getCurrentTextColor() == Color.RED;
    }

    private String text(int id) {
        return ((TextView) training.findViewById(id)).getText().toString();
    }

    private Button answerButton() {
        // The field is looked up by its name as a string, so the name must match the activity's
        // field.
        return ReflectionHelpers.getField(training, "answerButton");
    }

    private int answer() {
        return Integer.parseInt(answerButton().getText().toString());
    }

    private void pass(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void rightOptionGivesTheNextSum() {
        assertTrue(showsASum());
        assertEquals("CORRECT 0 out of 1", text(R.id.textViewCorrect));
        assertEquals("ACCURACY 0%", text(R.id.textViewCount));
        answerButton().performClick();
        assertTrue(showsASum());
        assertEquals("CORRECT 1 out of 2", text(R.id.textViewCorrect));
        // Accuracy is right answers over sums already answered, which is one less than the
        // counter's total: 1 right out of 2 shown is 1 of 1 answered, or 100%.
        assertEquals("ACCURACY 100%", text(R.id.textViewCount));
    }

    @Test
    public void wrongOptionShowsTheSolutionThenTheNextSum() {
        Button answer = answerButton();
        // Either option other than the answer is wrong, so the test picks option1 or option2,
        // whichever is not the answer.
        Button wrong = training.findViewById(answer.getId() == R.id.option1 ? R.id.option2 : R.id.option1);
        wrong.performClick();
        assertTrue(showsTheSolution());
        // Translucent red marks the chosen wrong button and translucent green the right one.
        assertEquals(Color.parseColor("#48ff0000"), background(wrong));
        assertEquals(Color.parseColor("#4800ff00"), background(answer));
        // After 1600 ms the arc is partly filled, and by 3200 ms the next sum is showing.
        pass(1600);
        assertTrue(((ArcProgress) training.findViewById(R.id.progressBar)).getProgress() > 0);
        pass(1600);
        assertTrue(showsASum());
        assertEquals("CORRECT 0 out of 2", text(R.id.textViewCorrect));
        assertEquals("ACCURACY 0%", text(R.id.textViewCount));
    }

    @Test
    public void typedAnswersAreCheckedOnEnter() throws Exception {
        // Keypad waits 150 ms per digit. Typing 42 and pressing delete twice leaves the entry
        // empty, shown as ?.
        Keypad.type(training, 42);
        training.findViewById(R.id.buttonDelete).performClick();
        assertEquals("= 4", text(R.id.buttonEnter));
        training.findViewById(R.id.buttonDelete).performClick();
        assertEquals("= ?", text(R.id.buttonEnter));

        // answer() reads the correct option's label, so typing it must count as right, while
        // typing one more must show the solution.
        Keypad.type(training, answer());
        training.findViewById(R.id.buttonEnter).performClick();
        assertEquals("CORRECT 1 out of 2", text(R.id.textViewCorrect));
        assertEquals("= ?", text(R.id.buttonEnter));

        Keypad.type(training, answer() + 1);
        training.findViewById(R.id.buttonEnter).performClick();
        assertTrue(showsTheSolution());
        // 2600 ms is enough for the solution to give way to the next sum, which counts as the
        // third.
        pass(2600);
        assertTrue(showsASum());
        assertEquals("CORRECT 1 out of 3", text(R.id.textViewCorrect));
    }

    @Test
    public void timeRunningOutShowsTheSolutionThenTheNextSum() {
        // At 3000 ms the sum still shows, with the time arc partly filled. By 6000 ms time has run
        // out and the solution shows. 3100 ms later the next sum appears, and the timed-out one
        // counts as not correct.
        pass(3000);
        assertTrue(showsASum());
        assertTrue(((ArcProgress) training.findViewById(R.id.progressBar2)).getProgress() > 0);
        pass(3000);
        assertTrue(showsTheSolution());
        pass(3100);
        assertTrue(showsASum());
        assertEquals("CORRECT 0 out of 2", text(R.id.textViewCorrect));
    }

    @Test
    public void leavingTheScreenStopsTraining() {
        answerButton().performClick();
        Button answer = answerButton();
        training.findViewById(answer.getId() == R.id.option1 ? R.id.option2 : R.id.option1).performClick();
        // After pause the screen's timers stop, so even 10 s later the solution is still shown and
        // the counts are unchanged.
        controller.pause();
        pass(10000);
        assertTrue(showsTheSolution());
        assertEquals("CORRECT 1 out of 2", text(R.id.textViewCorrect));
    }
}
