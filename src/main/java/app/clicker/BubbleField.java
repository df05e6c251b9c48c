/*
 * Runs a tap-driven bubble mini-game on top of a game screen: a falling timed bonus, a central
 * burst and a golden ring burst, the orbiting bubbles a burst releases, and pickups that drift in
 * from the left. The owner is expected to call update, render and handleTouch each frame; reset
 * drops everything. Bursts add their bubbles to the field's own list, so update and render handle
 * those bubbles alongside everything else. Rewards go to the game state when an entity is tapped,
 * and update removes the entity only after its fade timer reaches zero.
 */
package app.clicker;

import app.core.Gdx;
import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.HudDraw;
import app.numeric.BigNumber;
import app.numeric.TaskConfig;
import app.paint.Paint;
import fontrender.Canvas;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds at most one bonus, one burst and one ring burst, each stored in a single field, so calling
 * a spawn method again replaces the current instance.
 */
public class BubbleField {
   private BubbleBurst burst;
   private BubbleBurst ringBurst;
   private TimedBonus bonus;
   /**
    * Public and mutable; entries are added by addPickup and removed by update once collected and
    * faded or once they leave the right edge.
    */
   public final ArrayList<Pickup> pickups;
   /**
    * The same list object is passed to every BubbleBurst, which appends the bubbles it releases
    * here.
    */
   private final ArrayList<Bubble> bubbles;
   private final GameScreen game;
   /**
    * Starts at 0 and is shared by pickups and bonuses, so the order in which they spawn decides
    * which table entry each one gets.
    */
   private int cycleIndex;
   /** 30-entry cycling sequence used to vary bonus spawn positions and pickup spawn heights. */
   private final int[] offsetTable = {0, 2, 7, 3, 9, 0, 4, 9, 5, 3, 10, 3, 9, 4, 8, 7, 0, 10, 3, 9,
      2, 5, 0, 3, 7, 8, 3, 10, 4, 5};

   /**
    * Returns the next offset in a repeating 30-step sequence.
    *
    * @return cycling integer offset
    */
   private int nextOffset() {
      // The index advances before the read, so the first call returns entry 1 and entry 0 is
      // reached only after wrapping.
      cycleIndex++;
      if (cycleIndex >= 30)
         cycleIndex = 0;
      return offsetTable[cycleIndex];
   }

   /**
    * Creates an initially empty bubble field tied to the owning game screen.
    *
    * @param screen owning screen reference
    */
   public BubbleField(GameScreen screen) {
      game = screen;
      bubbles = new ArrayList<>();
      pickups = new ArrayList<>();
   }

   /**
    * Spawns the large multiplying bubble burst in the middle of the screen.
    *
    * @param count number of bubbles released when the burst is tapped
    * @param tier value of each released bubble
    */
   public void spawnBurst(int count, int tier) {
      // A new burst replaces any burst still on screen; bubbles it already released stay in the
      // shared list.
      burst = new BubbleBurst(bubbles, count, tier, false);
   }

   /** Spawns the rotating bonus ring burst in middle of screen. */
   public void spawnRing() {
      // The ring always releases 15 bubbles of tier 1, and its golden flag makes them big bubbles
      // that pay through the lottery path in Bubble.pop.
      ringBurst = new BubbleBurst(bubbles, 15, 1, true);
   }

   /**
    * Spawns falling timed score bonus.
    *
    * @param value base bonus value
    */
   public void spawnBonus(long value) {
      bonus = new TimedBonus(value);
   }

   /**
    * Adds a falling pickup item.
    *
    * @param amount amount shown and filled on collection
    */
   public void addPickup(BigNumber amount) {
      pickups.add(new Pickup(amount));
   }

