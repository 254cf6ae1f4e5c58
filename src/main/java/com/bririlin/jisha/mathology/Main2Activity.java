/*
 * Serves as the main menu. On creation it loads saved scores, coin totals and item counts from the
 * activity's private preferences into GameInfo's static fields, and on stop it writes them back,
 * so other screens read and change those shared fields in between. The difficulty buttons move
 * GameInfo.GAME_DIFFICULTY one level at a time and show that level's best score. When a Play Games
 * account is signed in, each resume submits the three best scores to leaderboards; otherwise
 * sign-in starts at creation and from the leaderboard button. Menu buttons open the game,
 * achievements and training screens, and the share and rate actions leave the app through intents.
 */
package com.bririlin.jisha.mathology;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;

public class Main2Activity extends AppCompatActivity {
    /**
     * Assigned only inside googleSignIn; until that runs it stays null.
     */
    public static GoogleApiClient apiClient = null; //use for connections
    private RadioGroup radioGroup = null;
    private Button newGame;
    private Button quit;
    private Button training = null;

    /**
     * Best score of the difficulty currently shown; upDateMainUI and onRadioButtonClicked set it
     * just before writing it into textView3.
     */
    private int highestScore = 0;
    private GoogleSignInClient mGoogleSignInClient = null;
    private SharedPreferences sharedPref = null; //use to store record data

    /**
     * Request code that onActivityResult compares against, to tell the sign-in result apart from
     * the leaderboard screen's result.
     */
    private int RC_SIGN_IN = 1; //use as onActivityRequest code
    private static final int RC_LEADERBOARD_UI = 9004; //use as onActivityRequest code

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // requestWindowFeature must be called before setContentView, which is why the window setup
        // and the sign-in check come before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //fullscreen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Sign-in runs as a separate activity, and its outcome arrives later in onActivityResult,
        // after the layout below is already on screen.
        if (!isSignedIn()) { //if not sign in, try to sign in
            startSignInIntent();
        }
        setContentView(R.layout.activity_main2); //setting content view


        radioGroup = findViewById(R.id.radio_group);
        newGame = findViewById(R.id.button_new_game);
        quit = findViewById(R.id.button_quit);


        // getPreferences gives a file private to this activity; the keys read here are the same
        // ones onStop writes back.
        sharedPref = getPreferences(Context.MODE_PRIVATE); //get record files

        //Get and display some variables from record files.
        GameInfo.HIGHEST_SCORE_NOVICE = sharedPref.getInt("HIGHEST_SCORE_NOVICE", 0);
        GameInfo.HIGHEST_SCORE_EXPERT = sharedPref.getInt("HIGHEST_SCORE_EXPERT", 0);
        GameInfo.HIGHEST_SCORE_LEGEND = sharedPref.getInt("HIGHEST_SCORE_LEGEND", 0);
        GameInfo.TOTAL_SCORE = sharedPref.getInt("TOTAL_SCORE", 0);
        GameInfo.TOTAL_COIN = sharedPref.getInt("TOTAL_COIN", 0);
        GameInfo.REWIND_COUNT = sharedPref.getInt("REWIND_COUNT", 0);
        GameInfo.SLOW_DOWN_SPEED_COUNT = sharedPref.getInt("SLOW_DOWN_SPEED_COUNT", 0);
        GameInfo.SOLVE_COUNT = sharedPref.getInt("SOLVE_COUNT", 0);
        GameInfo.BOMB_COUNT = sharedPref.getInt("BOMB_COUNT", 0);
        // onStop saves this value only when it equals 3, so what is read back is 3 once that state
        // has been saved and 0 before then.
        GameInfo.DONT_SHOW_PRACTICE_DIALOG = sharedPref.getInt("DONT_SHOW_PRACTICE_DIALOG",0);


