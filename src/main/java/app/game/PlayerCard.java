/*
 * Holds one player's list entry, filled from a colon-separated line by the constructor or by
 * parseLine, which must run before the card, log or drawing methods. Cards live in three lists:
 * cards keeps insertion order, while cardsByLevel and cardsByRank are kept in descending order by
 * linear insertion search. Log lines are deduplicated and merged in logEntries. The draw methods
 * record the on-screen bounds that the press and release hit tests, drawIcon and drawStats reuse.
 * Display text may carry a "#color:" prefix that parseColorPrefix turns into a named, hex or
 * rainbow colour.
 */
package app.game;

import app.core.Gdx;
import app.game2.GameScreen;
import app.graphics.Paint;
import app.hud.FormatUtil;
import app.hud.HudDraw;
import app.util.HexUtil;
import fontrender.g_2;
import java.util.ArrayList;

/**
 * Player entry of a list: parses a colon-separated line, keeps the player's cards and log entries
 * and draws itself.
 */
public class PlayerCard
{
  private String ownerName;
  private String label;
  private long count;
  private long amount;
  private long limit;
  public int state;
  private long rank;

  private float left;
  private float top;
  private float width;
  private float height;
  private boolean pressed;

  private String text;
  private String displayText;
  private String cachedText;
  private boolean rainbow = false;
  private Paint color = new Paint(1, 1, 1, 1);
  private float hue = 0;
  private String colorName = "white";