   /** Draws every active entity, each with its shadow pass before its foreground pass. */
   public void render(Canvas canvas) {
      if (bonus != null) {
         // Shadow offset in integer math: a view height of 1000 gives 1000*14/100 = 140, then
         // 140/20 = 7.
         HudDraw.setOffsetFromInt(game.getViewHeight() * 14 / 100 / 20);
         bonus.draw(canvas, true);
         // The offset goes back to zero before the foreground pass so the foreground is drawn
         // unshifted; the same reset is repeated after each shadow pass below.
         HudDraw.setOffsetFromInt(0);
         bonus.draw(canvas, false);
      }

      // The spinning rings go under the burst body, and the body is drawn as a shadow pass between
      // fadeToHalf and applyTint, then again as a tinted foreground pass.
      if (burst != null) {
         burst.drawSpin();
         game.fadeToHalf();
         HudDraw.setOffsetFromInt(game.getViewHeight() * 14 / 100 / 20);
         burst.draw();
         game.applyTint();
         HudDraw.setOffsetFromInt(0);
         burst.draw();
      }

      if (ringBurst != null) {
         ringBurst.drawSpin();
         game.fadeToHalf();
         HudDraw.setOffsetFromInt(game.getViewHeight() * 14 / 100 / 20);
         ringBurst.draw();
         game.applyTint();
         HudDraw.setOffsetFromInt(0);
         ringBurst.draw();
      }

      // Draw order sets stacking: bubbles cover bursts and the bonus, and pickups cover everything
      // drawn earlier.
      int index;
      if (bubbles.size() > 0) {
         HudDraw.setOffsetFromInt(game.getViewHeight() * 14 / 100 / 20);

         for(index = 0; index < bubbles.size(); ++index) {
            // The colour is set again for each bubble because a popped bubble's draw sets its own
            // faded colour, which would otherwise carry over to the next bubble.
            canvas.setColor(0.0F, 0.0F, 0.0F, 0.5F);
            bubbles.get(index).draw(canvas, true);
         }

         HudDraw.setOffsetFromInt(0);

         for(index = 0; index < bubbles.size(); ++index) {
            canvas.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            bubbles.get(index).draw(canvas, false);
         }

         // Leaves the canvas colour at opaque white for whatever is drawn next.
         canvas.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      }

      if (pickups.size() > 0) {
         HudDraw.setOffsetFromInt(game.getViewHeight() * 14 / 100 / 20);

         for(index = 0; index < pickups.size(); ++index) {
            canvas.setColor(0.0F, 0.0F, 0.0F, 0.5F);
            pickups.get(index).draw(canvas, true);
         }

         HudDraw.setOffsetFromInt(0);

         for(index = 0; index < pickups.size(); ++index) {
            canvas.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            pickups.get(index).draw(canvas, false);
         }

         // Labels get a third pass so collected-pickup text stays above every pickup body and
         // shadow.
         for(index = 0; index < pickups.size(); ++index) {
            pickups.get(index).drawLabel(canvas);
         }

         canvas.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      }

   }

   /** Clears all spawned bubble/pickup entities from the field. */
   public void reset() {
      // Bubbles are cleared together with the bursts, so bubbles that were already released do not
      // survive a reset.
      bonus = null;
      pickups.clear();
      bubbles.clear();
      burst = null;
      ringBurst = null;
   }

   /**
    * Routes one touch to active bubble-field entities.
    *
    * @param touchX touch x
    * @param touchY touch y
    * @return true when any bubble-field entity handled the tap
    */
   public boolean handleTouch(int touchX, int touchY) {
      // The flags are combined with a non-short-circuit OR, so one tap reaches every entity under
      // it; overlapping entities can all be collected by a single touch.
      boolean handled = false;
      if (bonus != null) {
         handled = bonus.tryTap(touchX, touchY);
      }

      if (burst != null) {
         handled |= burst.tryTap(touchX, touchY);
      }

      if (ringBurst != null) {
         handled |= ringBurst.tryTap(touchX, touchY);
      }

      int index;
      for(index = 0; index < bubbles.size(); ++index) {
         handled |= bubbles.get(index).tryTap(touchX, touchY);
      }

      for(index = 0; index < pickups.size(); ++index) {
         handled |= pickups.get(index).tryTap(touchX, touchY);
      }

      return handled;
   }

