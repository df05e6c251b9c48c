/*
 * Holds one named scheduled entry parsed from colon-separated text in two layouts. The constructor
 * reads a short record ending in a flag. load reads a full record with an interval, ten values and
 * a next time, then marks the item loaded and timestamps it for isStale and getElapsed.
 */
package app.game;

public class ScheduledItem {
	private String name;
	private String label;
	private long count, limit, extra;
	private long[] values;
	private String valuesText;
	private long t;
	private long timegl;
	private long lastCount;
	private boolean enabled = true;
	private long t0 = 0;
	private boolean ok = false;

	public ScheduledItem(String str) {
		String[] split = str.split(":");
		name = split[0];
		label = TextCodec.decodeSpecialChars(split[1]);
		count = Long.parseLong(split[2]);
		limit = Long.parseLong(split[3]);
		extra = Long.parseLong(split[4]);
		lastCount = Long.parseLong(split[5]);
		try {
			// Only a 1 enables the item; a missing seventh field is caught and printed, leaving it
			// enabled.
			enabled = Long.parseLong(split[6]) == 1 ? true : false;
		} catch (Exception ex) { ex.printStackTrace();}
		
		
	}

	public boolean isLoaded() {
		return ok;
	}

	public ScheduledItem(String name, String label) {
		this.enabled = true;
		this.name = name;
		this.label = label;
		this.count = this.limit = this.extra = this.lastCount = 0;
	}

	public void load(String str) {
		ok = true;
		t0 = System.currentTimeMillis();
		String[] split = str.split(":");
		name = split[0];
		label = TextCodec.decodeSpecialChars(split[1]);
		count = Long.parseLong(split[2]);
		limit = Long.parseLong(split[3]);
		t = Long.parseLong(split[4]);
		valuesText = split[5];
		String[] split0 = valuesText.split(",");
		// Always ten slots: the values field needs at least ten comma entries, and any beyond ten
		// are ignored.
		values = new long[10];
		for (int i = 0; i < values.length; ++i) {
			values[i] = Long.parseLong(split0[i]);
		}
		extra = Long.parseLong(split[6]);
		timegl = Long.parseLong(split[7]);
	}
	
	public long getInterval() {
		return t;
	}

	public String getName() {
		return name;
	}

	public long getNextTime() {
		return timegl;
	}

	public long getExtra() {
		return extra;
	}
	
	public String getLabel() {
		return label;
	}

	public long getLastCount() {
		return lastCount;
	}

	public long getCount() {
		return count;
	}

	/**
	 * Returns the internal array itself, so changes a caller makes show up here.
	 */
	public long[] getValues() {
		return values;
	}

	public long getLimit() {
		return limit;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public void setLimit(long limit) {
		this.limit = limit;
	}

	public long getElapsed() {
		return System.currentTimeMillis() - t0;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isStale() {
		// Before any load t0 is 0, so this stays true until load runs.
		return System.currentTimeMillis() - t0 > 10000;
	}

}