        ((TextView) findViewById(R.id.textView3)).setText("HIGHEST SCORE " + GameInfo.HIGHEST_SCORE_NOVICE);
        // Overwrites the NOVICE text set just above whenever the current difficulty is another
        // level, for example when GAME_DIFFICULTY is already LEGEND.
        upDateMainUI(); //Show something on main ui.

    }

    @SuppressLint("RestrictedApi")
    private boolean isSignedIn() {
        // Any non-null last account counts as signed in; no token is checked here.
        return (GoogleSignIn.getLastSignedInAccount(this) != null);
    }

    @Override
    public void onRestart() { //restart the activity
        super.onRestart();
    }


    /**
     * Derives the button label, highestScore and GameInfo.LEVEL from GAME_DIFFICULTY, and any
     * value other than NOVICE or EXPERT falls through to LEGEND. It runs from onCreate and on
     * every onResume, so a new best score from a finished run shows when the menu returns.
     */
    private void upDateMainUI() { // update ui

        if (GameInfo.GAME_DIFFICULTY == GameInfo.DIFFICULTY.NOVICE) { // .setText something on the game difficulty button.
            ((Button) findViewById(R.id.buttonDifficulty)).setText("NOVICE");
            highestScore = GameInfo.HIGHEST_SCORE_NOVICE;
            GameInfo.LEVEL = "NOVICE";

        } else if (GameInfo.GAME_DIFFICULTY == GameInfo.DIFFICULTY.EXPERT) {
            ((Button) findViewById(R.id.buttonDifficulty)).setText("EXPERT");
            highestScore = GameInfo.HIGHEST_SCORE_EXPERT;
            GameInfo.LEVEL = "EXPERT";

        } else {
            ((Button) findViewById(R.id.buttonDifficulty)).setText("LEGEND");
            highestScore = GameInfo.HIGHEST_SCORE_LEGEND;
            GameInfo.LEVEL = "LEGEND";

        }

        ((TextView) findViewById(R.id.textView3)).setText("HIGHEST SCORE " + highestScore);

    }


    /**
     * Click handler shared by the rate and share icons and chosen by view id; any other id does
     * nothing. Rate builds a fresh dialog each time and stores it in GameInfo.dialog before
     * showing it.
     */
    public void shareRateInfo(View view) {
        switch (view.getId()) {
            case R.id.imageViewRate: //rate app
                createCustomDialog();
                GameInfo.dialog.show();
                break;

            case R.id.imageViewShare: // share the app with others by other social media application
                // Any exception while starting the chooser is caught and dropped, so a failed
                // share leaves the menu unchanged.
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Mathology");
                    String appLink = "https://play.google.com/store/apps/details?id=com.bririlin.jisha.mathology";
                    i.putExtra(Intent.EXTRA_TEXT, appLink);
                    startActivity(Intent.createChooser(i, "Share Mathology . . ."));
                } catch (Exception e) {

                }
        }
    }

    /**
     * Tries the store app's market URI first; if no activity can handle it,
     * ActivityNotFoundException leads to the web page of the same package instead. NO_HISTORY
     * keeps the store screen out of the back stack, and MULTIPLE_TASK with NEW_DOCUMENT opens it
     * in its own task.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("http://play.google.com/store/apps/details?id="
                            + getPackageName())));
        }
    }

    /**
     * Between Honeycomb and KitKat only hiding the navigation bar is available; from KitKat on,
     * immersive sticky lets a swipe show the bars briefly before they hide again. Honeycomb and
     * older get no change. It is called on focus gain, on resume and when the rate dialog closes,
     * because the system brings the bars back when focus moves.
     */
    public void FullScreenCall() { // hide the system bars

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    /**
     * Builds a client for the Games API and scope; enableAutoManage ties connecting and
     * disconnecting to this activity's lifecycle. If the connection fails, the error is logged and
     * the menu activity finishes.
     */
    private void googleSignIn() {  //build google api connection

        apiClient = new GoogleApiClient.Builder(this).addApi(Games.API).addScope(Games.SCOPE_GAMES).
                enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Log.e("SIGN_IN_FAILED", "Could not connect to Play games services");
                        finish();

                    }


                }).build();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }




    /**
     * Uses the default games sign-in options; the result comes back through onActivityResult under
     * RC_SIGN_IN.
     */
    private void startSignInIntent() { // start sign in intent

        GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        startActivityForResult(intent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { //return to main2activity

        super.onActivityResult(requestCode, resultCode, data);
        // Results carrying RC_LEADERBOARD_UI pass through here with nothing done.
        if (requestCode == RC_SIGN_IN) { //RC_SIGN_IN implied invoking sign in intent
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // Success keeps nothing here, since later calls read the account through
            // getLastSignedInAccount; failure only shows a toast and the menu stays usable.
            if (result.isSuccess()) {
                // The signed in account is stored in the result.
                result.getSignInAccount();
            } else {
                GameInfo.custom_toast(this, "    SignIn Error    ");
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts only when focus returns; losing focus to a dialog or another app leaves the window
        // flags alone.
        if (hasFocus) {
            FullScreenCall();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onResume() {
        super.onResume();
        FullScreenCall();
        upDateMainUI();

        // Every resume resubmits all three stored bests, with each leaderboard id taken from a
        // string resource named after its level.
        if (isSignedIn()) { //submit scores to leaderboards
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                    submitScore(getString(R.string.NOVICE),GameInfo.HIGHEST_SCORE_NOVICE);
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                    submitScore(getString(R.string.EXPERT),GameInfo.HIGHEST_SCORE_EXPERT);
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                    submitScore(getString(R.string.LEGEND),GameInfo.HIGHEST_SCORE_LEGEND);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // onStop runs whenever the menu leaves the foreground, including when the game screen
        // opens, so counters are saved at that point and again after the game returns and the menu
        // stops once more.
        SharedPreferences.Editor editor = sharedPref.edit(); // a editor to push values to default record files

        editor.putInt("HIGHEST_SCORE_NOVICE", GameInfo.HIGHEST_SCORE_NOVICE);
        editor.putInt("HIGHEST_SCORE_EXPERT", GameInfo.HIGHEST_SCORE_EXPERT);
        editor.putInt("HIGHEST_SCORE_LEGEND", GameInfo.HIGHEST_SCORE_LEGEND);
        editor.putInt("TOTAL_SCORE", GameInfo.TOTAL_SCORE);
        editor.putInt("TOTAL_COIN", GameInfo.TOTAL_COIN);
        editor.putInt("REWIND_COUNT",GameInfo.REWIND_COUNT);
        editor.putInt("SLOW_DOWN_SPEED_COUNT",GameInfo.SLOW_DOWN_SPEED_COUNT);
        editor.putInt("SOLVE_COUNT",GameInfo.SOLVE_COUNT);
        editor.putInt("BOMB_COUNT",GameInfo.BOMB_COUNT);
        // Any value other than 3 is not written, so the stored value stays whatever was saved
        // before, which is 0 if 3 was never saved.
        if(GameInfo.DONT_SHOW_PRACTICE_DIALOG == 3){
            editor.putInt("DONT_SHOW_PRACTICE_DIALOG",GameInfo.DONT_SHOW_PRACTICE_DIALOG);
        }

        // commit writes synchronously, so the values are on disk before onStop returns.
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @SuppressLint("RestrictedApi")
    private void showLeaderboard() {
        // The leaderboard intent arrives asynchronously, and the screen opens only when the task
        // succeeds.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .getAllLeaderboardsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                });

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    public void onMenuButtonClicked(View view) { //when menu button is clicked
        switch (view.getId()) {
            // MainActivity reads the difficulty chosen here through the shared GameInfo fields.
            case R.id.button_new_game:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.achievement:

                intent = new Intent(this, AchievementActivity.class);
                startActivity(intent);
                break;

            // Acts as the leaderboard button: it shows leaderboards when signed in and otherwise
            // starts sign-in, so the user has to press again after signing in.
            case R.id.button_quit:
                if (isSignedIn()) {
                    showLeaderboard();
                }
                else{
                    startSignInIntent();
                }
                break;

            case R.id.training:
                intent = new Intent(this,TrainingActivity.class);
                startActivity(intent);
        }
    }

    /**
     * The dialog is kept in GameInfo.dialog so the listeners below can reach it. Touching outside
     * does not close it, but Back still cancels it, and onCancel then restores full screen.
     * Dismiss does not trigger onCancel, so the No button restores full screen itself.
     */
    public void createCustomDialog() { // create the rate dialog
        GameInfo.dialog = new Dialog(this);
        GameInfo.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        GameInfo.dialog.setCanceledOnTouchOutside(false);
        GameInfo.dialog.setContentView(R.layout.rate_dialog);
        GameInfo.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                FullScreenCall();
            }
        });
        Button yesButton = GameInfo.dialog.findViewById(R.id.buttonRate);
        Button noButton = GameInfo.dialog.findViewById(R.id.buttonNo);

        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GameInfo.dialog.dismiss();
                rateApp();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GameInfo.dialog.dismiss();
                FullScreenCall();
            }
        });
    }

    /**
     * Next and Previous move one level and also set GameInfo.NUMBER_RANGE. At the ends, Next on
     * LEGEND or Previous on NOVICE, nothing changes and the current best is written again, e.g.
     * NOVICE with a best of 40 shows "HIGHEST SCORE 40" once more.
     */
    public void onRadioButtonClicked(View view) throws InterruptedException { //when radio button is clicked

        switch (view.getId()) {

            case R.id.buttonNext:
                if (GameInfo.GAME_DIFFICULTY == GameInfo.DIFFICULTY.NOVICE) {
                    GameInfo.GAME_DIFFICULTY = GameInfo.DIFFICULTY.EXPERT;
                    ((Button) findViewById(R.id.buttonDifficulty)).setText("EXPERT");
                    highestScore = GameInfo.HIGHEST_SCORE_EXPERT;
                    GameInfo.NUMBER_RANGE = 20;
                    GameInfo.LEVEL = "EXPERT";
                } else if (GameInfo.GAME_DIFFICULTY == GameInfo.DIFFICULTY.EXPERT) {
                    GameInfo.GAME_DIFFICULTY = GameInfo.DIFFICULTY.LEGEND;
                    ((Button) findViewById(R.id.buttonDifficulty)).setText("LEGEND");
                    highestScore = GameInfo.HIGHEST_SCORE_LEGEND;
                    GameInfo.NUMBER_RANGE = 30;
                    GameInfo.LEVEL = "LEGEND";
                }
                break;

            case R.id.buttonPrevious:
                if (GameInfo.GAME_DIFFICULTY == GameInfo.DIFFICULTY.EXPERT) {
                    GameInfo.GAME_DIFFICULTY = GameInfo.DIFFICULTY.NOVICE;
                    ((Button) findViewById(R.id.buttonDifficulty)).setText("NOVICE");
                    highestScore = GameInfo.HIGHEST_SCORE_NOVICE;
                    GameInfo.NUMBER_RANGE = 10;
                    GameInfo.LEVEL = "NOVICE";
                } else if (GameInfo.GAME_DIFFICULTY == GameInfo.DIFFICULTY.LEGEND) {
                    GameInfo.GAME_DIFFICULTY = GameInfo.DIFFICULTY.EXPERT;
                    ((Button) findViewById(R.id.buttonDifficulty)).setText("EXPERT");
                    highestScore = GameInfo.HIGHEST_SCORE_EXPERT;
                    GameInfo.NUMBER_RANGE = 20;
                    GameInfo.LEVEL = "EXPERT";
                }
                break;
            default:
                break;
        }
        ((TextView) findViewById(R.id.textView3)).setText("HIGHEST SCORE " + highestScore);
    }

    /**
     * Takes the context used to create the player; run starts looping playback and returns right
     * away, while the MediaPlayer keeps playing under its own control.
     */
    class PlayBackgroundSoundThread extends Thread { // plays looping background music
        Context context = null;

        PlayBackgroundSoundThread(Context context) {

            this.context = context;

        }

        @Override
        public void run() {
            MediaPlayer mp = MediaPlayer.create(context, R.raw.background3);
            mp.setLooping(true);
            mp.start();
        }
    }
}
