package com.bririlin.jisha.mathology;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;

/** Presses the digit buttons of the keypad that the game and training screens share. */
final class Keypad {

    /** Types at a player's pace: each press's sound thread reads the press before the next. */
    static void type(Activity screen, int number) throws InterruptedException {
        for (char digit : String.valueOf(number).toCharArray()) {
            digit(screen, digit).performClick();
            Thread.sleep(150);
        }
    }

    static Button digit(Activity screen, char digit) {
        ViewGroup keypad = (ViewGroup) screen.findViewById(R.id.buttonEnter).getParent().getParent();
        for (int row = 0; row < 2; row++) {
            ViewGroup buttons = (ViewGroup) keypad.getChildAt(row);
            for (int i = 0; i < buttons.getChildCount(); i++)
                if (((Button) buttons.getChildAt(i)).getText().charAt(0) == digit)
                    return (Button) buttons.getChildAt(i);
        }
        throw new AssertionError("no digit button " + digit);
    }
}
