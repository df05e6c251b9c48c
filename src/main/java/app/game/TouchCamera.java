/*
 * Map camera driven by touch input for up to 40 pointers: onTouchDown, onTouchMove and onTouchUp
 * record positions, one finger pans and builds velocity, two fingers pinch-zoom. update runs each
 * frame, damping velocity, easing targetScale back toward 1, applying inertia when no finger is
 * down, and stepping a ScrollAnimator for animated moves. Scrolled moves multiply grid coordinates
 * by dragDistance, so computeDragDistance must run before setOffset, moveTo or centerOn give
 * nonzero offsets.
 */
package app.game;

public class TouchCamera
{

  private float offsetX;
  private float offsetY;
  private float scale;
  private float velocityX;
  private float velocityY;
  private float dragDistance;
  private double lastDistance;

  private int totalMovement;
  private float startScale;
  private boolean dirty;

  private final float maxScale;
  private final float minScale;

  public int getTotalMovement()
  {
    return totalMovement;
  }

  public float getOffsetX() {
    return offsetX;
  }

  public float getOffsetY() {
    return offsetY;
  }

  public TouchCamera()
  {
    this.scale = 1;
    this.targetScale = 1;
    this.offsetX = 0;
    this.offsetY = 0;

    this.lastDistance = 0;

    this.maxScale = 1.2f;
    this.minScale = 0.25f;

    touchX = new int[MAX_TOUCHES];
    touchY = new int[MAX_TOUCHES];
    touchActive = new boolean[MAX_TOUCHES];
  }

  /**
   * One grid step in pixels at the current scale, e.g. r1 100 at scale 1 gives 20.
   */
  public float computeDragDistance(int r1)
  {
    dragDistance = r1/5.f * scale;
    return dragDistance;
  }

  public void setOffset(int rx, int ry)
  {
    offsetX = -rx*dragDistance + 0.01f;
    offsetY = -ry*dragDistance + 0.01f;
  }

  public float getScale()
  {
    return scale;
  }

  /**
   * Panning is allowed only while the scale stays within 10% of its value at the first touch, e.g.
   * 1.0 to 1.05 passes.
   */
  public boolean isNearScale()
  {
    float ds = Math.max(startScale / scale, scale / startScale);
    return ds < 1.1f;
  }
  void setOffsetX(float x) { offsetX = x; }
  void setOffsetY(float y) { offsetY = y; }

  private static final int MAX_TOUCHES = 40;
  private int[] touchX;
  private int[] touchY;
  private boolean[] touchActive;
  private int countActiveTouches() { int c=0; for(boolean b:touchActive) if(b) c++; return c; }
  private int findOtherTouch(int[] arr, boolean[] act, int skip) { for(int i=0;i<arr.length;i++) if(act[i]&&i!=skip) return arr[i]; return -1; }

  /**
   * Clears dirty so a touch stops following the player; only pointer 0 records the starting scale.
   */
  public void onTouchDown( int rx, int ry, int p)
  {
    dirty = false;


    touchX[p] = rx;
    touchY[p] = ry;
    touchActive[p] = true;

    totalMovement = 0;
    if(p == 0)
      startScale = scale;
  }

  public void onTouchMove(int rx, int ry, int p)
  {
    int dx = rx - touchX[p];
    int dy = ry - touchY[p];
    if(countActiveTouches() == 1 && isNearScale())
    {
      offsetX += dx;
      offsetY += dy;

      // Integer halving drops small moves, so a 1-pixel drag adds no velocity.
      velocityX += dx/2;
      velocityY += dy/2;

      totalMovement += Math.abs(dx);
      totalMovement += Math.abs(dy);
    }
    else if(countActiveTouches() == 2)
    {
      int xo = findOtherTouch(touchX, touchActive, p);
      int yo = findOtherTouch(touchY, touchActive, p);
      // Distance from this pointer's previous position to the other active pointer; the first
      // sample sets lastDistance so the initial factor is 1.
      double d = Math.abs(Math.sqrt(Math.pow(xo - touchX[p], 2) + Math.pow(yo - touchY[p], 2)));
      if(lastDistance == 0) lastDistance = d;
      if(d != 0)
        applyZoom(d / lastDistance, true);
      inertia.stop();
      lastDistance = d;
    }
    touchX[p] = rx;
    touchY[p] = ry;
  }

  public void onTouchUp(int rx, int ry, int p)
  {
    touchX[p] = rx;
    touchY[p] = ry;
    touchActive[p] = false;
    // Reset so the next pinch starts from a fresh distance instead of jumping.
    lastDistance = 0;
  }

  /**
   * Dividing and then multiplying offsets by scale keeps the same world point at the origin; scale
   * is clamped to 0.25 to 1.2, e.g. scale 1, offset 100 and factor 1.1 give offset 110.
   */
  private void applyZoom(double factor, boolean updateTarget)
  {
    // Save offsets in unscaled units
    float prevWorldCenterX = offsetX / scale;
    float prevWorldCenterY = offsetY / scale;

    scale *= factor;
    if(updateTarget)
      targetScale *= factor;

    if(scale > maxScale)
      scale = maxScale;
    if(scale < minScale)
      scale = minScale;

    // Update offsets so map stays centered
    offsetX = prevWorldCenterX * scale;
    offsetY = prevWorldCenterY * scale;
  }


  private ScrollAnimator inertia = new ScrollAnimator(this);

  private float targetScale = 1;
  public boolean update()
  {
    velocityX /= 1.2f;
    velocityY /= 1.2f;

    // Eases targetScale toward 1: above 1 the excess shrinks by 1.5 per frame (1.3 to 1.2), below
    // 1 the gap shrinks by a quarter (0.8 to 0.85), snapping within 0.001.
    if(targetScale > 1)
    {
      targetScale--;
      targetScale /= 1.5f;
      targetScale++;

      if(targetScale < 1.001f)
      {
        targetScale = 1;
      }
    }
    else if(targetScale < 1)
    {
      targetScale += (1 - targetScale) / 4;

      if(targetScale > 0.999f)
      {
        targetScale = 1;
      }
    }


    if(countActiveTouches() == 0)
    {
      offsetX+=(velocityX * .8f);
      offsetY+=velocityY * .8f;

      // targetScale is applied as a per-frame multiplier, so zoom momentum continues while it
      // decays.
      applyZoom(targetScale, false);
    }

    // While dirty, the move target is renewed each frame to follow the player's position.
    if(dirty)
      moveTo(MapSync.getPlayerX(), MapSync.getPlayerY());

    return inertia.step(dragDistance);
  }

  public void moveTo(int x, int y )
  {
    inertia.start(-x*dragDistance, -y*dragDistance, dragDistance);
  }

  public void centerOn(Tile t) {
    moveTo(t.getGridX(), t.getGridY());
  }

  public void recenter() {
    dirty = true;
    moveTo( MapSync.getPlayerX(), MapSync.getPlayerY() );
  }

  /**
   * -1 zooms in by 10% and any other value zooms out by 10%.
   */
  public void zoomBy(int i) {
    applyZoom(i==-1?1.1f:0.9f, true);
  }
}
