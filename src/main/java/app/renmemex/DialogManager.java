/*
 * Leaderboard widget that keeps up to four tabs of ranked entries parsed from one server string
 * and draws the selected tab as a scrolling list of cards that fades in. Each inner Entry records
 * its on-screen rectangle while drawing, and the touch handlers hit-test against that rectangle,
 * so a frame must be drawn before taps can land on cards. A card opens a player profile only on a
 * press and release inside it with no drag in between. When a tab has no data, or the data is over
 * five seconds old, the widget sets loading and calls packetLog.logClear. parseScores fills the
 * tabs, clears loading and merges in the local player's own best scores.
 */
package app.renmemex;

import app.core.Platform;
import app.game.ScheduledItem;
import app.game.TextCodec;
import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.hud.ScrollPhysics;
import app.paint.Paint;
import fontrender.Canvas;

public class DialogManager extends GameWidget {
  
  private final GameScreen context;
  private final PressableArea panel;
  private final ScrollPhysics scroller;
  private long lastRefreshTime;
  /**
   * One array per tab, indexed by selectedTab. Each slot is null until parseScores runs.
   */
  private final Entry[] entries[];
  /**
   * Total pixel height of the current list, set at the end of draw and used by advanceProgress to
   * bound scrolling.
   */
  private int listHeight;
  private int selectedTab = 0;
  /**
   * While true, draw shows only the loading text. parseScores clears it.
   */
  private boolean loading = false;
  /**
   * Frame counter clamped to 0..15 that drives the list fade-in. parseScores resets it when real
   * data arrives.
   */
  private long revealProgress = 0;
  
  private class Entry {
    
    private final String playerName, teamName;
    private long score;
    private float entryX, entryY, entryWidth, entryHeight;
    private boolean pressed;
    
    /**
     * Expects "playerName,teamName,score": "u1,Bob,42" gives playerName "u1" and score 42, with
     * the team name decoded. Fewer than three fields throws ArrayIndexOutOfBoundsException, and a
     * non-numeric score throws NumberFormatException.
     */
    public Entry(String entry) {
      playerName = entry.split(",")[0];
      teamName = TextCodec.decodeSpecialChars(entry.split(",")[1]);
      score = Long.parseLong(entry.split(",")[2]);
    }
    
    /**
     * Applied only to tab 2 in parseScores: a score of 800 becomes 570, while 300 is left
     * unchanged.
     */
    public void capScore() {
      if (score > 570) {
        score = 570;
      }
    }
    
    /**
     * The rectangle is stored even when the card is off-screen, so hit-testing always uses the
     * latest layout. Backgrounds are drawn only when the card overlaps the area below the top 15%
     * of the view. share marks the local player's own card, which uses sprite set 9 and shows no
     * pressed state.
     */
    public void draw(GameScreen context, float x, float y, float width, float height, int rank, int selectedTab, boolean share) {
      this.entryX = x;
      this.entryY = y;
      this.entryWidth = width;
      this.entryHeight = height;
      if (y + height > context.getViewHeight() * 0.15F && y < Platform.graphics.getHeight()) {
        if (share) {
          HudDraw.drawIconSprite(x, y + height / 2, width, height / 2, (byte) 9, 0);
        } else {
          if (pressed) {
            HudDraw.drawIconSprite(x, y + height / 2, width, height / 2, (byte) 0, 1);
          } else {
            HudDraw.drawIconSprite(x, y + height / 2, width, height / 2, (byte) 0, 3);
          }
        }
        HudDraw.drawIconSprite(x, y, width, height / 2, share ? (byte) 9 : (byte) 0, share ? 1 : pressed ? 2 : 4);
      }
      // The medal size is 15% of the card width; a width of 400 gives 60, so the medal parts are
      // 60x45 and 60x30.
      float separator_size = 15 * width / 100;
      // the top three ranks get a medal
      if (rank < 4) {
        // Ranks 1, 2 and 3 pick sprite pairs 0/1, 2/3 and 4/5.
        HudDraw.drawIconSprite(x + width * 0.05F, y + width * 0.05F, separator_size, 3 * separator_size / 4, (byte) 5, 2 * (rank - 1));
        HudDraw.drawIconSprite(x + width * 0.05F, y + width * 0.05F + separator_size / 2, separator_size, separator_size / 2, (byte) 5, 2 * (rank - 1) + 1);
      }
      HudDraw.drawIconSprite(x + width * 0.32F, y + height * 0.59F, width * 0.24F, width * 0.08F, (byte) 0, pressed && !share ? 0 : 2);
      // Tab 2 draws a sprite. The other tabs cut a region out of the icon atlas: tab 0 at (768,0),
      // tab 1 at (512,0) as 256x256, and tab 3 at (512,896) as 128x128.
      if (selectedTab == 2) {
        HudDraw.drawSprite(x + width * 0.325F, y + height * 0.605F, width * 0.07F, width * 0.07F, 1.0F, 1);
      } else {
        if (selectedTab == 0) {
          HudDraw.drawTexture(context.assets.icons, x + width * 0.33F, y + height * 0.6F, width * 0.07F, width * 0.07F, 768, 0, 256, 256);
        } else {
          HudDraw.drawTexture(context.assets.icons, x + width * 0.325F, y + height * 0.605F, width * 0.07F, width * 0.07F, 512, selectedTab == 1 ? 0 : 896, selectedTab == 1 ? 256 : 128, selectedTab == 1 ? 256 : 128);
        }
      }
    }
    
