/*
 * Shows a team token offer panel that asks for offer data when opened, shows a loading line until
 * a reply arrives, then draws either the offer (sprite, cost, reward and a buy button) or a
 * countdown to the next offer. activate sends the request and sets needsRefresh. applyOfferData
 * and onServerReply clear it and store the offer or the timing. draw, applyOfferData and
 * onServerReply are synchronized on the panel, so a frame never sees a half-applied reply. The buy
 * button's rectangle is set only in draw, so the touch handlers depend on a prior frame having
 * drawn an offer.
 */
package app.team;

import app.game.MapSync;
import app.game.ThreeFieldTuple;
import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.render.Paint;
import fontrender.Canvas;

public class TeamTokenPanel extends GameWidget {
   /**
    * Time of the last request sent from activate. Zero lets the next activate send at once.
    */
   private long lastSendTime;
   private long offerStart;
   /**
    * Default countdown length of 12 hours, 43,200,000 ms. It is replaced only when a no-offer
    * reply carries a third field.
    */
   private long offerDuration = 12L * 60L * 60L * 1000L;
   /**
    * Null means no offer is available, and draw then shows the countdown instead.
    */
   private ThreeFieldTuple offer;
   private GameScreen context;
   private PressableArea buyButton;
   /**
    * Frames drawn since loading ended, held at 15. No code here resets it, so the fade runs only
    * once per panel.
    */
   private long fadeTicks = 0;
   /**
    * True from a request until a reply is applied. While set, draw shows only the loading text and
    * onTouchDown ignores the button.
    */
   private boolean needsRefresh;

   public TeamTokenPanel(GameScreen gameScreen) {
      super("teamTokens", 52, 70, true);
      this.context = gameScreen;
      this.buyButton = new PressableArea();
   }

   /**
    * Each of the offer's first three values must be covered by the matching MapSync getter. A
    * single shortfall makes the result false.
    */
   private boolean hasEnoughTokens() {
      return MapSync.getCooldownB() >= offer.getFirst() && MapSync.getCooldownC() >= offer.getSecond() && MapSync.getCooldownD() >= offer.getThird();
   }

   @Override
   public void deactivate() {
      super.deactivate();
   }

   @Override
   public void activate() {
      super.activate();
      // Requests are limited to one per 2000 ms. Reopening 1500 ms after a send neither sends nor
      // sets needsRefresh, so the stored offer is shown again.
      if (System.currentTimeMillis() - this.lastSendTime > 2000L) {
         this.context.game.network.connection.packetLog.logEvent("06", "");
         this.lastSendTime = System.currentTimeMillis();
         this.needsRefresh = true;
      }
   }

