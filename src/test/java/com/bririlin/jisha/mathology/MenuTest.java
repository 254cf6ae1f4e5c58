/*
 * Checks the main menu by building Main2Activity with Robolectric and looking at what it shows,
 * which activities it starts and what it writes into GameInfo. click clears earlier started
 * intents, clicks a view and returns the next started intent, so each check sees only what that
 * click started. Sign-in results, store and browser apps, and the preferences file are arranged
 * through Robolectric's shadows before or after open. Because GameInfo is static and shared, each
 * test sets the records it asserts on.
 */
package com.bririlin.jisha.mathology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The main menu's jobs, through Main2Activity as the manifest launches it. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private ActivityController<Main2Activity> controller;
    private Main2Activity menu;

    @Before
    public void resetState() {
        // Both fields are static, so a sign-in or difficulty left over from an earlier test would
        // change what the menu opens with.
        GoogleSignIn.lastSignedInAccount = null;
        GameInfo.GAME_DIFFICULTY = GameInfo.DIFFICULTY.NOVICE;
    }

    private void open() {
        controller = Robolectric.buildActivity(Main2Activity.class).setup();
        menu = controller.get();
    }

    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        shadowOf(menu).clearNextStartedActivities();
        menu.findViewById(id).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void opensWithTheSavedHighestScoreOfTheDifficulty() {
        // the menu's records: its activity preferences
        RuntimeEnvironment.getApplication().getSharedPreferences("Main2Activity", Context.MODE_PRIVATE).edit()
                .putInt("HIGHEST_SCORE_NOVICE", 40).putInt("TOTAL_COIN", 12).commit();
        open();
        assertEquals("NOVICE", text(R.id.buttonDifficulty));
        assertEquals("HIGHEST SCORE 40", text(R.id.textView3));
        assertEquals(12, GameInfo.TOTAL_COIN);
    }

    @Test
    public void difficultyStepsBetweenItsEnds() {
        open();
        GameInfo.HIGHEST_SCORE_EXPERT = 70;
        GameInfo.HIGHEST_SCORE_LEGEND = 90;
        // Previous at NOVICE leaves the difficulty as it is, because NOVICE is the lower end.
        click(R.id.buttonPrevious);
        assertEquals("NOVICE", text(R.id.buttonDifficulty));
        click(R.id.buttonNext);
        assertEquals("EXPERT", text(R.id.buttonDifficulty));
        assertEquals("HIGHEST SCORE 70", text(R.id.textView3));
        // Two more clicks from EXPERT still end on LEGEND, the upper end. The highest-score label
        // follows whichever difficulty is selected.
        click(R.id.buttonNext);
        click(R.id.buttonNext);
        assertEquals("LEGEND", text(R.id.buttonDifficulty));
        assertEquals("HIGHEST SCORE 90", text(R.id.textView3));
        assertEquals(GameInfo.DIFFICULTY.LEGEND, GameInfo.GAME_DIFFICULTY);
        click(R.id.buttonPrevious);
        assertEquals("EXPERT", text(R.id.buttonDifficulty));
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        open();
        assertEquals(MainActivity.class.getName(), click(R.id.button_new_game).getComponent().getClassName());
        assertEquals(TrainingActivity.class.getName(), click(R.id.training).getComponent().getClassName());
        assertEquals(AchievementActivity.class.getName(), click(R.id.achievement).getComponent().getClassName());
    }

    @Test
    public void failedSignInShowsAnError() {
        open();
        // not signed in: the menu asks for sign-in on opening and again from the leaderboard button
        Intent signIn = click(R.id.button_quit);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.getAction());
        // A cancelled result makes the menu show the error toast and stay signed out.
        shadowOf(menu).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals("SignIn Error", ShadowToast.getTextOfLatestToast().trim());
        assertNull(GoogleSignIn.getLastSignedInAccount(menu));
    }

    @Test
    public void signedInLeaderboardsShowTheSubmittedHighestScores() {
        open();
        GameInfo.HIGHEST_SCORE_NOVICE = 40;
        GameInfo.HIGHEST_SCORE_LEGEND = 90;
        // This is the sign-in intent the menu started on opening, answered here with an account.
        Intent signIn = shadowOf(menu).getNextStartedActivity();
        shadowOf(menu).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, "player"));
        controller.pause().resume(); // onResume submits the scores

        click(R.id.button_quit);
        ShadowActivity.IntentForResult board = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, board.intent.getAction());
        assertEquals(9004, board.requestCode);
        // Each difficulty's score is carried on the intent under that difficulty's string
        // resource. EXPERT is expected to be 0 rather than the -1 default, so a value was put for
        // it too.
        assertEquals(40, board.intent.getLongExtra(menu.getString(R.string.NOVICE), -1));
        assertEquals(0, board.intent.getLongExtra(menu.getString(R.string.EXPERT), -1));
        assertEquals(90, board.intent.getLongExtra(menu.getString(R.string.LEGEND), -1));
    }

    @Test
    public void rateDialogOpensTheStoreOrItsWebPage() {
        open();
        Dialog dialog = rateDialog();
        assertTrue(dialog.isShowing());
        // No closes the dialog without starting any activity.
        dialog.findViewById(R.id.buttonNo).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(menu).getNextStartedActivity());

        // no store app: the web page opens
        shadowOf(menu.getApplication()).checkActivities(true);
        // At first only a browser handles http, so rating falls back to the web page. Once a store
        // handles market links, the store link is used.
        answer("browser", "http");
        rateDialog().findViewById(R.id.buttonRate).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.bririlin.jisha.mathology",
                shadowOf(menu).getNextStartedActivity().getDataString());

        answer("store", "market");
        rateDialog().findViewById(R.id.buttonRate).performClick();
        assertEquals("market://details?id=com.bririlin.jisha.mathology", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    private Dialog rateDialog() {
        click(R.id.imageViewRate);
        return ShadowDialog.getLatestDialog();
    }

    private void answer(String app, String scheme) {
        // Registers a stand-alone component with a VIEW filter for the given scheme, so the
        // package manager resolves that scheme's intents to it.
        ComponentName viewer = new ComponentName(app, app + ".View");
        ShadowPackageManager packages = shadowOf(menu.getPackageManager());
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void shareOffersTheAppLinkInAChooser() {
        open();
        Intent chooser = click(R.id.imageViewShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SEND intent whose text ends with the app's store details path.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.bririlin.jisha.mathology"));
    }

    @Test
    public void recordsWrittenOnStopAreReadBackOnTheNextOpening() {
        open();
        GameInfo.HIGHEST_SCORE_EXPERT = 55;
        GameInfo.TOTAL_SCORE = 300;
        GameInfo.SOLVE_COUNT = 2;
        // Going through onStop writes the records. They are then zeroed in memory, so only the
        // saved values can bring them back on the next open.
        controller.pause().stop().destroy();
        GameInfo.HIGHEST_SCORE_EXPERT = GameInfo.TOTAL_SCORE = GameInfo.SOLVE_COUNT = 0;

        open();
        // The highest-score label shows the selected difficulty's record, so stepping to EXPERT
        // displays the saved 55.
        click(R.id.buttonNext);
        assertEquals("HIGHEST SCORE 55", text(R.id.textView3));
        assertEquals(300, GameInfo.TOTAL_SCORE);
        assertEquals(2, GameInfo.SOLVE_COUNT);
    }
}