    /**
     * Relies on the rectangle stored by draw. The team name is skipped off-screen, but the rank
     * and score are always issued. Tab 1 uses the compact number format.
     */
    public void drawRank(GameScreen context, int rank, int tab) {
      if (this.entryY + this.entryHeight > context.getViewHeight() * 0.15F && this.entryY < Platform.graphics.getHeight()) {
        HudDraw.drawText(25 * entryHeight / 100, this.entryX + 8 * this.entryWidth / 100, this.entryY + 19 * this.entryHeight / 100, this.entryWidth, getTeamName());
      }
      HudDraw.drawText(32 * entryHeight / 100, this.entryX, this.entryY + 39 * this.entryHeight / 100, 24 * this.entryWidth / 100, rank + "");
      HudDraw.drawTextAligned(0.17F * entryHeight, this.entryX, this.entryY + 0.68F * this.entryHeight, 0.54F * this.entryWidth, tab == 1 ? FormatUtil.formatCompact(getScore()) : FormatUtil.formatLong(getScore()), 16);
    }
    
    public String getPlayerName() {
      return this.playerName;
    }
    
    public String getTeamName() {
      return this.teamName;
    }
    
    public long getScore() {
      return this.score;
    }
    
    /**
     * Bounds are inclusive on all four edges.
     */
    public void press(int x, int y) {
      if (x >= this.entryX && x <= this.entryX + this.entryWidth) {
        if (y >= this.entryY && y <= this.entryY + this.entryHeight) {
          pressed = true;
        }
      }
    }
    
    /**
     * pressed is cleared on every call, so release(-1,-1) acts as a cancel. The profile opens only
     * if this same card was pressed. This block reads the outer selectedTab field, not a
     * parameter, so tab 0 passes the score as the limit and every other tab passes -1.
     */
    public void release(int x, int y) {
      if (x >= this.entryX && x <= this.entryX + this.entryWidth) {
        if (y >= this.entryY && y <= this.entryY + this.entryHeight) {
          if (pressed) {
            ScheduledItem item = new ScheduledItem(playerName, teamName);
            item.setLimit(selectedTab == 0 ? score : -1);
            context.game.hudSystem.leaderboard.deactivate();
            context.game.hudSystem.playerProfile.showPlayer(item);
            context.game.network.connection.packetLog.logUpdate(playerName);
          }
        }
      }
      pressed = false;
    }
  }
  
  public DialogManager(GameScreen context) {
    super("leaderboards", 52, 75, true);
    this.context = context;
    this.panel = new PressableArea();
    this.scroller = new ScrollPhysics();
    // Four tabs, each left null until parseScores fills it.
    this.entries = new Entry[4][];
  }
  