   /**
    * Advances all bubble entities by one frame and removes expired objects.
    *
    * @param delta elapsed time since the last frame
    */
   public void update(long delta) {
      // an uncollected bonus is dropped once it leaves the screen; a collected one once its fade ends
      if (bonus != null) {
         // The bonus moves first, and then its new position is checked against the screen bounds.
         bonus.update(delta);
         // It starts at y = -2*size, inside the -3*size upper bound, so a new bonus is not dropped
         // on its first frame; the other bounds are 1.4 view heights down, size past the right
         // edge and 2*size past the left.
         if (bonus.y > game.getViewHeight() * 14 / 10.0F || bonus.y < -bonus.size * 3
               || bonus.x > game.getScreenWidth() + bonus.size || bonus.x < -bonus.size * 2) {
            // A collected bonus is kept even off screen so its fade timer can finish.
            if (!bonus.collected) {
               bonus = null;
            }
         }

         if (bonus != null && bonus.timer == 0L && bonus.collected) {
            bonus = null;
         }
      }

      if (burst != null) {
         burst.tick(delta);
         // burstDone is set by a tap, so the burst object disappears the frame after it is tapped;
         // its released bubbles live on in the list.
         if (burst.burstDone) {
            burst = null;
         }
      }

      if (ringBurst != null) {
         ringBurst.tick(delta);
         if (ringBurst.burstDone) {
            ringBurst = null;
         }
      }

      int index;
      for(index = 0; index < bubbles.size(); ++index) {
         (bubbles.get(index)).tick(delta);
      }

      for(index = 0; index < pickups.size(); ++index) {
         pickups.get(index).update(delta);
      }

      // Removal comes after every entity has been ticked, so a bubble whose timer hit zero this
      // frame is dropped in the same frame.
      for(index = 0; index < bubbles.size(); ++index) {
         Bubble bubble = bubbles.get(index);
         if (bubble.popTimer == 0L && bubble.popped) {
            // Decrementing the index re-checks the element that shifted into this slot, so
            // consecutive finished bubbles are not skipped.
            bubbles.remove(index);
            --index;
         }
      }

      for(index = 0; index < pickups.size(); ++index) {
         Pickup pickup = pickups.get(index);
         // Pickups are removed on the right edge only, because they enter from the left and drift
         // right.
         if (pickup.timer == 0L && pickup.collected || pickup.x > game.getScreenWidth() + pickup.size) {
            pickups.remove(index);
            --index;
         }
      }

   }

   /**
    * Moves on a circular orbit around a fixed origin, and the orbit's radius grows with age; once
    * popped it stops moving and plays a particle burst and a reward label for 700 ms.
    */
   private class Bubble {
      /**
       * Grows at 1.5 times frame time up to 700, so it reaches the cap after about 467 ms; it
       * scales the orbit radius and gates taps.
       */
      long age;
      private final boolean bigBubble;
      private final boolean clockwise;
      /**
       * Starting angle on the orbit; a burst spaces these evenly around each ring.
       */
      private final double phase;
      /**
       * Divides the orbit radius, so a larger value gives a tighter orbit.
       */
      private final float speed;
      /**
       * Used only by small bubbles as the base reward; big bubbles pay from the special buffer.
       */
      private final int value;
      int originX;
      boolean popped = false;
      float x;
      int originY;
      private String label = "";
      /** Number of particles drawn when the bubble pops. */
      private int segments = 5;
      float y;
      int radius;
      String popText = "-";
      private long popTimer = 0L;

      /** Constructs one orbiting bubble with unique phase/value and small/big style. */
      Bubble(int startLeft, int startTop, double startPhase, float orbitSpeed, boolean turnsClockwise,
            int bubbleValue, boolean big) {
         bigBubble = big;
         clockwise = turnsClockwise;
         value = bubbleValue;
         // Bubbles are 13% of view height, against 25% for a burst; with a view height of 1000
         // that is 130 against 250.
         radius = game.getViewHeight() * 13 / 100;
         // Half a radius is added to the burst's corner, so the bubble's centre (origin plus half
         // its radius) starts near the burst's centre: with a view height of 1000 it is at
         // left+130, against left+125.
         originX = startLeft + radius / 2;
         originY = startTop + radius / 2;
         phase = startPhase;
         speed = orbitSpeed;
         x = originX;
         y = originY;
      }

      /** Executes pop animation and immediate scaled reward application. */
      public void pop(int count) {
         popped = true;
         popTimer = 700L;

         // More rewards show more pop particles, capped at 30: a count of 12 draws 12 particles,
         // 50 draws 30, and 5 or fewer keeps the default 5.
         if (count > 5) {
            segments = Math.min(30, count);
         }

         if (bigBubble) {
            // The special buffer is scaled by count and shown as the label, and rewardLottery runs
            // once per counted pop.
            BigNumber buf = game.game.state.getSpecialBuffer();
            buf.multiplyLong(count);
            label = buf.toString();

            for (int i = 0; i < count; i++) {
               game.game.state.rewardLottery();
            }
         } else {
            // Small bubbles pay value times count, doubled when nextInt(400) returns 0, which
            // happens with a 1-in-400 chance; multipliers are applied next and the production is
            // added after that.
            BigNumber reward = new BigNumber(value);
            reward.multiplyLong(count);
            if (game.game.state.random.nextInt(400) == 0) {
               reward.multiplyLong(2L);
            }

            game.game.state.applyMultipliers(reward);
            game.game.state.addScaledProduction(reward);

            // The text is built from the reward after multipliers were applied.
            popText = "+" + reward;
         }
      }

