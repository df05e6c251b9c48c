/*
 * Eases a value toward a target by fixed steps on each approach call, while getValue never reports
 * more than 1; reset returns the value to 0 and rearms the one-time climb.
 */
package app.hud;

public class SmoothValue
{
    private float value;
    private boolean capped;
    
    public float getValue() {
        if (this.value > 1.0f) {
            return 1.0f;
        }
        return this.value;
    }
    
    public void reset() {
        this.value = 0.0f;
        this.capped = false;
    }
    
    // rises towards a higher target; for a lower target it first climbs to 1 once, then falls towards it
    public boolean approach(final float target) {
        if (target > this.value) {
            if ((this.value += 0.01f) > target) {
                this.value = target;
            }
            this.capped = false;
        }
        else if (target < this.value) {
            // From 0.5 toward 0.2, for example, 50 calls of +0.01 each reach 1 and return true,
            // then each call drops 0.05 until the value reaches 0.2.
            if (!this.capped) {
                if ((this.value += 0.01f) > 1.0f) {
                    this.value = 1.0f;
                    this.capped = true;
                }
                return true;
            }
            if ((this.value -= 0.05f) < target) {
                this.value = target;
            }
        }
        return false;
    }
}
