/*
 * Draws the column of expression bubbles and sets its pace. PaceControl adds 250 to drawBubbleGap
 * and asks for a redraw every 250 ms; onDraw moves the column down one row once that gap passes
 * GameInfo.GAME_SPEED. col1 is the target row: column1 index 0 is drawn at row col1 and index i at
 * row col1 - i, so newer expressions sit higher. When vanished is set, onDraw draws rings over
 * index 0, removes it and decrements col1. UpdateVectorThread keeps column1 long enough, and when
 * the target row reaches the screen bottom the game pauses and the game-over dialog opens.
 */
package com.bririlin.jisha.mathology;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class SceneView extends View {

    private Paint textPaint=null;
    private Paint circlePaint=null;

    private Rect bounds=null; //for text

    /**
     * Static, and replaced by a new thread each time a SceneView is attached.
     */
    static PaceControl paceControl=null;

    /**
     * Volatile because PaceControl adds to it on its own thread while onDraw reads and resets it
     * on the UI thread.
     */
    private volatile int drawBubbleGap=0;

    /**
     * Flipped on every draw, so the target bubble switches size and text colour from frame to
     * frame.
     */
    private boolean targetLightUp=false;

    public SceneView(Context context) {
        super(context);
    }

    public SceneView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SceneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignores the parent's measure specs and always takes the full screen size stored by
     * MainActivity.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(GameInfo.SCREEN_WIDTH, GameInfo.SCREEN_HEIGHT);
    }

    /**
     * The paints are created here, before any onDraw uses them. newGame runs before the threads
     * start, so they work on the new game state.
     */
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        bounds = new Rect();

        GameInfo.newGame();

        new UpdateVectorThread().start();

        paceControl=new PaceControl();
        paceControl.start();
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    /**
     * Called at the start of each onDraw because the drawing methods change the paint colour.
     */
    private void setTextStyle()
    {
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(20 * GameInfo.SCREEN_DENSITY);
    }

    /**
     * At density 2.0 this gives 90 px.
     */
    static int getRadius()
    {
        return (int)(45* GameInfo.SCREEN_DENSITY);
    }

    int getRowHeight()
    {
        // At density 2.0 a row is 40 px, so row col1 is drawn at y = col1*40.
        return (int)(20* GameInfo.SCREEN_DENSITY);
    }

    /**
     * Keeps the best score for the current difficulty; any difficulty other than NOVICE or EXPERT
     * is recorded as LEGEND.
     */
    public void updateHighScore()
    {
        if(GameInfo.GAME_DIFFICULTY== GameInfo.DIFFICULTY.NOVICE) {
            if (GameInfo.SCORE > GameInfo.HIGHEST_SCORE_NOVICE)
                GameInfo.HIGHEST_SCORE_NOVICE = GameInfo.SCORE;
        }
        else if(GameInfo.GAME_DIFFICULTY== GameInfo.DIFFICULTY.EXPERT) {
            if (GameInfo.SCORE > GameInfo.HIGHEST_SCORE_EXPERT)
                GameInfo.HIGHEST_SCORE_EXPERT = GameInfo.SCORE;
        }
        else
        {
            if (GameInfo.SCORE > GameInfo.HIGHEST_SCORE_LEGEND)
                GameInfo.HIGHEST_SCORE_LEGEND = GameInfo.SCORE;
        }
    }

    public void showDialog() {

        // update GameInfo highest scores
        updateHighScore();
        // The score, coin and level views are filled in before the dialog is shown.
        TextView tvScore = GameInfo.dialog.findViewById(R.id.textViewScore);
        TextView tvCoin = GameInfo.dialog.findViewById(R.id.textViewCoin);
        tvScore.setText("SCORE "+GameInfo.SCORE);
        tvCoin.setText("COIN "+GameInfo.COIN_ACHIEVED);
        TextView tvLevel = GameInfo.dialog.findViewById(R.id.textViewLevel);
        tvLevel.setText(GameInfo.LEVEL);
        GameInfo.dialog.show();
    }

    /**
     * Draws seven shrinking rings over front bubble index 0 at row col1. It must run before onDraw
     * removes that entry.
     */
    private void animateBubbleDisappear(Canvas canvas)
    {
        ArithmeticExpression arithmeticExpression = GameInfo.column1.get(0);
        // Each colour's leading 66 is an alpha of 0x66, roughly 40% opacity.
        String color[] = {"#669400D3", "#664B0082","#660000FF", "#6600FF00", "#66FFFF00", "#66FF7F00", "#66FF0000"};

        // result/answer of the front expression
        String str = "" + arithmeticExpression.getResult();

        textPaint.getTextBounds(str, 0, str.length(), bounds);
        int height = bounds.height();
        int width = bounds.width();

        textPaint.setColor(Color.LTGRAY); // for result/answer

        // shrinking rainbow rings around the answered bubble
        for (int k = 0; k < color.length; k++) {
            circlePaint.setColor(Color.parseColor(color[k]));

            // At density 2.0 the rings have radii 90+30-14k: 120, 106, … down to 36 for k=6.
            canvas.drawCircle(getRadius() + arithmeticExpression.getX(), getRowHeight() * GameInfo.col1, getRadius() + 15 * GameInfo.SCREEN_DENSITY - (7 * GameInfo.SCREEN_DENSITY) * k, circlePaint);
            canvas.drawText(str, getRadius() + arithmeticExpression.getX() - width / 2, getRowHeight() * GameInfo.col1 + height / 2, textPaint);
        }
    }

    /**
     * gap 0 draws index 0 as the target; gap 1 moves every bubble up one index and leaves row col1
     * to animateBubbleDisappear.
     */
    private void drawBubble(Canvas canvas,int gap)
    {
        // for non-null object reference
           if(GameInfo.column1.size()>=1) {
                // rows above the target: row k shows expression (col1 - k)
                for (int k = GameInfo.col1 - 1 - gap; k >= 0; k--) {
                    // The text of non-target bubbles is a faint white.
                    textPaint.setColor(Color.parseColor("#1AFFFFFF"));
                    ArithmeticExpression arithmeticExpression = GameInfo.column1.get(GameInfo.col1 - k);
                    String str = arithmeticExpression.getEquation();

                    textPaint.getTextBounds(str, 0, str.length(), bounds);
                    // getColor must return six hex digits, because Color.parseColor throws
                    // IllegalArgumentException for a malformed string.
                    circlePaint.setColor(Color.parseColor("#66"+arithmeticExpression.getColor()));

                    int height = bounds.height();
                    int width = bounds.width();

                    canvas.drawCircle(getRadius() + arithmeticExpression.getX(), getRowHeight() * k, getRadius(), circlePaint);

                    canvas.drawText(str, getRadius() + arithmeticExpression.getX() - width / 2, getRowHeight() * k + height / 2, textPaint);
                }

                // target bubble pulses between two sizes and text colours
                int increase;
                if(targetLightUp)
                {
                    // The cast truncates the density before multiplying, so density 2.75 gives
                    // 2*12 = 24 px.
                    increase = (int)GameInfo.SCREEN_DENSITY*12;
                    textPaint.setColor(Color.DKGRAY);
                    targetLightUp=false;
                }
                else
                {
                    increase = (int)GameInfo.SCREEN_DENSITY*15;
                    textPaint.setColor(Color.WHITE);
                    targetLightUp=true;
                }

                int k= GameInfo.col1-gap;

                // With gap 1 this is index 1, drawn at row col1-1.
                ArithmeticExpression arithmeticExpression = GameInfo.column1.get(gap);
                String str = arithmeticExpression.getEquation();

                textPaint.getTextBounds(str, 0, str.length(), bounds);
                circlePaint.setColor(Color.parseColor("#66"+arithmeticExpression.getColor()));

                int height = bounds.height();
                int width = bounds.width();

                canvas.drawCircle(getRadius() + arithmeticExpression.getX(), getRowHeight() *k, getRadius()+increase, circlePaint);

                canvas.drawText(str, getRadius() + arithmeticExpression.getX() - width / 2, getRowHeight() * k + height / 2, textPaint);
            }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setTextStyle();

        // The game ends when the target row reaches the screen height: with 40 px rows on a 1920
        // px screen, that is col1 ≥ 48. GAME_PAUSE stops PaceControl from advancing and makes the
        // input handlers ignore taps.
        if(GameInfo.col1 * getRowHeight() >= GameInfo.SCREEN_HEIGHT) {
            GameInfo.GAME_PAUSE=true;
            showDialog();
        }

        //while animating ArithmeticExpression animation should pause to draw the expanding circle.
        // 0 means no gap, 1 means gap of one row from target level, etc.
        int gap=0;
        // vanished is set by MainActivity's handlers and by BombThread.
        if(GameInfo.vanished)
            gap=1; //one row above target while draw bubble expanding

        drawBubble(canvas,gap);

        // After remove(0) each remaining entry shifts down one index. Decrementing col1 then keeps
        // every bubble on the row it was drawn on.
        if(GameInfo.vanished) {
            animateBubbleDisappear(canvas);
            GameInfo.column1.remove(0);
            GameInfo.col1--;
            GameInfo.vanished = false;
        }

        // With GAME_SPEED 1000 the gap passes 1000 at 1250, after five ticks, so the column drops
        // one row about every 1.25 s.
        if( drawBubbleGap>GameInfo.GAME_SPEED)
        {
            GameInfo.col1++;  // advance the column by one row
            drawBubbleGap=0;
        }
    }

    /**
     * Keeps column1 holding every expression that drawBubble reads (index col1, at least index 0)
     * and one more for a vanishing bubble. column1 is read afresh each time, since newGame
     * replaces the vector.
     */
    class UpdateVectorThread extends Thread
    {
        @Override
        public void run()
        {
            while(!GameInfo.STOP_ALL_THREAD) {
                java.util.Vector<ArithmeticExpression> column1 = GameInfo.column1;
                // col1 5 requires at least 7 entries. Math.max keeps the minimum at 2 when col1 is
                // negative.
                while(column1.size() < Math.max(GameInfo.col1, 0) + 2)
                    column1.add(new ArithmeticExpression());

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * postInvalidate is used because this thread is not the UI thread. The loop ends once
     * STOP_ALL_THREAD is set.
     */
    class PaceControl extends Thread
    {
        @Override
        public void run()
        {
            while(!GameInfo.STOP_ALL_THREAD) {
                // While paused the gap stops growing and no redraw is requested, so the column
                // stays where it is.
                if(GameInfo.GAME_PAUSE) // don't UI-paint when game is paused
                    continue;

                drawBubbleGap += 250;

                try {
                    Thread.sleep(250);
                    postInvalidate();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
