/*
 * Tracks a timed challenge loaded from a semicolon-separated record and derives remaining time,
 * expiry and two 0-to-5 bars from it. Remaining time is endTime minus the network play time, and
 * isExpired and getOverdue both compare it with diff. isLoading turns false after the first load;
 * a second after the last load or reset it sets ready and logs server info once.
 */
package app.game;

import app.game2.GameScreen;
import app.hud.LanguageManager;

public class ChallengeTimer {
	private long init = 0;
	private long dur;
	private long progmax;
	private long prog;
	private long offset;
	private long endTime;
	private long diff;
	public boolean ready = false;
	private boolean isGameStarted = false;
	private final GameScreen s;

	public ChallengeTimer(GameScreen s) {
		this.s = s;
	}

	/**
	 * Needs at least five fields, e.g. "9000;60;100;30;5"; a sixth sets diff, otherwise diff keeps
	 * its old value. Only the first load backdates init by 2.5 s, so ready comes at once.
	 */
	public void load(String str) {
		ready = false;
		init = System.currentTimeMillis();
		if (!this.isGameStarted)
			this.init = System.currentTimeMillis() - 2500;
		this.isGameStarted = true;
		String[] split = str.split(";");
		endTime = Long.parseLong(split[0]);
		dur = Long.parseLong(split[1]);
		progmax = Long.parseLong(split[2]);
		prog = Long.parseLong(split[3]);
		offset = Long.parseLong(split[4]);
		if (split.length >= 6)
			diff = Long.parseLong(split[5]);
	}

	public int getIndex() {
		return 0;
	}

	public long getProgressA() {
		// prog 30 and dur 60 give 150/60 = 2; a dur of 0 throws ArithmeticException.
		return Math.min(this.getProgressCurrent() * 5 / this.getDuration(), 5);
	}

	public long getProgressB() {
		return Math.min(this.getCurrentTime() * 5 / this.getProgressMax(), 5);
	}

	public long getDuration() {
		return dur;
	}

	public long getNow() {
		return s.game.network.getPlayTime();
	}

	private long oldLong = 0;

	// Never goes back below the last returned value while an offset is set
	public long getCurrentTime() {
		long long2 = offset + s.game.player.inflation.get();
		if (offset > 0 && long2 < oldLong) {
			return oldLong;
		}
		return oldLong = long2;
	}

	public long getProgressMax() {
		return progmax;
	}

	public long getRemaining() {
		return endTime - s.game.network.getPlayTime();
	}

	public long getOverdue() {
		return getRemaining() - diff;
	}

	public long getProgressCurrent() {
		return prog;
	}

	public String getTitle() {
		return LanguageManager.translate("globalChallengeMergeBarrels");
	}

	public boolean isExpired() {
		return getRemaining() < diff;
	}

	public boolean isLoading() {
		if (!this.ready && System.currentTimeMillis() - this.init > 1000) {
			this.ready = true;
			s.game.network.connection.packetLog.logServerInfo();
		}
		return isGameStarted == false;
	}

	public void reset() {
		ready = false;
	}

}
