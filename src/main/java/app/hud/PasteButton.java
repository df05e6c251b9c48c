/*
 * Draws a "Paste" button that fades in while pressed and fades back out after release. A tap
 * inside it passes the clipboard text from the screen's listener to the callback. Its hit box is
 * the one laid out by the last draw that stepped the animation, so a tap before such a draw tests
 * a zero-size box at 0,0.
 */
package app.hud;

import app.game2.GameScreen;
import app.render.Paint;
import fontrender.Canvas;

public class PasteButton   {

    private int x, y, width, height;
    private int baseX = 400, baseY = 400;
    private boolean pressed=false;
    private int animFrame = 0;
    private Callback callback;
    private final int frameCount = 8;
    private GameScreen assets;

    private float getFraction(){
        return (float)animFrame / frameCount;
    }

    /**
     * Moves one frame toward full while pressed, or toward zero after release. It returns false
     * only when released and already at frame 0, and then nothing is drawn.
     */
    private boolean stepAnimation() {
        if (pressed){
            if (animFrame < frameCount)
                animFrame++;
            return true;
        }
        else {
            if (animFrame > 0) {
                animFrame--;
                return true;
            }
        }
        return false;
    }

    public PasteButton(GameScreen assets, Callback callback) {
        this.assets = assets;
        this.callback = callback;
    }

    public void release(){
        pressed = false;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void draw(Canvas canvas, int border, int height) {

        Paint paint = canvas.getPaint();
        float fullAlpha = paint.alpha;

        // Alpha follows the frame count from 0 to 1 over eight frames, and the caller's alpha is
        // restored at the end.
        paint.alpha = getFraction();
        canvas.setPaint(paint);

        if (stepAnimation()){

            this.height = height;

            int gap = height / 8;
            // With height 80 the button is 200 wide with a gap of 10, and x = 400 - 100 = 300,
            // kept no smaller than border.
            int widthFull = this.width = height * 5 / 2;

            x = baseX - widthFull / 2;

            y = baseY;

            if ( x < border )
                x = border;

            // The shadow pass comes first, half faded and offset by a twentieth of the height, and
            // then the tinted frame and face go on top.
            HudDraw.setOffsetFromInt(height / 20);

            assets.fadeToHalf();

            HudDraw.drawIconSprite( x - gap,  y - gap, widthFull + gap * 2, height + gap * 2, (byte) 0, 0);

            HudDraw.setOffsetFromInt(0);

            assets.applyTint();

            HudDraw.drawIconSprite( x - gap,  y - gap, widthFull + gap * 2, height + gap * 2, (byte) 0, 7);
            HudDraw.drawIconSprite( x,  y, widthFull, height, (byte) 0, 9);

            HudDraw.drawTextColored(50 * height / 100f, x,  y + height * 30 /100, widthFull, "Paste",
                        1, 0f, 0f, 0f);
        }

        paint.alpha = fullAlpha;
        canvas.setPaint(paint);

    }

    public boolean handleClick(int touchX, int touchY) {

        if (touchY < y ||  touchY > y + height) return false;
        if (touchX < x ||  touchX > x + width) return false;

        callback.onEvent(assets.listener.getClipboard());

        return true;
    }


    public interface Callback {
        void onEvent(String event);
    }

}
