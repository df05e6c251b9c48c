/*
 * Draws one upgrade cell from UpgradeTable as a card and lets the player buy it. The card shows an
 * icon, the level, a localized description, the player's current amount of the paying resource,
 * and a cost button. setUpgrade picks the cell and activates the widget. draw lays everything out
 * relative to x, y and width, and drawCost rewrites the cost button's hit area on each call, so
 * touches only line up with the button after a draw. A touch-down starts a press only when the
 * cost is affordable; a release that completes the press rechecks affordability, calls
 * UpgradeTable.purchase and deactivates the widget.
 */
package app.ui.upgrades;

import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.hud.Sprite;
import fontrender.Canvas;
import fontrender.TextBounds;
import fontrender.g_2;

public class UpgradeButton extends GameWidget
{
	/**
	 * upgradeType is the first index into UpgradeTable (0 to 4) and selects both the effect and
	 * the resource that pays; row and column pick the cell, and all three are set only by
	 * setUpgrade.
	 */
	private int upgradeType,column,row;
	private final GameScreen screen;
	/**
	 * Hit area of the cost button; drawCost overwrites its bounds each frame, so its position is
	 * only valid after draw has run.
	 */
	private final PressableArea pressable;

	public UpgradeButton(GameScreen screen)
	{
		// The title starts as the bare translation; setUpgrade appends the cell coordinates.
		super(LanguageManager.translate("upgrade"),49,62,false);
		this.screen = screen;
        pressable = new PressableArea();
	}

	private boolean isAffordable()
	{
		return UpgradeTable.canAfford(screen, upgradeType, row, column);
	}

	private void buy()
	{
		UpgradeTable.purchase(screen,upgradeType,row,column);
	}

	private void drawIcon(int iconX,int iconY,int iconSize)
	{
		final g_2 icon = screen.assets.atlas;
		
		// A type outside 0 to 4 draws no icon.
		if(upgradeType == 0)
		{
			// Type 0 draws a 128 by 128 region taken straight from the atlas instead of a named
			// Sprite.
			HudDraw.drawTextureRegion(icon,iconX,iconY,iconSize,iconSize,0,640,128,128,0f,0.95f);
		}
		else if(upgradeType == 1)
		{
			HudDraw.drawIcon(Sprite.TOKEN,iconX,iconY,iconSize,iconSize,1f);
		}
		else if(upgradeType == 2)
		{
			HudDraw.drawIcon(Sprite.BONUS,iconX,iconY,iconSize,iconSize,1f);
		}
		else if(upgradeType == 3)
		{
			HudDraw.drawIcon(Sprite.RATE,iconX,iconY,iconSize,iconSize,1.3f);
		}
		else if(upgradeType == 4)
		{
			HudDraw.drawIcon(Sprite.COIN,iconX,iconY,iconSize,iconSize,1f);
		}
		else return;
		
	}


