/*
 * Tracks a scroll offset that moves with drags, keeps going with damped velocity after release,
 * and is pulled back when it passes either end. Callers feed touches through beginDrag, trackDrag
 * and endDrag, and call update every frame with the content position and the visible limit. Hard
 * clamping to the ends happens only while enabled.
 */
package app.hud;

public class ScrollPhysics {

    private float offset = 0;
    private float velocity = 0;
    private float lastPosition = -1;
    private boolean dragging;

    private float position, maxScroll;
    public boolean enabled = false;

    /**
     * Content shorter than maxScroll cannot scroll, so everything resets. Otherwise the offset
     * stays at or below 0 and may pass the far end by a tenth of maxScroll, so position 1200 with
     * maxScroll 1000 gives a floor of -300.
     */
    private void applyBounds(){
        if (enabled) {
            if ( position < maxScroll) {
                reset();
            } else {

                if (offset > 0) {
                    offset = 0;
                    velocity = 0;
                }

                float minOffset = -(position - maxScroll) - (maxScroll / 10);
                if (offset < minOffset) {
                    offset = minOffset;
                    velocity = 0;
                }

            }
        }
    }


    public int distance = 0;

    public void trackDrag(int position){
        if (dragging) {
            if (lastPosition == -1) lastPosition = position;
            float delta = position - lastPosition;

            offset += delta;
            // Half of each step's movement adds to velocity, which update damps and applies once
            // the drag ends.
            velocity += delta / 2;

            distance += Math.abs(delta);
            lastPosition = position;
        }
        applyBounds();
    }

    public float getOffset() {
        return offset;
    }

    public void reset(){
        offset = 0;
        velocity = 0;
    }

    public void subtractOffset(float amount) {
        offset -= amount;
    }

    public void addOffset(float amount){
        offset += amount;
    }

    public void setVelocity(int velocity) {
        this.velocity = velocity;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void beginDrag(int touchX) {
        lastPosition = touchX;
        dragging = true;
    }

    public void endDrag(){
        dragging = false;
        distance = 0;
    }

    public void update(float scrollPosition, float maxScroll){

        position = scrollPosition;
        this.maxScroll = maxScroll;

        //offset > 0 - drag down
        if (offset > 0 && !dragging){
            // After passing the top, the offset springs back each frame by a fifth of the
            // overshoot plus y0.g_2.b's height over 200, and stops exactly at 0.
            offset -= offset / 5 + y0.g_2.b.getHeight()/200f;
            velocity = 0;

            if (offset < 0) offset = 0;
        }

        float bottomBorder = -(scrollPosition - maxScroll);

        if (bottomBorder > 0){
            offset = 0;
            velocity = 0;
        } else if (offset < bottomBorder && !dragging){
            offset -= (offset - bottomBorder) / 4 + y0.g_2.b.getHeight()/200f;
            if (offset > bottomBorder) offset = bottomBorder;
        }

        // damp the velocity every update
        velocity /= 1.2f;
        // After five updates the velocity keeps about 40% of its value (1/1.2^5), and it moves the
        // offset only when no drag is active.
        if (!dragging) offset += velocity;

        applyBounds();

    }

    public void updateScaled(float bottom, float topConstraint, GameWidget menuWidget) {
        update(bottom / menuWidget.getAspectScale(), topConstraint);
    }

}
