/*
 * Animates a level-up banner that drops in from the top edge, pauses, and slides back out, with a
 * translated heading and a line stating an amount taken from a BigNumber. start stores the amount
 * and resets both timers. advance moves elapsed along a 0 to 1000 timeline, stalling once it
 * passes 500 until holdElapsed reaches 2000. draw renders only while elapsed is below 1000.
 */
package app.hud;

import app.game2.GameScreen;
import app.numeric.BigNumber;

public class LevelUpEffect
{
    /**
     * Amount shown through toDisplayText; only start sets it, and draw reads it only after start
     * has run.
     */
    private BigNumber player;
    private final long riseDuration;
    private final long displayDuration;
    private long elapsed;
    private long holdElapsed;
    
    public LevelUpEffect() {
        this.riseDuration = 1000L;
        this.displayDuration = 2000L;
        // Both timers start at their end values, so the banner stays hidden until start is called.
        this.elapsed = this.riseDuration;
        this.holdElapsed = this.displayDuration;
    }
    
    public void draw(final GameScreen gameScreen) {
        if (this.elapsed < this.riseDuration) {
            final float bannerWidth = gameScreen.getViewHeight() * 0.5f;
            final float bannerHeight = bannerWidth * 0.25f;
            final float bannerX = (gameScreen.getScreenWidth() - bannerWidth) / 2.0f;
            // y = -h + sin(elapsed*0.18 degrees)*h: elapsed 0 gives -h, just above the screen, 500
            // gives 0, and 1000 gives -h again.
            float bannerY = -bannerHeight + (float)(Math.sin(Math.toRadians(this.elapsed * 180L / 1000.0f)) * bannerHeight);
            if (gameScreen.isTallScreen()) {
                // On tall screens bannerWidth*25/100 equals bannerHeight, so the banner peaks at
                // -h/2, and the extra copy drawn next sits directly above it.
                bannerY = (int)(Math.sin(Math.toRadians(this.elapsed * 180L / 1000.0f)) * bannerWidth * 25.0 / 100.0) - 6.0f * bannerHeight / 4.0f;
            }
            if (gameScreen.isTallScreen()) {
                HudDraw.drawIconSprite(bannerX, bannerY - bannerHeight, bannerWidth, bannerHeight, (byte)0, 2);
            }
            HudDraw.drawIconSprite(bannerX, bannerY, bannerWidth, bannerHeight, (byte)0, 2);
            // These three languages get smaller heading text placed lower in the banner.
            if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode) || LanguageManager.currentLanguage.equals(LanguageManager.polishCode) || LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)) {
                HudDraw.drawText(0.08f * bannerWidth, 0.0f, 0.25f * bannerHeight + bannerY, gameScreen.getScreenWidth(), LanguageManager.translate("LEVEL_UP"));
            }
            else {
                HudDraw.drawText(0.1f * bannerWidth, 0.0f, 0.17f * bannerHeight + bannerY, gameScreen.getScreenWidth(), LanguageManager.translate("LEVEL_UP"));
            }
            final String displayText = this.player.toDisplayText();
            float textSize;
            float textY;
            float screenWidth;
            StringBuilder sb;
            // German uses slightly smaller and lower text. Turkish and Russian append fixed
            // suffixes, and the rest build the line from the translated keys youGot1, magnets and
            // youGot2.
            if (!LanguageManager.currentLanguage.equals(LanguageManager.germanCode)) {
                if (LanguageManager.currentLanguage.equals(LanguageManager.turkishCode)) {
                    textSize = bannerWidth * 0.051f;
                    textY = bannerY + bannerHeight * 0.68f;
                    screenWidth = gameScreen.getScreenWidth();
                    sb = new StringBuilder();
                    sb.append(displayText);
                    sb.append(" M\u0131knat\u0131s Kazand\u0131n!");
                }
                else if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
                    textSize = bannerWidth * 0.051f;
                    textY = bannerY + bannerHeight * 0.68f;
                    screenWidth = gameScreen.getScreenWidth();
                    sb = new StringBuilder();
                    sb.append(LanguageManager.translate("youGot1"));
                    sb.append(" ");
                    sb.append(displayText);
                    sb.append(" \u041c\u0430\u0433\u043d\u0438\u0442\u043e\u0432!");
                }
                else {
                    textSize = bannerWidth * 0.051f;
                    textY = bannerY + bannerHeight * 0.68f;
                    screenWidth = gameScreen.getScreenWidth();
                    sb = new StringBuilder();
                    sb.append(LanguageManager.translate("youGot1"));
                    sb.append(" ");
                    sb.append(displayText);
                    sb.append(" ");
                    sb.append(LanguageManager.translate("magnets"));
                    sb.append(LanguageManager.translate("youGot2"));
                    sb.append("!");
                }
            }
            else {
                textSize = bannerWidth * 0.047f;
                textY = bannerY + bannerHeight * 0.69f;
                screenWidth = gameScreen.getScreenWidth();
                sb = new StringBuilder();
                sb.append(LanguageManager.translate("youGot1"));
                sb.append(" ");
                sb.append(displayText);
                sb.append(" ");
                sb.append(LanguageManager.translate("magnets"));
                sb.append(LanguageManager.translate("youGot2"));
                sb.append("!");
            }
            HudDraw.drawText(textSize, 0.0f, textY, screenWidth, sb.toString());
        }
    }
    
    public void start(final BigNumber player) {
        this.player = player;
        this.elapsed = 0L;
        this.holdElapsed = 0L;
    }
    
    public void advance(final long delta) {
        if (this.elapsed < this.riseDuration) {
            final long holdElapsed = this.holdElapsed;
            final long displayDuration = this.displayDuration;
            // after half of the rise, hold the banner until the display time is over
            if (this.elapsed > 500L && holdElapsed < displayDuration) {
                this.holdElapsed += delta;
                return;
            }
            this.elapsed += delta;
        }
    }
}
