/*
 * Eases a TouchCamera's two offsets toward target values, moving a quarter of the remaining gap on
 * each step.
 */
package app.game;

class ScrollAnimator
{
    private TouchCamera host;
    private float targetX;
    private float startX;
    private float startY;
    private float targetY;
    private float targetSpacing;
    private boolean animating = false;

    ScrollAnimator(TouchCamera host) {
        this.host = host;
    }

    public void stop() {
        this.animating = false;
    }

    void start(float targetX, float targetSpacing, float duration) {
        // Starting points are the current offsets shifted by duration/100.
        this.startX = host.getOffsetX() + duration / 100.0f;
        this.startY = host.getOffsetY() + duration / 100.0f;
        this.targetY = host.getScale();
        this.targetX = targetX;
        this.targetSpacing = targetSpacing;
        this.animating = true;
    }

    boolean step(double threshold) {
        if (this.animating) {
            this.startX += (this.targetX - this.startX) / 4.0F;
            this.startY += (this.targetSpacing - this.startY) / 4.0F;
            this.host.setOffsetX(this.startX);
            this.host.setOffsetY(this.startY);
            // Animation stops once both gaps are below threshold/20; a gap of 80, for example,
            // shrinks to 60 and then 45.
            if (Math.abs(this.targetX - this.startX) < threshold / 20.0d && Math.abs(this.targetSpacing - this.startY) < threshold / 20.0d) {
                this.animating = false;
            }
        }
        // Reports true while either gap is at least threshold, even after stop().
        return !(Math.abs((double) (this.targetX - this.startX)) < threshold) || !(Math.abs((double) (this.targetSpacing - this.startY)) < threshold);
    }
}