	private void drawCost()
	{

		final int bw = this.width;
		// The button widens from 50% to 55% of the card for type 3 or for costs of ten million or
		// more, so a 200 wide card gives a 100 or 110 wide button, centred by the next line.
		final float costButtonWidth = bw * ((upgradeType == 3 || getCost() >= 10_000_000L) ? 0.55f : 0.5f);
		// All heights and offsets derive from width, so the card scales from that one dimension.
		final float costY = y + width * 0.86f;
        pressable.x = x + (bw - costButtonWidth) / 2f;
        pressable.y = costY;
        pressable.width = costButtonWidth;
        pressable.height = width * 0.17f;
		
		
		final float cr,cg,cb;
		
		// Cost text is red when the player can't pay and light grey when they can.
		if(!isAffordable())
		{
			cr = 0.7f;cg = 0.0f;cb = 0.0f;
			
		}
		else
		{
			cr = 0.9f;cg = 0.9f;cb = 0.9f;
		}
		
		HudDraw.drawCardFlagged(pressable,!isAffordable());
		
		final String costString;
		
		
		
		// Type 3 cost is a BigNumber shown through its own text; other costs switch to
		// formatWithBuffer from one billion upward.
		if(upgradeType == 3)
		{
			costString = UpgradeTable.getCostCounter(row,column).toDisplayText();
		}
		else
		{
			final long cost = getCost();
			costString = cost >= 1_000_000_000L ? FormatUtil.formatWithBuffer(cost) : FormatUtil.formatLong(cost);
		}
		
		// The returned text bounds are kept to place the resource icon just left of the centred
		// text.
		final TextBounds costBounds = HudDraw.drawTextColored(width*0.065f, pressable.x,pressable.y + pressable.height * 0.36f,pressable.width, costString,1,cr,cg,cb);

		// The icon names the resource paid, the same mapping canAfford uses: 0 coins, 1 rate, 2
		// gems, 3 counter, anything else tokens.
		final Sprite costIcon = upgradeType == 0 ? Sprite.COIN :
						  upgradeType == 1 ? Sprite.RATE :
						    upgradeType == 2 ? Sprite.GEM :
							  upgradeType == 3 ? Sprite.COUNTER : Sprite.TOKEN;
		
		// The icon starts near 35% of the button width and moves left by half the text width; a
		// 100 wide button with 40 wide text puts it 15 from the button's left edge.
		final float iconX = pressable.x + pressable.width * (upgradeType == 2 ? 0.33f : upgradeType == 3 ? 0.345f : 0.35f) - costBounds.width/2f;
		final float iconY = pressable.y;
		final float iconH = pressable.height;

		final float slenderness = upgradeType == 3 ? 1.05f :
								upgradeType == 4 ? 0.9f : upgradeType == 1 ? 1.4f : 1.05f;

		HudDraw.drawIcon(costIcon,iconX,iconY + iconH * 0.28f,iconH * 0.44f,iconH * 0.44f,slenderness);
	}

	/**
	 * An out-of-range type yields 0 instead of an array index error, so the description can still
	 * be formatted.
	 */
	private float getWeight()
	{
		if(upgradeType >= 0 && upgradeType < UpgradeTable.weights.length)return UpgradeTable.weights[upgradeType];
		return 0;
	}

	private int getLevel()
	{
		return UpgradeTable.getLevel(upgradeType,row,column);
	}

	private long getCost()
	{
		return UpgradeTable.getCost(upgradeType,row,column);
	}
	
	/**
	 * Activating here means a widget deactivated after a purchase reappears only through a new
	 * setUpgrade; the title uses 1-based coordinates, row first, so row 0, column 2 shows [1/3].
	 */
	public void setUpgrade(int upgradeType,int row,int column)
	{
		super.activate();

		setTitle(LanguageManager.translate("upgrade")+" ["+(row+1)+"/"+(column+1)+"]");

		this.upgradeType = upgradeType;
		this.row = row;
		this.column = column;
		
	}
	