  // Inserts the local player's score in rank order unless the player is already listed
  private void insertEntry(int arrayID, long score) {
    // The default slot is the last one, so a score that beats no entry overwrites the bottom row.
    int position = entries[arrayID].length - 1;
    for (int i = 0; i < entries[arrayID].length; i++) {
      // If the local user is already listed, the list is left unchanged.
      if (entries[arrayID][i].getPlayerName().equals(context.game.network.connection.credentials.getUserId())) {
        return;
      }
    }
    // Picks the first entry with a strictly lower score, so a tied score goes below the existing
    // entries.
    for (int i = 0; i < entries[arrayID].length; i++) {
      if (score > entries[arrayID][i].getScore()) {
        position = i;
        break;
      }
    }
    // Shifts entries down one place and drops the last. For [90,50,10] and a score of 60, the
    // position is 1 and the result is [90,60,50].
    for (int i = entries[arrayID].length - 2; i >= position; i--) {
      entries[arrayID][i + 1] = entries[arrayID][i];
    }
    entries[arrayID][position] = new Entry(context.game.network.connection.credentials.getUserId() + "," + TextCodec.encodeSpecialChars(context.game.network.connection.credentials.getName()) + "," + score);
  }
  
  private void loadLocalScores() {
    // Index 0 is stars and index 1 is golden scrap, matching tabs 0 and 1.
    long[] localBests = {context.game.player.prestige.stars.get(), context.game.player.prestige.goldenScrap.get()};
    for (int t = 0; t < localBests.length; t++) {
      // Inserts only into a non-empty tab and only when the score beats the last row, so the tab
      // length never changes.
      if (entries[t].length > 0 && localBests[t] > entries[t][entries[t].length - 1].getScore()) {
        insertEntry(t, localBests[t]);
      }
    }
  }
  
