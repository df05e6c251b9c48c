/*
 * Holds fixed task tables (rewards, bonuses, costs) and small lookups over them used by
 * GameScreen-based task UI. Out-of-range indexes fall back to fixed defaults instead of throwing.
 * Step availability depends on the player's level through screen.game.player. Text comes from
 * LanguageManager keys built from an index, and frame drawing maps an index to an atlas region
 * drawn through HudDraw.
 */
package app.numeric;

import app.game2.GameScreen;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import fontrender.Texture;

public class TaskConfig {

  public static final long[] rewards = { 10, 55, 1, 1, 1, 1, 10, 1 };
  public static final int[] bonuses = { 50, 100, 300 };
  private static final long[] costs = {100, 200, 400, 1000, 2000, 4000, 4, 8, 20, 15, 25, 50, 2, 3, 7, 2, 3, 7, 100, 200, 500, 10, 20, 40 };

  /**
   * Indexes 0 to 7 select a region of mainAtlas or extraAtlas, except 1, which delegates to
   * HudDraw.drawSprite. Any other index draws nothing.
   */
  public static void drawFrame(GameScreen screen, float x, float y, float width, float height, int frameIndex, float z) {
    Texture frameTexture;
    int frameX;
    int frameY;
    int frameWidth;
    int frameHeight;
    if (frameIndex == 0) {
			frameX = 1024;
			frameY = 512;
			frameWidth = 256;
			frameHeight = 256;
			frameTexture = screen.assets.mainAtlas;
		} else if (frameIndex == 1) {
			HudDraw.drawSprite(x, y, width, height, z, 1);
			return;
		} else {
			if (frameIndex == 2) {
				frameTexture = screen.assets.mainAtlas;
				frameX = 768;
				frameY = 0;
				frameWidth = 256;
				frameHeight = 256;
			} else if (frameIndex == 3) {
				frameTexture = screen.assets.mainAtlas;
				frameX = 256;
				frameY = 640;
				frameWidth = 128;
				frameHeight = 128;
			} else if (frameIndex == 4) {
				frameTexture = screen.assets.mainAtlas;
				frameX = 256;
				frameY = 512;
				frameWidth = 128;
				frameHeight = 128;
			} else if (frameIndex == 5) {
				frameTexture = screen.assets.mainAtlas;
				frameX = 1024;
				frameY = 768;
				frameWidth = 256;
				frameHeight = 256;
			} else if (frameIndex == 6) {
				frameTexture = screen.assets.mainAtlas;
				frameX = 640;
				frameY = 512;
				frameWidth = 128;
				frameHeight = 128;
			} else if (frameIndex == 7) {
				frameTexture = screen.assets.extraAtlas;
				frameX = 768;
				frameY = 0;
				frameWidth = 256;
				frameHeight = 256;
			} else {
				return;
			}
		}
    HudDraw.drawTextureRegion(frameTexture, x, y, width, height, frameX, frameY, frameWidth, frameHeight, 0.0F, z);
	}
	
	public static String getTaskDescription(GameScreen screen, int index) {
		String key;
		// At level 130 or above, index 6 switches to the alternate "taskDescription6_2" key.
		if (screen.game.player.playerLevel.get() >= 130 && index == 6) {
			key = "taskDescription6_2";
		} else {
			key = "taskDescription" + index;
		}
		return LanguageManager.translate(key);
	}
	
	public static boolean isStepOpen(GameScreen screen, long c) {
		if (screen.game.player.playerLevel.get() >= 40) {
			return true;
		}
		// Below level 40, values whose integer division by 3 gives 7 are closed. Example: 21, 22
		// and 23 return false, while 24 gives 8 and returns true.
		return c / 3 != 7;
	}
	
	public static boolean isLateStepOpen(GameScreen screen, long c) {
		if (screen.game.player.playerLevel.get() >= 50) {
			return true;
		}
		// Below level 50, the values 12 to 14 (c / 3 == 4) are closed.
		return c / 3 != 4;
	}
	
	public static long getCost(int index) {
		if (index < 0 || index >= costs.length) {
			// Out-of-range indexes return 4000 instead of throwing.
			return 4000;
		}
		return costs[index];
	}
	
	public static long getReward(int index) {
		if (index < 0 || index >= rewards.length) {
			// Out-of-range indexes fall back to 55.
			return 55;
		}
		return rewards[index];
	}
	
	public static void markCell(GameScreen screen, int x, int y) {
		 screen.game.network.teamBar.teamChallengePanel.addProgress(x, y);
	}
	
	public static int getScore(int difficulty) {
		if (difficulty < 0) {
			return 0;
		}
		// Non-negative values cycle through the three bonuses. Example: 4 % 3 = 1 gives 100.
		return bonuses[difficulty % 3];
	}
	
	public static String getTaskTitle(int index) {
		return LanguageManager.translate("taskTitle" + index);
	}
}