	@Override
	public void draw(GameScreen screen, Canvas c)
	{
		// The header strip is 55% of the card wide and a fifth of that high, centred, 18% of the
		// width below the top.
		final int cardWidth = this.width * 55/100;
		int imitationWidth = cardWidth * 1;
		int imitationHeight = imitationWidth * 20/100;
		int imitationX = x + this.width/2 - imitationWidth/2;
		int imitationY = this.y + this.width * 18/100;
		
		HudDraw.drawIconSprite(imitationX,imitationY,imitationWidth, imitationHeight, (byte) 0, 2);

		// card showing the currently owned amount of the paying resource
		final float valueCardUnit = width * 0.2f;
		final float valueCardHeight = 0.48f * valueCardUnit;
		// The value card sits 1.125 widths below y and is 40% of the width wide.
		final float valueCardY = y + width * 1.125f;
		final float valueCardWidth = valueCardUnit * 2f;
		final float valueCardX = x + (width - valueCardWidth) / 2f;
		// The badge is 1.4 times the card height, so badgeY starts 0.2 card heights above the card
		// and it overhangs both edges equally.
		final float badgeSize = 1.4f * valueCardHeight;

		HudDraw.drawIconSprite(valueCardX,valueCardY,valueCardWidth,valueCardHeight,(byte) 0, 2);

		final float badgeY = valueCardY + (valueCardHeight - badgeSize) / 2f;

		// The badge shows the paying resource, with the final branch covering type 4 and any other
		// value.
		if(upgradeType == 0)
		{
			HudDraw.drawIcon(Sprite.COIN,valueCardX - 0.14f * badgeSize,badgeY,badgeSize,badgeSize,0.575f);
		}
		else if(upgradeType == 1)
		{
			HudDraw.drawIcon(Sprite.RATE,valueCardX - badgeSize * 0.15f,badgeY,badgeSize,badgeSize,0.8f);
		}
		else if(upgradeType == 2)
		{
			HudDraw.drawIcon(Sprite.GEM,valueCardX - badgeSize * 0.1f,badgeY,badgeSize,badgeSize,0.6f);
		}
		else if(upgradeType == 3)
		{
			HudDraw.drawIcon(Sprite.COUNTER_BADGE,valueCardX - 0.17f * badgeSize,badgeY,badgeSize,badgeSize,0.5f);
		}
		else
		{
			HudDraw.drawIcon(Sprite.TOKEN,valueCardX - 0.17f * badgeSize,badgeY,badgeSize,badgeSize,0.45f);
		}
		
		int iconSize = width * 20/100;
		int iconX = x + width/2 - iconSize/2;
		int iconY = this.y + this.width * 35/100;
		
		// the icon is drawn once faded and offset, then normally on top
		screen.fadeToHalf();
		// The first pass is offset by iconSize/30 in integer division, so a 40 wide icon shifts by
		// 1 and icons under 30 don't shift.
		HudDraw.setOffsetFromInt(iconSize/30);
		drawIcon(iconX,iconY,iconSize);
		screen.applyTint();

		// The offset is cleared before the second pass so it and every later draw sit in place.
		HudDraw.setOffsetFromInt(0);
		drawIcon(iconX,iconY,iconSize);
		
		// Besides drawing the cost, this updates the pressable bounds that touch handling relies
		// on.
		drawCost();

		String levelString = LanguageManager.translate("level")+ " " + getLevel();
		
		HudDraw.drawTextColored(width*0.06f, x,imitationY+imitationHeight * 28/100f,width,levelString,1,1f,1f,1f);
		
		// Font scale and the near-black colour, which keeps the canvas alpha, apply to the wrapped
		// description drawn below.
		HudDraw.setFontScale(width*5/100f);

        float ca = 0.1f;
        screen.assets.text.setColor(ca, ca, ca, c.getColor().alpha);

		// The default text comes from positionUpgrade1 to positionUpgrade5 with the type weight
		// put in for <number>; the blocks below replace it by type and level.
		String descriptionKey = LanguageManager.translate("positionUpgrade"+(upgradeType+1)).replace(
				"<number>", FormatUtil.formatDouble(getWeight()));

		if(upgradeType == 2 && getLevel() >= 100)
		{
			descriptionKey = LanguageManager.translate("positionUpgrade3_2").replace(
					"<number>", FormatUtil.formatDouble(getWeight()));
		}

		// Token texts follow the rollLimitMultiplier thresholds: with weight 2, the x2 chance
		// becomes positive above level 50 and the x8 chance above level 100, so from 100 the text
		// changes x2 to x8.
		if(upgradeType == 4)
		{
			if (getLevel() >= 100)
			{
				descriptionKey = LanguageManager.translate("positionUpgrade5_2")

						.replace("x2", "x8")
						.replace("<number>", FormatUtil.formatDouble(getWeight()));
			}
			else if(getLevel() >= 50)
            {
                descriptionKey = LanguageManager.translate("positionUpgrade5_2")

                        .replace("<number>", FormatUtil.formatDouble(getWeight()));
            }
		}
		// Money texts follow rollMoneyYield: from level 100 the x4 text applies, and from 200 both
		// x4 and 4x become x6, matching its 4 and 6 results.
		if(upgradeType == 0)
		{
			if (getLevel() >= 100)
			{
				descriptionKey = LanguageManager.translate("positionUpgrade1_2").replace(
						"<number>", FormatUtil.formatDouble(getWeight()));

				if (getLevel() >= 200)
				{
					descriptionKey = descriptionKey
							.replace("x4", "x6")
							.replace("4x", "6x");
				}
			}
		}

		// From level 100 the first "10" in the base text becomes 100, and from 200 it becomes 250.
		if(upgradeType == 1)
		{
			if (getLevel() >= 200)
			{
				descriptionKey = LanguageManager.translate("positionUpgrade2").replace(
						"10", "250").replace("<number>", FormatUtil.formatDouble(getWeight()));
			}
			else if(getLevel() >= 100)
			{
				descriptionKey = LanguageManager.translate("positionUpgrade2").replace(
						"10", "100").replace("<number>", FormatUtil.formatDouble(getWeight()));
			}
		}

		float descY = y + width * 0.6f;



		// For type 0 in Italian or Russian the description starts slightly higher, at 0.575 of the
		// width instead of 0.6.
		if(upgradeType == 0 &&
				( LanguageManager.currentLanguage.equals(LanguageManager.italianCode) ||
				  LanguageManager.currentLanguage.equals(LanguageManager.russianCode) ))
		{
			descY = y + width * 0.575f;
		}

		screen.assets.text.drawWrapped(c, descriptionKey, x+width*5/100f, descY, width*90/100f,1,true);
		
		
		String value;
		
		// The card shows the player's current amount of the paying resource, with the rate
		// truncated to a long.
		if(upgradeType == 0)
		{
			value = FormatUtil.formatWithBuffer(screen.game.state.production.coins.get());
		}
		else if(upgradeType == 1)
		{
			value = FormatUtil.formatLong((long)screen.game.state.production.rate);
		}
		else if(upgradeType == 2)
		{
			value = FormatUtil.formatLong(screen.game.state.gemPool.get());
		}
		else if(upgradeType == 3)
		{
			value = screen.game.state.lotteryCounter.toString();
		}
		else
		{
			value = FormatUtil.formatWithBuffer(screen.game.state.tokenPool.get());
		}

		final float fontSize;
		final float fontY;
		final float fontWidth;


		// Large rates shrink the font: a 200 wide card gives 13 normally, 10 from one million and
		// 8 from one billion.
		if(upgradeType == 1 && screen.game.state.production.rate >= 1E6)
		{
			if(screen.game.state.production.rate >= 1E9)
			{
				fontSize = width * 0.04f;
				fontY = valueCardY + valueCardUnit * 0.16f;
			}
			else
			{
				fontSize = width * 0.05f;
				fontY = valueCardY + valueCardUnit * 0.15f;
			}
			fontWidth = valueCardWidth * 0.9f;
		}
		else
		{
			fontSize = width * 0.065f;
			fontY = valueCardY + valueCardUnit * 0.12f;
			fontWidth = valueCardWidth * 0.9f;
		}
		HudDraw.drawTextColored(fontSize, valueCardX, fontY,fontWidth,value,16,1f,1f,1f);
	}

	@Override
	public void onTouchDown(int touchX,int touchY)
	{
		super.onTouchDown(touchX,touchY);
		// An unaffordable button never starts a press, so the release below can't complete one.
		if(isAffordable())
		{
			pressable.tryPress(touchX,touchY);
		}
	}

	@Override
	public void onTouchUp(int touchX,int touchY)
	{
		super.onTouchUp(touchX,touchY);
		if(pressable.tryRelease(touchX,touchY))
		{
			// Affordability is checked again on release because resources can change between
			// touch-down and touch-up.
			if(isAffordable())
			{
				buy();
				this.deactivate();
			}
		}
	}

}