  @Override
  public void draw(GameScreen context, Canvas c) {
    // The panel is the tab-switch button in the right half of the header.
    this.panel.x = this.x + 0.47F * this.width;
    this.panel.y = this.y + this.buttonSize + 0.055F * this.width;
    this.panel.width = 0.47F * this.width;
    this.panel.height = 0.12F * this.width;
    // The font size, offset and width of the "sortBy" label are tuned per language.
    if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
      HudDraw.drawTextColored(0.045F * this.width, this.x, this.panel.y + this.panel.height * 0.32F, 0.53F * this.width, LanguageManager.translate("sortBy") + ":   ", 1, 0.1F, 0.1F, 0.1F);
    } else if (LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)) {
      HudDraw.drawTextColored(0.05F * this.width, this.x, this.panel.y + this.panel.height * 0.31F, 0.53F * this.width, LanguageManager.translate("sortBy") + ":   ", 1, 0.1F, 0.1F, 0.1F);
    } else if (LanguageManager.currentLanguage.equals(LanguageManager.spanishCode) || LanguageManager.currentLanguage.equals(LanguageManager.portugueseCode) || LanguageManager.currentLanguage.equals(LanguageManager.italianCode)) {
      HudDraw.drawTextColored(0.055F * this.width, this.x, this.panel.y + this.panel.height * 0.3F, 0.5F * this.width, LanguageManager.translate("sortBy") + ":", 1, 0.1F, 0.1F, 0.1F);
    } else {
      HudDraw.drawTextColored(0.06F * this.width, this.x, this.panel.y + this.panel.height * 0.26F, 0.525F * this.width, LanguageManager.translate("sortBy") + ":", 1, 0.1F, 0.1F, 0.1F);
    }
    HudDraw.drawIconSprite(this.panel.x, this.panel.y, this.panel.width, this.panel.height * 3 / 4, (byte) 3, this.panel.pressed ? 1 : 3);
    HudDraw.drawIconSprite(this.panel.x, this.panel.y + this.panel.height / 2, this.panel.width, this.panel.height / 2, (byte) 3, this.panel.pressed ? 0 : 2);
    if (selectedTab == 0 && LanguageManager.currentLanguage.equals(LanguageManager.turkishCode)) {
      HudDraw.drawText(0.049F * this.width, this.panel.x, this.panel.y + this.panel.height * 0.355F, this.panel.width, "Yıldıza Göre");
    } else {
      if (selectedTab == 3 && (LanguageManager.currentLanguage.equals(LanguageManager.polishCode) || LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode))) {
        HudDraw.drawText(0.04F * this.width, this.panel.x, this.panel.y + this.panel.height * 0.37F, this.panel.width, LanguageManager.translate("teamChallenge"));
      } else {
        HudDraw.drawText(0.049F * this.width, this.panel.x, this.panel.y + this.panel.height * 0.355F, this.panel.width, selectedTab == 2 ? "Max. " + LanguageManager.translate("barrel") : selectedTab == 0 ? LanguageManager.translate("stars") : selectedTab == 1 ? LanguageManager.translate("goldenScrap") : LanguageManager.translate("teamChallenge"));
      }
    }
    // A tab with no data starts a load once and does not repeat while loading is set.
    if (entries[selectedTab] == null && !loading) {
      context.game.network.connection.packetLog.logClear();
      loading = true;
    }
    if (loading) {
      HudDraw.drawText(40 * this.height / 1000.0F, this.x, context.getViewHeight() * 0.46F, this.width, LanguageManager.translate("loading"));
      return;
    }
    // Checks tab 0 rather than the selected tab. parseScores leaves every tab empty for "AC", "EE"
    // or "", which gives this no-connection message.
    if (entries[0].length == 0) {
      HudDraw.drawText(40 * this.height / 1000.0F, this.x, this.y + this.width * 0.65F, this.width, LanguageManager.translate("teamsNoConnectionText1"));
      HudDraw.drawText(40 * this.height / 1000.0F, this.x, this.y + this.width * 0.73F, this.width, LanguageManager.translate("teamsNoConnectionText2"));
      return;
    }
    HudDraw.drawRectangle(this.x, this.y + 25 * this.height / 100.0F, this.width, this.height - 25 * this.height / 100.0F);
    revealProgress++;
    if (revealProgress > 15) {
      revealProgress = 15;
    }
    // fade the list in over the first frames
    Paint paint = c.getColor();
    // Scales the current alpha by revealProgress/15; on frame 3 that is 0.2 of full alpha.
    paint.alpha = paint.alpha * revealProgress / 15.0F;
    c.setColor(paint);
    float width2 = 80 * this.width / 100.0F;
    float buttonHeight = 20 * this.width / 100.0F;
    float width3 = this.x + (this.width - width2) * 0.5F;
    int id2 = 0;
    for (Entry p : entries[selectedTab]) {
      // Rows are spaced 1.2 card heights apart. The scroll offset is scaled by
      // width/(viewHeight*sizePercent/100) to convert it to pixels.
      int posY = (int) (this.y + 28 * this.height / 100.0F + 1.2F * buttonHeight * id2 + (double) scroller.getOffset() * this.width / ((double) context.getViewHeight() * this.sizePercent / 100.0));
      if (p != null && posY + buttonHeight >= this.y && posY <= this.y + this.height) {
        // All card sprites are drawn in a first pass, so each label from the second pass sits
        // above every card background.
        p.draw(context, width3, posY, width2, buttonHeight, id2 + 1, selectedTab, context.game.network.connection.credentials.getUserId().equals(p.getPlayerName()));
      }
      id2++;
    }
    id2 = 0;
    for (Entry p : entries[selectedTab]) {
      int posY = (int) (this.y + 28 * this.height / 100.0F + buttonHeight * 1.2F * id2 + (double) scroller.getOffset() * this.width / ((double) context.getViewHeight() * this.sizePercent / 100.0));
      if (p != null && posY + buttonHeight >= this.y && posY <= this.y + this.height) {
        p.drawRank(context, id2 + 1, selectedTab);
      }
      id2++;
    }
    // Flushed before the alpha is restored, so the batched list draws take the faded alpha.
    HudDraw.flush();
    paint.alpha = getFillRatio();
    c.setColor(paint);
    // For 10 entries and buttonHeight 80: 10*96 + 60 = 1020.
    listHeight = (int) (entries[selectedTab].length * buttonHeight * 1.2F + buttonHeight * 3 / 4);
  }
  
  @Override
  public void onTouchDown(int x, int y) {
    super.onTouchDown(x, y);
    panel.tryPress(x, y);
    // Touches outside the widget's width, or in the header band up to 2.5 buttonSize, start
    // neither a scroll nor a card press.
    if (x < this.x || x > this.x + this.width || y <= this.y + 5 * this.buttonSize / 2) {
      return;
    }
    scroller.beginDrag(y);
    if (entries[selectedTab] != null) {
      for (Entry p : entries[selectedTab]) {
        if (p != null) {
          p.press(x, y);
        }
      }
    }
  }
  
  @Override
  public void onTouchMove(int x, int y) {
    super.onTouchMove(x, y);
    scroller.trackDrag(y);
    // Cards are cancelled only once the drag reaches 1/20 of the view height, so small finger
    // jitter still counts as a tap.
    if (entries == null || entries[selectedTab] == null || scroller.distance < context.getViewHeight() / 20) {
      return;
    }
    // a drag cancels any pressed entry
    for (Entry p : entries[selectedTab]) {
      if (p != null) {
        p.release(-1, -1);
      }
    }
  }
  
  @Override
  public void onTouchUp(int x, int y) {
    super.onTouchUp(x, y);
    scroller.endDrag();
    // Releases inside the list band are hit-tested; anywhere else every card is cancelled.
    if (y > this.y + 5 * this.buttonSize / 2 && y <= this.y + this.height) {
      if (entries[selectedTab] != null) {
        for (Entry p : entries[selectedTab]) {
          if (p != null) {
            p.release(x, y);
          }
        }
      }
    } else if (entries[selectedTab] != null) {
      for (Entry p : entries[selectedTab]) {
        if (p != null) {
          p.release(-1, -1);
        }
      }
    }
    if (panel.tryRelease(x, y)) {
      // With under 20 stars the tabs cycle 0→1→2→0, because 3%3 is 0; with 20 or more, tab 3 is
      // reachable and 4%4 wraps to 0.
      selectedTab = this.selectedTab + 1;
      // the fourth tab is only available from 20 stars on
      selectedTab = (context.game.player.prestige.stars.get() >= 20) ? (this.selectedTab % 4) : (this.selectedTab % 3);
      scroller.reset();
    }
  }
  
  @Override
  public void advanceProgress(long delta) {
    super.advanceProgress(delta);
    // Scrolling updates only once the widget is fully opened. The visible height excludes 7
    // buttonSize of header and margins.
    if (getNormalizedProgress() == 1.0F) {
      scroller.updateScaled(listHeight, this.height - 7 * this.buttonSize, this);
    }
  }
  
  // Sections are separated by ':', entries by ';' and entry fields by ','
  public void parseScores(String scores) {
    // Resets the scroll, clears loading and stamps the time that refreshIfStale compares against.
    scroller.setOffset(0.0F);
    loading = false;
    lastRefreshTime = System.currentTimeMillis();
    // Every tab starts as an empty array, so a missing section leaves a tab empty rather than
    // null; draw would otherwise start another load for it.
    entries[0] = (entries[1] = (entries[2] = (entries[3] = new Entry[0])));
    // "AC", "EE" and "" leave every tab empty, do not reset the fade, and do not merge local
    // scores.
    if (!scores.equals("AC") && !scores.equals("EE") && !scores.equals("")) {
      revealProgress = 0;
      // Section i fills tab i, so more than four sections would index past the array.
      for (int i = 0; i < scores.split(":").length; i++) {
        String m = scores.split(":")[i];
        // Sections of 10 characters or fewer are treated as empty.
        if (m.length() > 10) {
          String u[] = m.split(";");
          entries[i] = new Entry[u.length];
          for (int j = 0; j < u.length; j++) {
            entries[i][j] = new Entry(u[j]);
            if (i == 2) {
              entries[i][j].capScore();
            }
          }
        } else {
          entries[i] = new Entry[0];
        }
      }
      loadLocalScores();
    }
  }
  
  public void refreshIfStale() {
    // Reloads when the tab has no data or the data is over 5000 ms old. The loading check stops a
    // second logClear while a load is already pending.
    if (entries[selectedTab] == null || System.currentTimeMillis() - lastRefreshTime > 5000) {
      if (!loading) {
        context.game.network.connection.packetLog.logClear();
        loading = true;
      }
    }
  }
}
