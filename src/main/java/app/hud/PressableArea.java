/*
 * Holds a touch rectangle with a pressed flag and a scale factor for a press animation between 1.0
 * and 1.12. tryPress sets the flag on a touch inside the rectangle, and tryRelease reports a
 * completed tap and always clears the flag. updateScale eases the scale on each call.
 */
package app.hud;

public class PressableArea
{
    public float x;
    public float y;
    public float width;
    public float height;
    public boolean pressed;
    public boolean vertical;
    private float scale;
    private float minScale;
    private float maxScale;
    
    public PressableArea() {
        this.pressed = false;
        this.vertical = false;
        this.scale = 1.0f;
        this.minScale = 1.0f;
        this.maxScale = 1.12f;
    }
    
    public float updateScale() {
        if (!this.pressed) {
            final float scale = this.scale;
            final float minScale = this.minScale;
            if (scale > minScale) {
                // When released, the scale shrinks by a third of the gap each call, for example
                // from 1.12 to 1.08.
                this.scale = scale - (scale - minScale) / 3.0f;
                return this.scale;
            }
        }
        // Grows by a fifth of the gap plus 0.01, for example from 1.0 to 1.034; the fixed 0.01 can
        // step slightly past maxScale near the top.
        if (this.scale < this.maxScale) {
            this.scale += (this.maxScale - this.scale) / 5.0f + 0.01f;
        }
        return this.scale;
    }
    
    public void setUniformSize(final float size) {
        // Fractional sizes are truncated toward zero before the square is set.
        this.setSize((int)size);
    }
    
    public void setSize(final int width) {
        this.width = width;
        this.height = width;
    }
    
    public boolean tryPress(final int touchX, final int touchY) {
        if (touchX >= this.x && touchY >= this.y && touchX <= this.x + this.width && touchY <= this.y + this.height) {
            this.pressed = true;
            return true;
        }
        return false;
    }
    
    public boolean tryRelease(final int touchX, final int touchY) {
        if (!this.vertical) {
            if (touchX >= this.x && touchY >= this.y && touchX <= this.x + this.width && touchY <= this.y + this.height && this.pressed) {
                this.pressed = false;
                return true;
            }
        }
        // in vertical mode only the vertical extent is checked
        else if (touchY >= this.y && touchY <= this.y + this.height && this.pressed) {
            this.pressed = false;
            return true;
        }
        // Clears pressed on every path, so a release outside the area cancels the press.
        this.pressed = false;
        return false;
    }
}