      /** Draws regular translucent bubble or popup spray frame. */
      public void draw(Canvas canvas, boolean shadow) {
         long elapsed;
         float particleX;

         // Alpha follows the remaining pop time, from 1 down to 0 (0.5 down to 0 for the shadow),
         // so the spray fades out.
         if (popped) {
            if (shadow) {
               canvas.setColor(0.0F, 0.0F, 0.0F, popTimer * 0.5F / 700.0F);
            } else {
               canvas.setColor(1.0F, 1.0F, 1.0F, popTimer * 1.0F / 700.0F);
            }

            // Elapsed pop time, from 0 to 700 ms, drives particle spread, spin and text growth.
            elapsed = 700L - popTimer;

            for (int segIdx = 0; segIdx < segments; segIdx++) {
               double angle =
                     2.0 * (double) segIdx * Math.PI / (double) segments;
               // Each particle moves out along its own angle by elapsed*radius/200, so at 700 ms
               // it is 3.5 radii from the bubble.
               particleX = x + (float)(Math.cos(angle) * (double)elapsed * (double) radius / 200.0);
               float particleY = y + (float)(Math.sin(angle) * (double)elapsed * (double) radius / 200.0);
               if (bigBubble) {
                  HudDraw.drawTextureRegion(game.assets.bigBubbleTexture, particleX, particleY, radius,
                        radius, 256, 1024, 256, 256, (float)elapsed / 50.0F, 1.0F);
               } else {
                  HudDraw.drawTextureRegion(game.assets.smallBubbleTexture, particleX, particleY, radius,
                        radius, 256, 256, 256, 256, (float)elapsed / 50.0F, 1.0F);
               }
            }

            // reward text grows and rises while the pop fades
            if (bigBubble) {
               // Text size is radius*30*elapsed/10000, reaching 2.1 radii at 700 ms, while it
               // rises by elapsed*radius/500, which is 1.4 radii.
               HudDraw.drawTextColored(radius * 30 * elapsed / 10000.0F, x,
                     y + radius / 2.0F - elapsed * radius / 500.0F, radius, "+" + label, 1, 1.0F,
                     1.0F, 1.0F);
            } else {
               HudDraw.drawText(radius * 30 * elapsed / 10000.0F, x,
                     y + radius / 2.0F - elapsed * radius / 500.0F, radius, popText);
            }
         } else {
            // An unpopped bubble sways, and its angle comes from its vertical position through
            // sin(7y/viewHeight)*8.
            if (bigBubble) {
               HudDraw.drawTextureRegion(game.assets.bigBubbleTexture, x, y, radius,
                     radius, 256, 1024, 256, 256, (float)(
                     Math.sin(7.0F * y / (float) game.getViewHeight()) * 8.0), 1.0F);
            } else {
               HudDraw.drawTextureRegion(game.assets.smallBubbleTexture, x, y, radius,
                     radius, 256, 256, 256, 256, (float)(
                     Math.sin(7.0F * y / (float) game.getViewHeight()) * 8.0), 1.0F);
            }
         }

      }

      /** Tests and pops bubble when tapped after appearance delay. */
      public boolean tryTap(int touchX, int touchY) {
         // The hit box is the square from (x, y) to (x+radius, y+radius). Taps count only after
         // age passes 350, about 233 ms after release, so a bubble cannot be popped while it is
         // still leaving the burst.
         if ((float) touchX >= x && (float) touchY >= y && (float) touchX <= x + radius && (float) touchY <= y + radius
               && !popped && age > 350L) {
            pop(1);
            return true;
         } else {
            return false;
         }
      }

      /** Advances orbit motion or pop fade timers. */
      public void tick(long delta) {
         // A popped bubble stops updating its position, so the pop effect plays where it was
         // tapped.
         if (!popped) {
            if (age < 700L) {
               age += delta * 3L / 2L;
               if (age >= 700L) {
                  age = 700L;
               }
            }

            // The wobble factor stays between 1.0 and 1.5, so the orbit radius breathes. Cubing
            // the phase gives each bubble a different wobble timing.
            float wobble = (float) (Math.sin(phase * phase * phase + System.currentTimeMillis() / 300.0) + 1.0)
                  * 0.25F + 1.0F;
            // The angle advances one radian per 1.5 s of wall-clock time, a full turn in about 9.4
            // s, and the sign follows the clockwise flag. The orbit radius is
            // age*radius*wobble/speed: at age 700 with speed 350 that is 2 to 3 radii.
            x = originX + (float)(Math.cos(
                  phase + (clockwise ? 1 : -1) * System.currentTimeMillis() / 1500.0)
                  * (double) age * radius * wobble / speed);
            y = originY + (float)(Math.sin(
                  phase + (clockwise ? 1 : -1) * System.currentTimeMillis() / 1500.0)
                  * (double) age * radius * wobble / speed);
         } else if (popTimer > 0L) {
            // Clamped at zero because update drops the bubble only when popTimer is exactly 0.
            popTimer -= delta;
            if (popTimer < 0L) {
               popTimer = 0L;
            }
         }

      }
   }

