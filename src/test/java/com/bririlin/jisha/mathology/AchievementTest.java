/*
 * Reaches the records and shop screen the way a player does. A real menu is built, GameInfo's
 * static fields are seeded, the menu's achievement button is clicked, and the intent the menu
 * started is used to build AchievementActivity. The tests then read on-screen texts and GameInfo
 * fields after clicks, and one follows a purchase into a freshly built game screen. GameInfo is
 * static and shared between activities, so the purchase test clears what it bought and stops the
 * game's threads.
 */
package com.bririlin.jisha.mathology;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The records and the item shop, opened from the menu's achievement button. */
@RunWith(RobolectricTestRunner.class)
public class AchievementTest {
    private AchievementActivity achievements;

    @Before
    public void openFromTheMenu() {
        // The values are seeded after the menu's setup because the menu loads saved records into
        // GameInfo when it opens, which would overwrite anything set earlier.
        Main2Activity menu = Robolectric.buildActivity(Main2Activity.class).setup().get();
        GameInfo.TOTAL_SCORE = 120;
        GameInfo.TOTAL_COIN = 12;
        GameInfo.HIGHEST_SCORE_EXPERT = 45;
        GameInfo.SOLVE_COUNT = 2;
        GameInfo.REWIND_COUNT = GameInfo.BOMB_COUNT = 0;
        // The menu may already have started a sign-in on opening, so clearing here makes
        // getNextStartedActivity return the intent from the achievement click.
        shadowOf(menu).clearNextStartedActivities();
        menu.findViewById(R.id.achievement).performClick();
        achievements = Robolectric.buildActivity(AchievementActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    private String text(int id) {
        return ((TextView) achievements.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRecords() {
        assertEquals("TOTAL SCORE 120\nCOIN 12\n\nHIGHEST SCORE\nNOVICE 0\nEXPERT 45\nLEGEND 0", text(R.id.textViewRecords));
        assertEquals("SOLVE 2   BUY: 5 COINS", text(R.id.buttonSolve));
        assertEquals("REWIND 0   BUY: 10 COINS", text(R.id.buttonRewind));
    }

    @Test
    public void coinsBuyItemsThatTheNextGameShows() throws Exception {
        // 12 coins minus the rewind price of 10 leaves 2, which is below the bomb price of 15, so
        // the next click must fail and leave the coins and bomb count unchanged.
        achievements.findViewById(R.id.buttonRewind).performClick();
        assertEquals(2, GameInfo.TOTAL_COIN);
        assertEquals(1, GameInfo.REWIND_COUNT);
        assertEquals("REWIND 1   BUY: 10 COINS", text(R.id.buttonRewind));

        achievements.findViewById(R.id.buttonBomb).performClick();
        assertEquals("NOT ENOUGH COINS", ShadowToast.getTextOfLatestToast().trim());
        assertEquals(2, GameInfo.TOTAL_COIN);
        assertEquals(0, GameInfo.BOMB_COUNT);
        assertEquals("BOMB 0   BUY: 15 COINS", text(R.id.buttonBomb));

        // Robolectric's MediaPlayer needs info for each data source. Every source gets a 500 ms
        // duration with no preparation delay, so the game's sounds can be created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, game.findViewById(R.id.imageViewRewind).getVisibility());
        assertEquals("1", ((TextView) game.findViewById(R.id.textViewRewind)).getText().toString());
        // The sleep gives the game's threads time to run before col1 is set. The rewind then moves
        // col1 from 12 to 2, ten rows back.
        Thread.sleep(200);
        GameInfo.col1 = 12;
        game.findViewById(R.id.imageViewRewind).performClick();
        assertEquals(2, GameInfo.col1);
        // Static flags and counts outlive the activity. The test stops the threads and zeroes the
        // items itself, then waits so the threads see the flag before the next test.
        GameInfo.STOP_ALL_THREAD = true; // the game's threads end
        GameInfo.SOLVE_COUNT = GameInfo.REWIND_COUNT = 0;
        Thread.sleep(300);
    }
}