   @Override
   public synchronized void draw(GameScreen guiGame, Canvas fontBatch) {
      float textSize;
      float textX;
      float textY;
      float textWidth;
      String message;
      if (this.needsRefresh) {
         textSize = this.buttonSize * 40 / 100.0F;
         textX = this.x;
         textY = (float)this.y + this.width * 63 / 100.0F;
         textWidth = this.width;
         message = LanguageManager.translate("loading");
      } else {
         // The counter advances once per drawn frame, not per elapsed time.
         ++this.fadeTicks;
         if (this.fadeTicks > 15L) {
            this.fadeTicks = 15L;
         }

         // fade the text in over the first frames
         Paint paint = fontBatch.paint();
         // With fadeTicks at 5, the text is drawn at 5/15, one third of its normal alpha.
         paint.alpha = paint.alpha * (float)this.fadeTicks / 15.0F;
         fontBatch.setPaint(paint);
         if (this.offer != null) {
            int imageHeight = this.width * 25 / 100;
            int imageY = this.y + this.width * 28 / 100;
            int imageX = this.x + this.width / 2 - imageHeight / 2;
            int spriteIndex = 141;
            // The default sprite 141 is used unless bestScore is at least 100. Later checks
            // override earlier ones, so an offer with first=14 and second=2 goes 141 → 133 → 172.
            if (guiGame.game.player.bestScore.get() >= 100L) {
               if (this.offer.getSecond() == 2L) {
                  spriteIndex = 133;
               }

               if (this.offer.getFirst() >= 12L && this.offer.getFirst() <= 15L) {
                  spriteIndex = 172;
               }

               if (this.offer.getFirst() >= 16L && this.offer.getFirst() <= 19L) {
                  spriteIndex = 195;
               }
            }

            // The same sprite is drawn twice: first shifted by imageHeight/35 after fadeToHalf,
            // then unshifted after applyTint, so the faded copy sits under the tinted one.
            HudDraw.setOffsetFromInt(imageHeight / 35);
            guiGame.fadeToHalf();
            HudDraw.drawSprite((float)imageX, (float)imageY, (float)imageHeight, (float)imageHeight, 1.0F, spriteIndex);
            HudDraw.setOffsetFromInt(0);
            guiGame.applyTint();
            HudDraw.drawSprite((float)imageX, (float)imageY, (float)imageHeight, (float)imageHeight, 1.0F, spriteIndex);
            float titleSize = (float)this.buttonSize * 40.0F / 100.0F;
            float titleUpPosition = this.x;
            float titleDownPosition = (float)this.y + (float)this.width * 20.0F / 100.0F;
            int titleWidth = this.width;
            HudDraw.drawText(titleSize, titleUpPosition, titleDownPosition, (float)titleWidth, LanguageManager.translate("offerAvailable") + ":");
            int iconSize = this.width * 10 / 100;
            int iconBoxWidth = this.width * 90 / 100;
            int iconBoxHeight = this.width * 50 / 100;
            int iconY = this.y + this.width * 47 / 100 + iconSize;
            int iconX = this.x + this.width / 2 - iconBoxWidth / 2;
            HudDraw.drawIconSprite((float)iconX, (float)iconY, (float)iconBoxWidth, (float)iconBoxHeight, (byte)0, 4);
            float costColumnX = (float)this.buttonSize * 40.0F / 100.0F;
            float costColumnY = this.x;
            float costColumnUpY = (float)this.y + (float)this.width * 50.0F / 100.0F + (float)iconSize;
            int costColumnWidth = this.width;
            HudDraw.drawText(costColumnX, costColumnY, costColumnUpY, (float)costColumnWidth, LanguageManager.translate("cost") + ":");
            float rewardColumnX = (float)this.buttonSize * 40.0F / 100.0F;
            float rewardColumnY = this.x;
            float rewardColumnUpY = (float)this.y + (float)this.width * 76.0F / 100.0F + (float)iconSize;
            int rewardColumnWidth = this.width;
            HudDraw.drawText(rewardColumnX, rewardColumnY, rewardColumnUpY, (float)rewardColumnWidth, LanguageManager.translate("reward") + ":");
            // The integer math truncates at each step. For width 200: 200*40/100=80, 80*24/100=19,
            // so boxHeight is 19, iconPanelWidth is 46 and iconPanelHeight is 14*19/10=26.6.
            float boxHeight = this.width * 40 / 100 * 24 / 100;
            float iconPanelWidth = this.width * 23 / 100;
            float iconPanelHeight = 14.0F * boxHeight / 10.0F;
            float singleShowY = (float)this.y + (float)this.width * 60.0F / 100.0F + (float)iconSize;
            float multipleShowY = (float)this.y + (float)this.width * 84.0F / 100.0F + (float)iconSize;
            float timeX = this.width * 40 / 100;
            // The three cost columns share one width. They are spaced 127% of iconPanelWidth apart
            // around a center near 52% of the width, so for width 200 the center is x+81 and its
            // neighbours are 58.42 away on each side.
            float leftColumn = (float)this.x + (float)this.width * 52.0F / 100.0F - iconPanelWidth / 2.0F - 127.0F * iconPanelWidth / 100.0F;
            float centerColumn = (float)this.x + (float)this.width * 52.0F / 100.0F - iconPanelWidth / 2.0F;
            float rightColumn = (float)this.x + (float)this.width * 52.0F / 100.0F - iconPanelWidth / 2.0F + 127.0F * iconPanelWidth / 100.0F;
            float centeredX = (float)this.x + (float)this.width / 2.0F - timeX / 2.0F;
            HudDraw.drawIconSprite(centeredX, multipleShowY, timeX, boxHeight, (byte)0, 2);
            HudDraw.drawIconSprite(leftColumn, singleShowY, iconPanelWidth, boxHeight, (byte)0, 2);
            HudDraw.drawIconSprite(centerColumn, singleShowY, iconPanelWidth, boxHeight, (byte)0, 2);
            HudDraw.drawIconSprite(rightColumn, singleShowY, iconPanelWidth, boxHeight, (byte)0, 2);
            HudDraw.drawTexture(guiGame.assets.texture, centeredX - 32.0F * iconPanelHeight / 100.0F, multipleShowY + 0.48F * boxHeight - iconPanelHeight / 2.0F, iconPanelHeight, iconPanelHeight, 0, 768, 256, 256);
            HudDraw.drawTextureRegion(guiGame.assets.texture, leftColumn - 32.0F * iconPanelHeight / 100.0F, singleShowY + 0.46F * boxHeight - iconPanelHeight / 2.0F, iconPanelHeight, iconPanelHeight, 256, 1536, 256, 256, 0.0F, 1.2F);
            HudDraw.drawTextureRegion(guiGame.assets.texture, centerColumn - 32.0F * iconPanelHeight / 100.0F, singleShowY + 0.48F * boxHeight - iconPanelHeight / 2.0F, iconPanelHeight, iconPanelHeight, 0, 1536, 256, 256, 0.0F, 1.2F);
            HudDraw.drawTextureRegion(guiGame.assets.texture, rightColumn - 30.0F * iconPanelHeight / 100.0F, singleShowY + 0.48F * boxHeight - iconPanelHeight / 2.0F, iconPanelHeight, iconPanelHeight, 256, 1280, 256, 256, 0.0F, 1.2F);
            // The fourth tuple value goes in the wide box on the reward row. The first three go in
            // the cost columns in order, matching what hasEnoughTokens compares.
            HudDraw.drawTextColored(0.065F * (float)this.width, centeredX, multipleShowY + 0.054F * timeX, 0.9F * timeX, FormatUtil.formatLong(this.offer.getFourth()), 16, 1.0F, 1.0F, 1.0F);
            HudDraw.drawTextColored(0.065F * (float)this.width, leftColumn, singleShowY + 0.24F * boxHeight, 0.85F * iconPanelWidth, FormatUtil.formatLong(this.offer.getFirst()), 16, 1.0F, 1.0F, 1.0F);
            HudDraw.drawTextColored(0.065F * (float)this.width, centerColumn, singleShowY + 0.24F * boxHeight, 0.85F * iconPanelWidth, FormatUtil.formatLong(this.offer.getSecond()), 16, 1.0F, 1.0F, 1.0F);
            HudDraw.drawTextColored(0.065F * (float)this.width, rightColumn, singleShowY + 0.24F * boxHeight, 0.85F * iconPanelWidth, FormatUtil.formatLong(this.offer.getThird()), 16, 1.0F, 1.0F, 1.0F);
            // The button rectangle sits 1.15 widths below the top. It is rebuilt each frame and
            // reused by the touch handlers.
            this.buyButton.width = (float)this.width * 0.55F;
            this.buyButton.height = (float)this.width * 0.14F;
            this.buyButton.y = (float)this.y + (float)this.width * 1.15F;
            this.buyButton.x = (float)this.x + ((float)this.width - this.buyButton.width) / 2.0F;
            // The card is flagged when the player lacks enough tokens. onTouchUp repeats the same
            // check before sending.
            HudDraw.drawCardFlagged(this.buyButton, !this.hasEnoughTokens());
            float btnSize = 0.058F * (float)this.width;
            float btnUpPosition = this.buyButton.x;
            float btnDownPosition = this.buyButton.y + this.buyButton.height * 0.36F;
            float btnWidth = this.buyButton.width;
            HudDraw.drawText(btnSize, btnUpPosition, btnDownPosition, btnWidth, LanguageManager.translate("buy"));
            // Returning here skips the shared drawText at the end, which is used only by the
            // loading and countdown paths.
            return;
         }

         // The time left is offerDuration minus play time since offerStart. With offerStart 1,000,
         // play time 3,601,000 and the default 43,200,000, it comes to 39,600,000 ms.
         long now = guiGame.game.network.getPlayTime();
         now -= this.offerStart;
         now = this.offerDuration - now;
         // When the countdown runs out, lastSendTime is reset so the next activate requests fresh
         // data at once. The rest of this frame still draws.
         if (now <= 0L) {
            this.lastSendTime = 0L;
            this.deactivate();
         }

         // Only the text size changes per language: 37% of buttonSize for Russian, 34% for French
         // and 40% otherwise. Positions are the same.
         if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
            float labelSize = this.buttonSize * 37 / 100.0F;
            float labelX = this.x;
            float upPosition = (float)this.y + (float)this.width * 61.0F / 100.0F;
            int length = this.width;
            HudDraw.drawText(labelSize, labelX, upPosition, (float)length, LanguageManager.translate("currentlyNoOffer"));
            textSize = this.buttonSize * 37 / 100.0F;
            textX = this.x;
            textY = (float)this.y + (float)this.width * 68.0F / 100.0F;
            textWidth = this.width;
            message = LanguageManager.translate("nextOfferIn") + " " + FormatUtil.formatDuration(now);
         } else if (LanguageManager.currentLanguage.equals(LanguageManager.frenchCode)) {
            float labelSize = this.buttonSize * 34 / 100.0F;
            float labelX = this.x;
            float upPosition = (float)this.y + (float)this.width * 61.0F / 100.0F;
            int length = this.width;
            HudDraw.drawText(labelSize, labelX, upPosition, (float)length, LanguageManager.translate("currentlyNoOffer"));
            textSize = this.buttonSize * 34 / 100.0F;
            textX = this.x;
            textY = (float)this.y + (float)this.width * 68.0F / 100.0F;
            textWidth = this.width;
            message = LanguageManager.translate("nextOfferIn") + " " + FormatUtil.formatDuration(now);
         } else {
            float labelSize = this.buttonSize * 40 / 100.0F;
            float labelX = this.x;
            float upPosition = (float)this.y + (float)this.width * 61.0F / 100.0F;
            int length = this.width;
            HudDraw.drawText(labelSize, labelX, upPosition, (float)length, LanguageManager.translate("currentlyNoOffer"));
            textSize = this.buttonSize * 40 / 100.0F;
            textX = this.x;
            textY = (float)this.y + (float)this.width * 68.0F / 100.0F;
            textWidth = this.width;
            message = LanguageManager.translate("nextOfferIn") + " " + FormatUtil.formatDuration(now);
         }
      }