   /**
    * The central tap target: it grows in over 350 ms, and on a tap it either releases bubbles into
    * the shared list or, when feature 103 is unlocked, pops one bubble for its whole count.
    */
   private class BubbleBurst {
      private final boolean golden;
      private final int tier;
      private final ArrayList<Bubble> bubbleList;
      /**
       * Capped at 350 ms. The growth scale sin(age*0.63677*pi/350)*1.1 peaks at 1.1 near age 275
       * and settles at about 1.0 at 350.
       */
      private int age;
      int count;
      int size;
      float left;
      float top;
      private final float amplitude = 1.1F;
      private final float frequency = 0.63677F;
      boolean burstDone = false;

      BubbleBurst(ArrayList<Bubble> list, int bubbleCount, int bubbleTier, boolean isGolden) {
         bubbleList = list;
         count = bubbleCount;
         tier = bubbleTier;
         golden = isGolden;
         // The burst is a square of 25% of view height, centred on the screen.
         size = game.getViewHeight() * 25 / 100;
         top = game.getViewHeight() / 2.0F - size / 2.0F;
         left = game.getScreenWidth() / 2.0F - size / 2.0F;
      }

      /** Releases the burst's bubbles on three orbits of different speeds. */
      private void spawnBubbles() {
         // Integer split with the remainder on the outer ring: a count of 15 gives 9 inner, 4
         // middle and 2 outer.
         int innerCount = count * 6 / 10;
         int middleCount = count * 3 / 10;
         // An empty ring skips its loop, so the division by a zero ring count is never evaluated.
         int outerCount = count - innerCount - middleCount;
         // When unlocked, every ring gets a larger speed divisor and so a tighter orbit.
         boolean upgraded = game.game.isUnlocked(60);

         Bubble bubble;
         int segIdx;
         for (segIdx = 0; segIdx < innerCount; segIdx++) {
            double angle =
                  (double) segIdx * 2.0 * Math.PI / (double) innerCount;
            // The inner and outer rings turn clockwise and the middle ring turns the other way.
            bubble = new Bubble((int) left, (int) top, angle, upgraded ? 600.0F : 350.0F, true, tier,
                  golden);
            bubbleList.add(bubble);
         }

         for (segIdx = 0; segIdx < middleCount; segIdx++) {
            double angle =
                  (double) segIdx * 2.0 * Math.PI / (double) middleCount;
            bubble = new Bubble((int) left, (int) top, angle, upgraded ? 1000.0F : 600.0F, false,
                  tier, golden);
            bubbleList.add(bubble);
         }

         for (segIdx = 0; segIdx < outerCount; segIdx++) {
            double angle =
                  (double) segIdx * 2.0 * Math.PI / (double) outerCount;
            bubble = new Bubble((int) left, (int) top, angle, upgraded ? 2300.0F : 1400.0F, true, tier,
                  golden);
            bubbleList.add(bubble);
         }

      }

      public void draw() {
         if (golden) {
            // Golden bursts use the big-bubble texture at 85% of the growth scale, and both kinds
            // sway by ±4.
            HudDraw.drawTextureRegion(game.assets.bigBubbleTexture, left,
                  top, size, size, 256, 1024, 256, 256,
                  (float) Math.sin(System.currentTimeMillis() / 200.0) * 4.0F,
                  (float)(Math.sin((double) age * Math.PI * (double) 0.63677F
                        / 350.0) * (double) 1.1F * 0.85));
         } else {
            HudDraw.drawTextureRegion(game.assets.smallBubbleTexture, left,
                  top, size, size, 256, 256, 256, 256,
                  (float) Math.sin(System.currentTimeMillis() / 200.0) * 4.0F,
                  (float)(Math.sin((double) age * Math.PI * (double) 0.63677F
                        / 350.0) * (double) 1.1F));
         }

      }