  /**
   * Runs lazily from getDisplayText when text changes and sets displayText, color and colorName;
   * loop stays true while no colour form has matched, so the prefix can be put back.
   */
  private void parseColorPrefix()
  {
    boolean loop = true;
    try
    {
      // The rainbow form applies only when text follows the keyword; a bare "#color:rainbow" falls
      // through to the named-colour search.
      if(!text.startsWith("#color:rainbow") || text.substring("#color:rainbow".length()).trim().length() <= 0)
      {
        if(text.startsWith("#color:"))
        {
          displayText = text.substring("#color:".length());
          for(int i = 0; i < ColorTable.colorNames.length; i++)
          {
            String colorName = ColorTable.colorNames[i];
            // Matches the lowercased text against each name but cuts from the original text, and
            // stops at the first prefix match even when nothing follows, leaving loop true.
            if(displayText.toLowerCase().startsWith( colorName ))
            {
              String display = displayText.substring(colorName.length()).trim();
              if(display.length() > 0)
              {
                displayText = display;
                color = ColorTable.colorValues[i];
                this.colorName = colorName;
                loop = false;
              }
              break;
            }
          }

          // Requires more than eight characters so a six-digit code plus some text fits, e.g.
          // "0xaabbcc Hi" gives cRGB "aabbcc" and display "Hi".
          if(loop && displayText.startsWith("0x") && displayText.trim().length() > 8) //0xaabbcc
          {
            String cRGB = displayText.substring(2).split(" ")[0];
            if( cRGB.length() == 6 )
            {
              cRGB = cRGB.toLowerCase();
              if(HexUtil.isHex(cRGB))
              {
                // Appends "ff" so the eight hex digits carry the colour with full alpha in the low
                // byte; the long is narrowed to int for Paint.
                int argb = (int) Long.decode("0x"+cRGB+"ff").longValue();
                color = new Paint(argb);
                displayText = displayText.substring("0x".length()+6).trim();
                loop = false;
              }
            }
          }


          // No form matched, so the prefix is restored and the text shows unchanged.
          if(loop)
            displayText = "#color:"+displayText;
        }
        return;
      }
      rainbow = true;
      displayText = text.substring("#color:rainbow".length()).trim();
      this.colorName = "rainbow";
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  public ArrayList<ScheduledItem> cards;
  public ArrayList<ScheduledItem> cardsByLevel;
  public ArrayList<ScheduledItem> cardsByRank;
  /**
   * Returns the first index whose card limit is smaller, so inserting there keeps descending order
   * and places equal values after existing ones; e.g. limits 300, 200, 100 and level 200 give
   * index 2.
   */
  private int findIndexByLevel(long level)
  {
    for(int i = 0; i < cardsByLevel.size(); i++)
    {
      long limit = cardsByLevel.get(i).getLimit();
      if(level > limit)
        return i;
    }
    return cardsByLevel.size();
  }

  /**
   * Same descending search over cards using getLastCount, used only by addCardByHeight.
   */
  private int findIndexByHeight(long height)
  {
    for(int i = 0; i < cards.size(); i++)
    {
      long count = cards.get(i).getLastCount();
      if(height > count)
        return i;
    }
    return cards.size();
  }

  /**
   * Same descending search over cardsByRank using each card's getExtra.
   */
  private int findIndexByRank(long rank)
  {
    for(int i = 0; i < cardsByRank.size(); i++)
    {
      long rankI = cardsByRank.get(i).getExtra();
      if(rank > rankI)
        return i;
    }
    return cardsByRank.size();
  }

  private long extra;
  private long getExtra()
  {
    return extra;
  }

  /**
   * Reads only the first five fields and leaves rank, text, extra and all lists untouched, unlike
   * parseLine.
   */
  public void load(String cardInfo)
  {
    String[] colors = cardInfo.split(":");
    this.ownerName = colors[0];
    this.label = TextCodec.decodeSpecialChars(colors[1]);
    this.count = Long.parseLong(colors[2]);
    this.amount = Long.parseLong(colors[3]);
    this.limit = Long.parseLong(colors[4]);
  }


  public ArrayList<ColorTable> logEntries;

  /**
   * state is set only after parsing, so a line with fewer than seven fields throws before the
   * entry is marked.
   */
  public PlayerCard(String cardInfo)
  {
    parseLine(cardInfo);
    state = 1;
  }

  /**
   * Matches by name in cards, then removes the same object from both sorted lists and lowers count
   * by one.
   */
  public boolean removeCard(String id)
  {
    for(int i = 0; i < cards.size(); i++)
    {
      ScheduledItem aux = cards.get(i);
      if(aux.getName().equals(id))
      {
        cards.remove(i);
        cardsByLevel.remove(aux);
        cardsByRank.remove(aux);
        count--;
        return true;
      }
    }
    return false;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  /**
   * Fields 0 to 6 are required and field 7 is optional; label and text pass through TextCodec
   * because the separator is ":".
   */
  public void parseLine(String line)
  {
    String[] parts = line.split(":");

    String lastOwnerName = this.ownerName;
    this.ownerName = parts[0];
    this.label = TextCodec.decodeSpecialChars( parts[1] );
    this.count = Long.parseLong( parts[2] );
    this.amount = Long.parseLong( parts[3] );
    this.limit = Long.parseLong( parts[4] );
    this.rank = Long.parseLong( parts[5] );
    this.text = TextCodec.decodeSpecialChars( parts[6] );
    if(parts.length > 7)
      this.extra = Long.parseLong( parts[7] );

    // Card lists are rebuilt only on the first parse or when the owner changes, so refreshing the
    // same owner keeps its cards; logEntries is never cleared here.
    if(!this.ownerName.equals(lastOwnerName) || cards == null)
    {
      this.cards = new ArrayList<>();
      this.cardsByLevel = new ArrayList<>();
      this.cardsByRank = new ArrayList<>();
    }

    if(logEntries == null)
      logEntries = new ArrayList<>();
  }

  public void setRank(long rank)
  {
    this.rank = rank;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public void setLimit(long limit)
  {
    this.limit = limit;
  }

  public void setAmount(long amount)
  {
    this.amount = amount;
  }

  /**
   * Bounds come from the last draw or drawDetailed call; a press outside them leaves pressed
   * unchanged.
   */
  public void onPress(int mx, int my)
  {
    if(mx >= left && mx <= left+width && my >= top && my <= top+height)
    {
      pressed = true;
    }
  }

  /**
   * Opens the team panel only for a press and release both inside the bounds; pressed is cleared
   * on every release, so dragging off cancels.
   */
  public void onRelease( GameScreen e, int mx, int my, boolean isMobile)
  {
    if(mx >= left && mx <= left+width && my >= top && my <= top+height && pressed)
    {
      e.game.hudSystem.teamPanel.openAsMember(e.game.network, this, isMobile);
    }
    pressed = false;
  }

  /**
   * Skips the message if the last entry in {@link #logEntries} already has the same text.
   */
  public void addMessage(String msg)
  {
    if( logEntries.size() == 0 || !logEntries.get(logEntries.size()-1).getSource().equals(msg)){
      ColorTable c = new ColorTable(msg, this);
      logEntries.add(c);
    }
  }

  /**
   * Adds a batch of raw log lines and returns how many were appended.
   * A line equal to the last entry is skipped. A line older than the last entry only replaces
   * entries of type 0 with the same time and body when it is of type 7. A line with the same time
   * as the last entry is skipped if already present, replaces the last entry under the same type
   * rule, and is appended otherwise.
   */
  public int addMessages(String[] batch)
  {
    int added = 0;
    for(String s : batch)
    {
      ColorTable c = new ColorTable(s, this);

      if(logEntries.size() == 0)
      {
        logEntries.add(c);
        added++;
        continue;
      }

      ColorTable lastEntry = logEntries.get(logEntries.size()-1);
      if(lastEntry.getSource().equals(s))
      {
        continue;
      }

      // Entries newer than the last one skip this block and are appended at the end.
      if(c.getTime() <= lastEntry.getTime())
      {
        if(lastEntry.getTime() == c.getTime())
        {
          // With equal time, the whole log is scanned so a repeat of any earlier line, not just
          // the last, is dropped.
          boolean exist = false;
          for(int i = 0; i < logEntries.size(); i++)
          {
            if(logEntries.get(i).getSource().equals(s))
            {
              exist = true;
              break;
            }
          }

          if(exist)
          {
            continue;
          }

          if(lastEntry.getType()==0 && c.getType()==7 && lastEntry.getBody().equals(c.getBody()))
          {
            //merge messages
            logEntries.set(logEntries.size()-1, c);

            continue;
          }
        }
        else
        {
          //there is more than one older msg that arrived late
          for(int i = 0; i < logEntries.size(); i++)
          {
            // Replaces every matching type 0 entry in place; added is not incremented, so the
            // return value counts only appended lines. E.g. last time 10 and a type 7 line at time
            // 8 replaces the type 0 entry at 8 with the same body.
            if(logEntries.get(i).getTime() == c.getTime() && logEntries.get(i).getType()==0 && c.getType()==7 && logEntries.get(i).getBody().equals(c.getBody()))
            {
              logEntries.set(i, c);
            }
          }

          continue;//avoid re order
        }
      }

      logEntries.add(c);
      added++;
    }



    return added;
  }

  /**
   * cards keeps call order while the sorted lists use the limit and extra keys; count only grows
   * to match the list size, never shrinks here.
   */
  public void addCard(ScheduledItem c)
  {
    cards.add(c);
    cardsByLevel.add(findIndexByLevel(c.getLimit()), c );
    cardsByRank.add(findIndexByRank(c.getExtra()), c );
    if(cards.size() > count)
      count = cards.size();
  }

  /**
   * Inserts only into cards, so the level and rank lists do not see this card.
   */
  public void addCardByHeight(ScheduledItem c)
  {
    cards.add(findIndexByHeight(c.getLastCount()), c );
    if(cards.size() > count)
      count = cards.size();
  }

  /**
   * Stores the bounds used by hit tests and drawIcon/drawStats, then skips drawing when the bottom
   * edge is below 15% of the view height minus HudDraw.viewHeight or the top reaches the screen
   * height less the ad strip; sprites 1 and 2 show the pressed look, 3 and 4 the normal one.
   */
  public void draw(GameScreen e, float x, float y, float w1, float h1, int ADS_HEIGHT)
  {
    width = w1;
    height = h1;
    left = x;
    top = y;

    int sh = Gdx.graphics.getHeight();

    int ADS = ADS_HEIGHT;
    if(y + height <= (e.getViewHeight() * .15f) - HudDraw.viewHeight)
      return;
    if(y >= sh-ADS)
      return;


    if(pressed)
    {
      HudDraw.drawIconSprite(x, y, width, height, (byte)0, 1);
      HudDraw.drawIconSprite(x, y, width, height / 2, (byte)0, 2);
    }
    else
    {
      HudDraw.drawIconSprite(x, y, width, height, (byte)0, 3);
      HudDraw.drawIconSprite(x, y, width, height / 2, (byte)0, 4);
    }



  }

  /**
   * Uses the same culling as draw but stores no bounds; the count is shown against a fixed 50.
   */
  public void drawProgress(GameScreen e, float x, float y, float w1, float h1, int ADS_HEIGHT)
  {
    int sh = Gdx.graphics.getHeight();

    int ADS = ADS_HEIGHT;
    if(y + h1 <= (e.getViewHeight() * .15f) - HudDraw.viewHeight)
      return;
    if(y >= sh-ADS)
      return;

    HudDraw.drawText(h1 * 0.25f, x, y+h1 * 0.19f, w1, getLabel());

    HudDraw.drawTextAligned(h1 * 0.23f, x+w1*0.95f, y+h1 * 0.68f, 0, count + ("/50"), 16);
  }

  /**
   * Same culling with no ad strip; the selected look uses sprite set 9 and overrides the pressed
   * look.
   */
  public void drawDetailed( GameScreen e, float x, float y, float w1, float h1, int level, boolean selected )
  {
    width = w1;
    height = h1;
    left = x;
    top = y;

    int sh = Gdx.graphics.getHeight();

    int ADS = 0;
    if(y + h1 <= (e.getViewHeight() * .15f) - HudDraw.viewHeight)
      return;
    if(y >= sh-ADS)
      return;

    if(selected)
    {
      HudDraw.drawIconSprite(x, y + h1/2, w1, h1 /2, (byte)9, 0);
      HudDraw.drawIconSprite(x, y, w1, h1 / 2, (byte)9, 1);
    }
    else
    {
      if(pressed)
      {
        HudDraw.drawIconSprite(x, y + h1/2, w1, h1 /2, (byte)0, 1);
        HudDraw.drawIconSprite(x, y, w1, h1 / 2, (byte)0, 2);
      }
      else
      {
        HudDraw.drawIconSprite(x, y + h1/2, w1, h1 /2, (byte)0, 3);
        HudDraw.drawIconSprite(x, y, w1, h1 / 2, (byte)0, 4);
      }
    }

    float iconSize = w1 * 0.15f;

    if(level < 4)
    {
      // Levels below 4 map to a two-sprite pair, e.g. level 2 gives sprites 2 and 3.
      int t0 = (level -1) * 2;
      HudDraw.drawIconSprite( x + 0.05f * w1, y + 0.05f * w1, iconSize, 0.75f * iconSize, (byte)5, t0);
      HudDraw.drawIconSprite( x + 0.05f * w1, y + 0.05f * w1 + iconSize/2, iconSize, iconSize/2, (byte)5, t0+1);
    }



    HudDraw.drawIconSprite(x + 0.32f * w1, y + 0.59f * h1, 0.24f * w1, 0.08f * w1, (byte)0, pressed && !selected?0:2);
  }

  /**
   * Draws at the bounds stored by the last draw call; 0 and 1 pick regions of icons and any other
   * value a region of icons3.
   */
  public void drawIcon( GameScreen e, int eCARDS_ICON )
  {
    int ADS = 0;
    if(top + height <= (e.getViewHeight() * .15f) - HudDraw.viewHeight)
      return;
    if(top >= Gdx.graphics.getHeight()-ADS)
      return;

    //icon
    if(eCARDS_ICON==0)
    {
      g_2 shd = e.assets.icons;
      HudDraw.drawTexture(shd, left + 0.325f * width, top + height * 0.605f, width * 0.07f, width * 0.07f, 0, 256, 256, 256);
    }
    else
    {
      if(eCARDS_ICON == 1)
      {
        g_2 texture02 = e.assets.icons;
        HudDraw.drawTexture(texture02, left + 0.33f * width, top + height *.6f , width * 0.07f, width * 0.07f, 768, 0, 256, 256);
      }
      else
      {
        g_2 texture03 = e.assets.icons3;
        HudDraw.drawTextureRegion(texture03, left + 0.33f * width, top + height *.6f , width * 0.07f, width * 0.07f, 0, 768, 256, 256, 0, 0.9f);
      }

    }

  }

  /**
   * Reuses stored bounds and draws the label, count out of 50, the list position and one
   * compact-formatted value.
   */
  public void drawStats( GameScreen e, int position, int valueMode )
  {
    int ADS = 0;
    if(top + height <= (e.getViewHeight() * .15f) - HudDraw.viewHeight)
      return;
    if(top >= Gdx.graphics.getHeight()-ADS)
      return;

    HudDraw.drawText(height * 0.25f, left + width * 0.08f, top + height * 0.19f, width, getLabel());
    HudDraw.drawTextAligned(height * 0.23f, left + width * 0.95f, top + height * 0.68f, 0, count + ("/50"), 16);
    HudDraw.drawText(height * 0.32f, left, top + height * 0.39f, width * 0.24f, "" + position);

    //0: limit, 1: amount, otherwise extra
    String value = FormatUtil.formatCompact(valueMode == 0 ? getLimit() : (valueMode == 1 ? getAmount() : getExtra()));
    HudDraw.drawTextAligned(height * 0.17f, left, top + height * 0.68f, width * 0.53f, value, 16);
  }

  public String getText()
  {
    return text;
  }

  /**
   * In rainbow mode each call replaces color with a fresh Paint and moves hue by 0.8, wrapping to
   * 0 past 360, so the colour cycles per frame.
   */
  public Paint getColor()
  {
    if(rainbow)
    {
      color = null;
      Paint white = color = new Paint(1, 1, 1, 1);
      if((hue += .8f) > 360f)
        hue = 0;
      return white.fromHsv(hue, 1, 1);
    }
    return color;
  }

  public String getColorName()
  {
    return colorName;
  }

  /**
   * Reparses only when text differs from the last parsed text, resetting hue; each call also adds
   * 1 to hue.
   */
  public String getDisplayText()
  {
    if(displayText == null || !cachedText.equals( text ))
    {
      cachedText = displayText = text;
      parseColorPrefix();
      hue = 0;
    }

    hue += 1f;
    return displayText;
  }

  public String getOwnerName() {
    return ownerName;
  }

  public long getCount() {
    return count;
  }

  public long getRank() {
    return rank;
  }

  public String getLabel() {
    return label;
  }

  public ScheduledItem findCard(String id) {
    for(int i = 0; i < cards.size(); i++)
    {
      ScheduledItem aux = cards.get(i);

      if(aux.getName().equals(id))
      {
        return aux;
      }

    }

    return null;
  }

  /**
   * 0 returns the by-level list, 1 the by-rank list and any other value the insertion-ordered
   * list.
   */
  public ArrayList<ScheduledItem> getCardList(int cardSortMode) {
    return cardSortMode==0?cardsByLevel:(cardSortMode==1?cardsByRank:cards);
  }

  public long getLimit() {
    return this.limit;
  }

  public long getAmount() {
    return amount;
  }
}