      HudDraw.drawText(textSize, textX, textY, textWidth, message);
   }

   @Override
   public void onTouchDown(int x, int y) {
      super.onTouchDown(x, y);
      // A press can start only when an offer is shown and no request is pending.
      if (!this.needsRefresh && this.offer != null) {
         this.buyButton.tryPress(x, y);
      }
   }

   @Override
   public void onTouchMove(int x, int y) {
      super.onTouchMove(x, y);
   }

   @Override
   public void onTouchUp(int x, int y) {
      super.onTouchUp(x, y);
      // A purchase needs the release to finish a press on the button and enough tokens at that
      // moment. needsRefresh then holds the loading view until applyOfferData or onServerReply
      // arrives.
      if (this.buyButton.tryRelease(x, y) && this.hasEnoughTokens()) {
         this.context.game.network.connection.packetLog.logEvent("07", "0");
         this.needsRefresh = true;
      }
   }

   @Override
   public void advanceProgress(long dt) {
      super.advanceProgress(dt);
   }

   /**
    * The reply is colon-separated. A first field of "0" means no offer: "0:5000:3600000" sets
    * offerStart 5000 and duration 3,600,000 and clears the offer. Any other first field hands the
    * text of the second field before its first ';' to ThreeFieldTuple. Data with no ':' throws
    * ArrayIndexOutOfBoundsException, and a non-numeric time throws NumberFormatException, after
    * needsRefresh has already been cleared.
    */
   public synchronized void applyOfferData(String data) {
      this.needsRefresh = false;
      String[] parts = data.split(":");
      if (parts[0].equals("0")) {
         this.offerStart = Long.parseLong(parts[1]);
         if (parts.length > 2) {
            this.offerDuration = Long.parseLong(parts[2]);
         }

         this.offer = null;
      } else {
         String[] values = parts[1].split(";");
         this.offer = new ThreeFieldTuple(values[0]);
      }
   }

   /**
    * A reply of exactly "EE" shows the rank popup and keeps the panel open. Any other reply closes
    * it. needsRefresh is cleared in both cases.
    */
   public synchronized void onServerReply(String data) {
      this.needsRefresh = false;
      if (data.equals("EE")) {
         this.context.game.hudSystem.popup
            .showActionA(LanguageManager.translate("info"), LanguageManager.translate("higherRankNeeded"));
      } else {
         this.deactivate();
      }
   }
}