      public void drawSpin() {
         // Two ring layers turn in opposite directions, one degree per 35 ms and per 40 ms. The
         // first is 1.2 times the growth scale, and the second pulses between 1.2 and 1.4 times
         // it.
         HudDraw.drawTextureRegion(game.assets.ringTexture, left,
               top, size, size, 256, 0, 256, 256,
               -(System.currentTimeMillis() / 35L % 360L), (float)(
               Math.sin((double) age * Math.PI * (double) 0.63677F / 350.0) * (double) 1.1F)
                     * 1.2F);
         HudDraw.drawTextureRegion(game.assets.ringTexture, left,
               top, size, size, 256, 0, 256, 256,
               (float)(System.currentTimeMillis() / 40L % 360L),
               ((float)(Math.sin(System.currentTimeMillis() / 200.0 + Math.PI / 2.0) + 1.0) * 0.1F + 1.2F)
                     * (float)(Math.sin((double) age * Math.PI * (double) 0.63677F / 350.0) * (double) 1.1F));
      }

      public boolean tryTap(int touchX, int touchY) {
         if ((float) touchX >= left && (float) touchY >= top && (float) touchX <= left + size && (float) touchY <= top + size
               && !burstDone) {
            // Setting this flag first makes later taps miss and makes update discard the burst.
            burstDone = true;
            if (!golden) {
               TaskConfig.markCell(game, 4, 1);
            }

            // The added bubble sits at the burst position with phase 0 and age 0. The loop pops
            // the first unpopped bubble in the shared list, which is the new one only if no
            // earlier bubble is still unpopped.
            if (game.game.isUnlocked(103)) {
               Bubble added = new Bubble((int) left, (int) top, 0.0, 350.0F, false, tier,
                     golden);
               bubbleList.add(added);

               for (Iterator<Bubble> iterator = bubbleList.iterator(); iterator.hasNext(); ) {
                  Bubble candidate = iterator.next();
                  if (!candidate.popped) {
                     candidate.pop(count);
                     return true;
                  }
               }

               return true;
            } else {
               // Without the unlock, the tap releases count bubbles for the player to pop one by
               // one.
               spawnBubbles();
               return true;
            }
         } else {
            return false;
         }
      }

      public void tick(long delta) {
         if (!burstDone) {
            // Age stops advancing once tapped, so the burst's size is frozen.
            if (age < 350) {
               age = (int) (age + delta);
               if (age > 350) {
                  age = 350;
               }
            }
         }

      }
   }

   /**
    * Enters off the left edge, drifts right while falling and bouncing, and shows a lottery reward
    * when tapped before fading for 900 ms.
    */
   private class Pickup {
      long timer = 0L;
      boolean collected = false;
      final BigNumber item;
      int size;
      /**
       * Despite its name, this is the horizontal drift rate, set once from the offset table.
       */
      float gravity;
      float x;
      /**
       * Grows by 0.05 each update call regardless of delta, and is reversed on each bounce.
       */
      float velocityY;
      float y;

      Pickup(BigNumber amount) {
         item = amount;
         size = game.getViewHeight() * 15 / 100;
         velocityY = 0.0F;
         // Two table reads per pickup advance the shared cycle twice: the first sets how far above
         // the top it starts, up to size+5*size for an offset of 10.
         y = -size - size * nextOffset() / 2;
         gravity = nextOffset() / 30 + 0.4F;
         // Starts fully off the left edge, one size further out than its own width.
         x = -size * 2;
      }

      public void draw(Canvas canvas, boolean shadow) {
         float particleX;
         if (!collected) {
            HudDraw.drawTextureRegion(game.assets.bigBubbleTexture, x, y,
                  size, size, 256, 1024, 256, 256,
                  (float)(
                        Math.sin(7.0F * y / (float) game.getViewHeight()) * 8.0), 1.0F);
         } else {
            // The fade alpha goes from 1 to 0 over 900 ms, and the shadow uses half of that.
            if (shadow) {
               canvas.setColor(0.0F, 0.0F, 0.0F, timer * 0.5F / 900.0F);
            } else {
               canvas.setColor(1.0F, 1.0F, 1.0F, timer * 1.0F / 900.0F);
            }

            long elapsed = 900L - timer;

            int segIdx;
            for (segIdx = 0; segIdx < 5; segIdx++) {
               double angle = 2.0 * (double) segIdx * Math.PI / 5.0;
               // Five particles move out by elapsed*size/1000, reaching 0.9 size when the fade
               // ends.
               particleX = x + (float)(Math.cos(angle) * (double)elapsed * (double) size / 1000.0);
               float particleY = y + (float)(Math.sin(angle) * (double)elapsed * (double) size / 1000.0);
               HudDraw.drawTextureRegion(game.assets.bigBubbleTexture, particleX, particleY,
                     size, size, 256, 1024, 256, 256, (float)elapsed / 50.0F, 1.0F);
            }
         }

      }

