/*
 * Holds seven small levels parsed from and written back to a comma-separated string. Lookups by
 * index return a level, a translated label or a translated rank name, and cycleLevel steps a level
 * through 0, 1 and 2.
 */
package app.game;

import app.hud.LanguageManager;

public class PlayerProgress {
	public long p = 0;
	public long pa = 0;
	public long pb = 0;
	public long pc = 2;
	public long pd = 2;
	public long pe = 2;
	public long pf = 2;

	public PlayerProgress() {
	}

	public PlayerProgress(String string) {
		// Without a comma the defaults stay (0, 0, 0, 2, 2, 2, 2); with one, all seven fields must
		// be present or indexing fails.
		if (!string.contains(","))
			return;
		String[] split = string.split(",");
		p = Long.parseLong(split[0]);
		pa = Long.parseLong(split[1]);
		pb = Long.parseLong(split[2]);
		pc = Long.parseLong(split[3]);
		pd = Long.parseLong(split[4]);
		pe = Long.parseLong(split[5]);
		pf = Long.parseLong(split[6]);
	}

	public String getPermissionName(int i) {
		switch (i) {
		case 0:
			return LanguageManager.translate("permissionMoveCar");
		case 1:
			return LanguageManager.translate("permissionSelectTile");
		case 2:
			return LanguageManager.translate("permissionSelectOffer");
		case 3:
			return LanguageManager.translate("permissionBuyUpgrades");
		case 4:
			return LanguageManager.translate("permissionBuySellTiles");
		case 5:
			return LanguageManager.translate("permissionManageTiles");
		default:
			return "Undefined";
		}
	}

	public long getLevel(int i) {
		switch (i) {
		case 0:
			return p;
		case 1:
			return pa;
		case 2:
			return pb;
		case 3:
			return pc;
		case 4:
			return pd;
		case 5:
			return pe;
		default:
			// Index 6 and any index outside 0 to 5 read the seventh field.
			return pf;
		}
	}

	public String getRankName(long p2) {
		if (p2 == 0) {
			return LanguageManager.translate("rank_member");
		} else {
			if (p2 == 1L)
				return LanguageManager.translate("rank_elder");
			if (p2 == 2L)
				return LanguageManager.translate("rank_coleader");
			// Any value other than 0, 1 or 2 maps to the leader name.
			return LanguageManager.translate("rank_leader");
		}
	}

	public void cycleLevel(int i) {
		switch (i) {
		case 0:
			p++;
			// Wraps 2 to 0; an unknown index changes nothing.
			p %= 3L;
			break;
		case 1:
			pa++;
			pa %= 3L;
			break;
		case 2:
			pb++;
			pb %= 3L;
			break;
		case 3:
			pc++;
			pc %= 3L;
			break;
		case 4:
			pd++;
			pd %= 3L;
			break;
		case 5:
			pe++;
			pe %= 3L;
			break;
		case 6:
			pf++;
			pf %= 3L;
			break;
		}
	}

	@Override
	public String toString() {
		return p + "," + pa + "," + pb + "," + pc + "," + pd + "," + pe + "," + pf;
	}

}
