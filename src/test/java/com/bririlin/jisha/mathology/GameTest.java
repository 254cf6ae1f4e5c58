/*
 * Plays the falling-bubble game through MainActivity, with its own threads running beside
 * Robolectric's paused main looper. open builds the activity, draws the scene once into an
 * off-screen bitmap and then calls play. play alternates real sleeps, which let the game threads
 * run, with idling the main looper for posted UI work, and redraws the scene when it is dirty.
 * Tests read and write GameInfo's static fields, such as col1 and column1, directly. The order set
 * field, sleep, then click matters, because the threads pick up a change only while they run.
 * leave stops the activity, waits for the threads and zeroes the item counts.
 */
package com.bririlin.jisha.mathology;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The falling-bubble game, played through MainActivity as a player would. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * A concurrent list is used because the create listener can add players from the game's sound
     * threads while awaitSound iterates on the test thread.
     */
    private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity game;
    private SceneView scene;
    private Canvas frame;

    @Before
    public void startGame() throws Exception {
        // the host's part: the media files' info, and the players made from them
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Records every MediaPlayer the app creates, so awaitSound can find one later by its data
        // source.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        GameInfo.GAME_DIFFICULTY = GameInfo.DIFFICULTY.NOVICE;
        // Values left in these static fields by another test would change the expected score, coin
        // and record numbers, so each test starts from zero on NOVICE.
        GameInfo.SCORE = GameInfo.TOTAL_COIN = GameInfo.HIGHEST_SCORE_NOVICE = 0;
    }

    private void open() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
        scene = game.findViewById(R.id.sceneView2);
        // The bitmap matches the scene's laid-out size, and the scene has drawn once before play
        // starts.
        frame = new Canvas(Bitmap.createBitmap(scene.getWidth(), scene.getHeight(), Bitmap.Config.ARGB_8888));
        scene.draw(frame);
        play(300);
    }

    @After
    public void leave() throws Exception {
        GameInfo.SOLVE_COUNT = GameInfo.SLOW_DOWN_SPEED_COUNT = GameInfo.REWIND_COUNT = GameInfo.BOMB_COUNT = 0;
        // One test has already destroyed the activity itself, so destroy is skipped when it has
        // happened.
        if (!game.isDestroyed()) controller.pause().stop().destroy();
        Thread.sleep(300); // the game's threads see STOP_ALL_THREAD and end
    }

    /** Lets the game run for the given time; as a device would, the scene is drawn when invalidated. */
    private void play(long millis) throws Exception {
        // Uses 50 ms steps, so play(600) is twelve rounds of sleeping and idling. The game threads
        // and the main looper advance together, rather than one running far ahead of the other.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            // Robolectric does not draw views on its own, so without this the scene's onDraw would
            // never run during play.
            if (scene.isDirty()) scene.draw(frame);
        }
    }

    private void type(int number) throws Exception {
        Keypad.type(game, number);
    }

    private Button digitButton(char digit) {
        return Keypad.digit(game, digit);
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private MediaPlayer awaitSound(int raw) throws Exception {
        DataSource sound = DataSource.toDataSource("android.resource://" + game.getPackageName() + "/" + raw);
        // Polls up to 40 times, 50 ms apart, for about two seconds in all, because sounds are
        // started from other threads and can appear after the click has returned.
        for (int wait = 0; wait < 40; wait++, Thread.sleep(50))
            for (MediaPlayer player : players)
                if (sound.equals(shadowOf(player).getDataSource())) return player;
        throw new AssertionError("no sound " + game.getResources().getResourceEntryName(raw));
    }

    private ArithmeticExpression answerFront() throws Exception {
        // The first entry of column1 is taken as the front bubble, the one a right answer removes.
        ArithmeticExpression front = GameInfo.column1.get(0);
        type(front.getResult());
        game.findViewById(R.id.buttonEnter).performClick();
        return front;
    }

    /** Puts the column within a row of the bottom and lets it come down. */
    private void reachBottom() throws Exception {
        play(600);
        // Integer division rounds down, so col1 lands on the last whole row rather than past the
        // screen edge.
        GameInfo.col1 = GameInfo.SCREEN_HEIGHT / scene.getRowHeight();
        Thread.sleep(200); // the column fills up to the new row
        play(2500);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void rightAnswerScoresAndTheFrontBubbleVanishes() throws Exception {
        open();
        ArithmeticExpression front = GameInfo.column1.get(0);
        type(front.getResult());
        assertEquals("= " + front.getResult(), text(R.id.buttonEnter));
        game.findViewById(R.id.buttonEnter).performClick();
        assertEquals("= ?", text(R.id.buttonEnter));
        // On NOVICE a right answer gives 5 points and 1 coin, and GAME_SPEED is then expected to
        // be 1494. The bubble itself goes only after play lets the threads move the column.
        assertEquals("5", text(R.id.textViewScore));
        assertEquals(1, GameInfo.TOTAL_COIN);
        assertEquals(1494, GameInfo.GAME_SPEED);
        play(600);
        assertNotEquals(front, GameInfo.column1.get(0));
    }

    @Test
    public void wrongAnswerVibratesAndScoresNothing() throws Exception {
        open();
        ArithmeticExpression front = GameInfo.column1.get(0);
        type(front.getResult() + 1);
        game.findViewById(R.id.buttonEnter).performClick();
        // Robolectric's vibrator shadow keeps the length of the last vibration; a wrong answer
        // asks for 500 ms.
        assertEquals(500, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("0", text(R.id.textViewScore));
        play(300);
        // The same front bubble is still there, so a wrong answer removes nothing.
        assertEquals(front, GameInfo.column1.get(0));
    }

    @Test
    public void deleteDropsTheLastDigit() throws Exception {
        open();
        type(42);
        game.findViewById(R.id.buttonDelete).performClick();
        assertEquals("= 4", text(R.id.buttonEnter));
        game.findViewById(R.id.buttonDelete).performClick();
        assertEquals("= ?", text(R.id.buttonEnter));
    }

    @Test
    public void columnAtTheBottomEndsTheGameAndNoLeaves() throws Exception {
        open();
        answerFront();
        reachBottom();
        // At the bottom the game pauses and shows the end dialog kept in GameInfo.dialog, with the
        // round's score, coin and level. The NOVICE record rises to the 5 just scored.
        assertTrue(GameInfo.GAME_PAUSE);
        assertTrue(GameInfo.dialog.isShowing());
        assertEquals("SCORE 5", text(GameInfo.dialog, R.id.textViewScore));
        assertEquals("COIN 1", text(GameInfo.dialog, R.id.textViewCoin));
        assertEquals("NOVICE", text(GameInfo.dialog, R.id.textViewLevel));
        assertEquals(5, GameInfo.HIGHEST_SCORE_NOVICE);
        GameInfo.dialog.findViewById(R.id.noButton).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void yesStartsANewRoundFromZero() throws Exception {
        open();
        answerFront();
        reachBottom();
        assertTrue(GameInfo.dialog.isShowing());
        GameInfo.dialog.findViewById(R.id.yesButton).performClick();
        assertFalse(GameInfo.dialog.isShowing());
        assertEquals("0", text(R.id.textViewScore));
        // After yes, play lets the new round's column come down. col1 must be above zero before
        // answerFront can find a front bubble.
        play(2500);
        assertTrue("the bubbles come down again", GameInfo.col1 > 0);
        answerFront();
        assertEquals("5", text(R.id.textViewScore));
        assertEquals(5, GameInfo.SCORE);
    }

    @Test
    public void itemsWorkWhileCountedAndHideAtZero() throws Exception {
        // The counts are set before open, so the game sees them when it sets up its item icons.
        // The bomb stays at zero, so its icon is expected hidden.
        GameInfo.SOLVE_COUNT = GameInfo.SLOW_DOWN_SPEED_COUNT = 1;
        GameInfo.REWIND_COUNT = 2;
        open();
        assertEquals(View.VISIBLE, game.findViewById(R.id.imageViewRewind).getVisibility());
        assertEquals("2", text(R.id.textViewRewind));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.imageViewBomb).getVisibility());

        int speed = GameInfo.GAME_SPEED;
        game.findViewById(R.id.imageViewClock).performClick();
        // The clock adds 300 to GAME_SPEED. With only one clock owned, its icon hides straight
        // after use.
        assertEquals(speed + 300, GameInfo.GAME_SPEED);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.imageViewClock).getVisibility());

        // col1 of 15 minus 10 for the rewind leaves 5, and the sleep lets the threads take up 15
        // first. With two rewinds owned, one is left, so its icon stays.
        GameInfo.col1 = 15;
        Thread.sleep(200);
        game.findViewById(R.id.imageViewRewind).performClick();
        assertEquals(5, GameInfo.col1);
        assertEquals("1", text(R.id.textViewRewind));
        assertEquals(View.VISIBLE, game.findViewById(R.id.imageViewRewind).getVisibility());

        ArithmeticExpression front = GameInfo.column1.get(0);
        game.findViewById(R.id.imageViewSolve).performClick();
        play(600);
        assertNotEquals(front, GameInfo.column1.get(0));
        assertEquals("0", text(R.id.textViewSolve));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.imageViewSolve).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.textViewSolve).getVisibility());

        controller.pause().stop().destroy();
        // Every live thread in the JVM is checked by type, because the test holds no reference to
        // the thread the game started.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof MainActivity.AnimateItemsThread) {
                thread.join(1000);
                assertFalse("the rewind icon stops pulsing once the game is left", thread.isAlive());
            }
    }

    @Test
    public void bombClearsFourBubbles() throws Exception {
        GameInfo.BOMB_COUNT = 1;
        open();
        GameInfo.col1 = 6;
        Thread.sleep(200);
        // Setting six rows leaves at least five bubbles to copy. The copy is taken before the
        // click because column1 changes as bubbles go.
        List<ArithmeticExpression> front = new java.util.ArrayList<>(GameInfo.column1.subList(0, 5));
        game.findViewById(R.id.imageViewBomb).performClick();
        assertEquals(View.INVISIBLE, game.findViewById(R.id.imageViewBomb).getVisibility());
        play(3500);
        // With four bubbles cleared, the old fifth one, at index 4, becomes the new front.
        assertEquals(front.get(4), GameInfo.column1.get(0));
    }

    @Test
    public void buttonsAskForTheirSounds() throws Exception {
        GameInfo.REWIND_COUNT = 1;
        open();
        // The looping background music has to stop on pause and play again on resume.
        MediaPlayer music = awaitSound(R.raw.background3);
        assertTrue(music.isLooping());
        controller.pause();
        assertFalse(music.isPlaying());
        controller.resume();
        assertTrue(music.isPlaying());

        // Each key has its own sound, and digits 0 and 7 are checked against two different raw
        // files.
        digitButton('0').performClick();
        awaitSound(R.raw.a6);
        digitButton('7').performClick();
        awaitSound(R.raw.d6);
        // The two deletes empty the typed 07, so the wrong answer that follows is typed into an
        // empty entry.
        game.findViewById(R.id.buttonDelete).performClick();
        game.findViewById(R.id.buttonDelete).performClick();
        type(GameInfo.column1.get(0).getResult() + 1);
        game.findViewById(R.id.buttonEnter).performClick();
        awaitSound(R.raw.hop4);
        answerFront();
        awaitSound(R.raw.pop2);
        game.findViewById(R.id.imageViewRewind).performClick();
        awaitSound(R.raw.rewind);
    }
}