      public void drawLabel(Canvas canvas) {
         // only draw pickup label after collection animation starts
         if (collected) {
            Paint paint = canvas.getPaint();
            // Alpha is set on the paint and restored afterwards so the fade does not leak into
            // later drawing.
            float savedAlpha = paint.alpha;
            paint.alpha = timer * 1.0F / 900.0F;
            canvas.setPaint(paint);
            long elapsed = 900L - timer;
            // Values above 9999 use a smaller text factor and a slightly lower start, so longer
            // numbers stay near the pickup.
            if (item.isGreaterThanLong(9999L)) {
               HudDraw.drawTextColored(size * 25.0F * elapsed / 18000.0F, x,
                     y + size * 0.7F - elapsed * size / 900.0F, size, "+" + item + " ", 1,
                     1.0F, 1.0F, 1.0F);
            } else {
               HudDraw.drawTextColored(size * 30.0F * elapsed / 18000.0F, x,
                     y + size * 0.63F - elapsed * size / 900.0F, size, "+" + item + " ", 1,
                     1.0F, 1.0F, 1.0F);
            }

            paint.alpha = savedAlpha;
            canvas.setPaint(paint);
         }
      }

      /**
       * Collects lottery pickup and optionally applies small bonus gain.
       *
       * @param touchX touch x
       * @param touchY touch y
       * @return true when pickup consumed
       */
      public boolean tryTap(int touchX, int touchY) {
         if ((float) touchX >= x && (float) touchY >= y && (float) touchX <= x + size && (float) touchY <= y + size
               && !collected) {
            collected = true;
            timer = 900L;
            // item is the same object passed to addPickup, so replacing its content with the
            // special buffer changes that instance for any other holder too; the label then shows
            // this buffer value.
            item.clear();
            item.add(game.game.state.getSpecialBuffer());
            game.game.state.rewardLottery();
            // The extra production is added only when recipe 62 is unlocked.
            if (game.game.isRecipeUnlocked(62)) {
               long extra = game.game.state.applyBonus(40L);
               game.game.state.addProduction(extra);
            }

            return true;
         } else {
            return false;
         }
      }

      /** Advances falling motion and bounce/fade lifetime for this pickup. */
      public void update(long delta) {
         if (!collected) {
            velocityY += 0.05F;
            // Horizontal drift scales with screen width and vertical motion with view height, so
            // the path keeps its shape on different displays.
            x += gravity * FormatUtil.averageOverMinute() * 20.0F * game.getScreenWidth() / 2000.0F;
            y += velocityY * FormatUtil.averageOverMinute() * 10.0F * game.getViewHeight() / 2000.0F;
            // On tall screens the floor is raised by a quarter of a size.
            if (game.isTallScreen()) {
               if (y > Gdx.graphics.getHeight() - size - size / 4 && velocityY > 0.0F) {
                  // The bounce fires only while moving down and keeps 60% of the speed: a velocity
                  // of 2.0 becomes -1.2, so each bounce is lower than the last.
                  velocityY = -velocityY * 0.6F;
               }
            } else if (y > Gdx.graphics.getHeight() - size && velocityY > 0.0F) {
               velocityY = -velocityY * 0.6F;
            }
         } else if (timer > 0L) {
            // Clamped at zero because update removes a collected pickup only when its timer is
            // exactly 0.
            timer -= delta;
            if (timer < 0L) {
               timer = 0L;
            }
         }

      }
   }

   /**
    * Falls straight down from a column picked by the offset table, and when tapped pays bonus
    * points plus tiered production before fading for 400 ms.
    */
   private class TimedBonus {
      boolean collected = false;
      long timer = 0L;
      final long value;
      int size;
      int startX;
      float velocity;
      float x;
      float y;

