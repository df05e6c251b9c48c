/*
 * Describes one map tile: grid coordinates, owner strings, type, state and unit counters, where
 * the owner key "N" means no owner. Neighbour tests fetch adjacent tiles from MapSync.getTile by
 * grid offset and compare owner or state. State 1 is a per-turn flag: getState lowers it to 0 once
 * lastChange differs from the shared currentTurn, and reset raises it again for the current turn.
 */
package app.game;

import app.hud.LanguageManager;

public class Tile {

  private final int gridX;
  private final int gridY;
  private final String ownerKey;
  private final String displayName;
  private final String ownerLabel;
  private final String infoText;
  private int type;
  private int state;

  public int row;
  public int column;
  public Tile neighbor;
  public long lastTurn;
  public long lastChange;
  private long clickTime;
  public int health = -1;
  public int upgradeLevel = -1;
  public int capacity = -1;

  public static long currentTurn;
  public static long turnStamp;
  public static final long[] thresholds = {50L, 200L};

  /**
   * Placeholder tile with far-off coordinates and every owner string "N", so hasOwner is false and
   * getDisplayName returns the translated "none".
   */
  public Tile()
  {
    this.gridX = 100000000;
    this.gridY = 100000000;
    this.ownerKey = "N";
    this.displayName = "N";
    this.ownerLabel = "N";
    this.infoText = "N";
  }

  public Tile(int x, int y, int type, int state, String ownerKey, String ownerLabel, String displayName, String infoText, int remainingTurns1, int maxStack1, int totalUnlocked1)
  {
    this.gridX = x;
    this.gridY = y;
    this.type = type;
    this.state = state;
    this.ownerKey = ownerKey;
    this.ownerLabel = ownerLabel;
    // Strings of three characters or fewer are stored as given without decoding.
    this.displayName = displayName.length() > 3 ? TextCodec.decodeSpecialChars(displayName) : displayName;
    this.infoText = infoText.length() > 3 ? TextCodec.decodeSpecialChars(infoText) : infoText;
    this.health = remainingTurns1;
    this.upgradeLevel = maxStack1;
    this.capacity = totalUnlocked1;
  }

  private boolean isDifferentFrom(Tile neighbor)
  {
    // A disabled neighbor counts as different even with the same owner. MapSync.getTile must not
    // return null here.
    return !getOwnerKey().equals(neighbor.getOwnerKey()) || neighbor.isDisabled();
  }

  /**
   * Types 6 to 11 are buildings, the same range getDescription and isRemovable use.
   */
  public boolean isBuilding()
  {
    return this.type >= 6 && this.type <= 11;
  }

  public boolean isDisabled()
  {
    return this.state == -1;
  }

  public void reset()
  {
    this.state = 1;
    this.lastChange = currentTurn;
  }

  public void setType(int type) {
    this.type = type;
  }

  public Tile markClicked(boolean clicked)
  {
    if(clicked)
      this.clickTime = System.currentTimeMillis();
    return this;
  }

  /**
   * Up is the y + 1 neighbour and down is y - 1.
   */
  public boolean hasDifferentLeft() {
    return isDifferentFrom(MapSync.getTile(this.gridX - 1, this.gridY));
  }

  public boolean hasDifferentUp() {
    return isDifferentFrom(MapSync.getTile(this.gridX, this.gridY + 1));
  }

  public boolean hasDifferentRight() {
    return isDifferentFrom(MapSync.getTile(this.gridX + 1, this.gridY));
  }

  public boolean hasDifferentDown() {
    return isDifferentFrom(MapSync.getTile(this.gridX, this.gridY - 1));
  }

  public boolean isRemovable()
  {
    // Clearable only for empty type 1, type 12 or buildings, and only when the owner label is "N".
    return (getType() == 1 || getType() == 12 || (getType() >= 6 && getType() <= 11)) && getOwnerLabel().equals("N");
  }

  public boolean isCollectable()
  {
    return (getType() == 4 || getType() == 2 || getType() == 5) && !hasOwner() && getState() != -1;
  }

  /**
   * Calls getState on the neighbour, which can itself lower that neighbour's state from 1 to 0.
   */
  public boolean sameAsLeft() {
    return MapSync.getTile(this.gridX - 1, this.gridY).getState() == this.getState();
  }

  public boolean sameAsUp() {
    return MapSync.getTile(this.gridX, this.gridY + 1).getState() == this.getState();
  }

  public boolean sameAsRight() {
    return MapSync.getTile(this.gridX + 1, this.gridY).getState() == this.getState();
  }

  public boolean sameAsDown() {
    return MapSync.getTile(this.gridX, this.gridY - 1).getState() == this.getState();
  }

  public boolean isActive()
  {
    return hasOwner() && getState() != -1;
  }

  public int getGridX() {
    return this.gridX;
  }

  public int getGridY() {
    return this.gridY;
  }

  public boolean hasOwner()
  {
    return !getOwnerKey().equals("N");
  }

  /**
   * Fades from 1 to 0 over 250 ms after markClicked; e.g. 100 ms gives 0.6, and type -1 always
   * gives 1.
   */
  public float getFadeAlpha()
  {
    if(getType() == -1)
      return 1;
    long duration = System.currentTimeMillis() - this.clickTime;
    float alpha = (250 - duration) / 250f;
    alpha = alpha > 1f ? 1f : alpha;
    return  alpha < 0 ? 0 : alpha;
  }

  public String getOwnerLabel() {
    return this.ownerLabel;
  }

  public String getInfoText() {
    return this.infoText;
  }

  /**
   * Changes state as a side effect, so reading it after a turn advance lowers a stale 1 to 0.
   */
  public int getState()
  {
    if(this.state == 1 && this.lastChange != currentTurn)
    {
      this.state = 0;
    }
    return this.state;
  }

  public String getDisplayName() {
    return this.ownerKey.equals("N") ? LanguageManager.translate("none") : this.displayName;
  }

  public String getOwnerKey() {
    return this.ownerKey;
  }

  public int getType() {
    return this.type;
  }

  public String getDescription()
  {
    if(this.type == 1)
    {
      return LanguageManager.translate("emptyTile");
    }
    else if(this.type >= 6 && this.type <= 11)
    {
      // Health is shown out of a fixed 10.
      return LanguageManager.translate("building"+this.type)+" ("+health+"/10)";
    }
    return LanguageManager.translate("tile");
  }

  /**
   * Reads the state field directly, so a stale 1 not yet lowered by getState still counts as
   * non-default.
   */
  public boolean isNonDefault() {
    return this.type != 1 || this.state != 0 || !this.ownerKey.equals("N");
  }

  public String getCoordinates() {
    return "[" + getGridX()+"/"+getGridY() + "]";
  }

}