      TimedBonus(long bonusValue) {
         value = bonusValue;
         // Each bonus is 13% of view height, and the margin is 1/20 of the screen width.
         size = game.getViewHeight() * 13 / 100;
         int margin = game.getScreenWidth() / 20;
         velocity = 1.54F;
         // The unlock lowers the fall factor from 1.54 to 1.15, giving the player longer to tap.
         if (game.game.isRecipeUnlocked(27)) {
            velocity = 1.15F;
         }

         this.y = -this.size * 2;
         // The offset (0 to 10) spreads the bonus across the usable width. For a 1000×1000 view:
         // size 130, margin 50, and offset 7 gives 7*770/10 = 539, plus 45, so x = 584; offset 10
         // gives x = 815, which keeps the bonus inside the screen.
         this.x = this.startX = nextOffset() * (game.getScreenWidth() - size - margin * 2)
               / 10 + margin - margin / 10;
      }

      public void draw(Canvas canvas, boolean shadow) {
         if (!collected) {
            // The shadow and foreground passes wrap the ring texture in the screen's fadeToHalf
            // and applyTint calls.
            if (shadow) {
               game.fadeToHalf();
            } else {
               game.applyTint();
            }

            HudDraw.drawTextureRegion(game.assets.ringTexture, x, y,
                  size, size, 768, 0, 256, 256,
                  (float)(
                        Math.sin(7.0F * y / (float) game.getViewHeight()) * 8.0), 1.0F);
         } else {
            Paint paint = canvas.getPaint();
            float savedAlpha = paint.alpha;
            // Alpha is the remaining fade time over 400 ms, halved for the shadow, which is also
            // drawn black.
            float fadeAlpha = timer * 1.0F / 400.0F;
            float shade = 1.0F;
            if (shadow) {
               fadeAlpha /= 2.0F;
               shade = 0.0F;
            }

            canvas.setColor(shade, shade, shade, fadeAlpha);
            long elapsed = 400L - timer;

            for (int segIdx = 0; segIdx < 7; segIdx++) {
               double angle = 2.0 * (double) segIdx * Math.PI / 7.0;
               // Seven particles move out by elapsed*size/400, reaching one size when the fade
               // ends.
               float offsetX = x + (float)(Math.cos(angle) * (double)elapsed * (double) size / 400.0);
               float offsetY = y + (float)(Math.sin(angle) * (double)elapsed * (double) size / 400.0);
               HudDraw.drawTextureRegion(game.assets.ringTexture, offsetX,
                     offsetY, size, size, 768, 0, 256, 256, (float)elapsed / 50.0F, 1.0F);
            }

            HudDraw.drawTextColored(size * 30 * elapsed / 10000.0F, x,
                  y + size / 2.0F - elapsed * size / 500.0F, size, "+" + value, 1, 1.0F,
                  1.0F, 1.0F);
            // Restores the alpha saved before the fade; the colour set by setColor stays in place.
            paint.alpha = savedAlpha;
            canvas.setPaint(paint);
         }

      }

      /**
       * Collects and applies timed bonus based on unlock tier.
       *
       * @param touchX touch x
       * @param touchY touch y
       * @return true when bonus consumed
       */
      public boolean tryTap(int touchX, int touchY) {
         if ((float) touchX >= x && (float) touchY >= y && (float) touchX <= x + size && (float) touchY <= y + size
               && !collected) {
            collected = true;
            timer = 400L;
            // The base value and the click bonus are always paid; the production below depends on
            // unlocks.
            game.game.state.bonusPoints.addValue(value);
            game.game.state.addClickBonus(40);
            TaskConfig.markCell(game, 7, 1);
            // The else-if chain pays only the highest unlocked tier: 30 for recipe 49, otherwise 5
            // for recipe 18, otherwise 1 for recipe 7.
            if (game.game.isRecipeUnlocked(49)) {
               game.game.state.addProduction(game.game.state.applyBonus(30L));
            } else if (game.game.isRecipeUnlocked(18)) {
               game.game.state.addProduction(game.game.state.applyBonus(5L));
            } else if (game.game.isRecipeUnlocked(7)) {
               game.game.state.addProduction(game.game.state.applyBonus(1L));
            }

            return true;
         } else {
            return false;
         }
      }

      /** Advances downward fall and collection fade state for this bonus. */
      public void update(long delta) {
         if (!collected) {
            // The fall is scaled by view height, and the bonus is dropped by BubbleField.update
            // once it is more than 1.4 view heights down.
            y += velocity * FormatUtil.averageOverMinute() * 15.0F * game.getViewHeight() / 2000.0F;
         } else if (timer > 0L) {
            // Clamped at zero because update discards a collected bonus only when its timer is
            // exactly 0.
            timer -= delta;
            if (timer < 0L) {
               timer = 0L;
            }
         }

      }
   }
}
