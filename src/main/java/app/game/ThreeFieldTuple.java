/*
 * Parses four longs from a comma list, which needs at least four fields, and exposes them in
 * order.
 */
package app.game;

public class ThreeFieldTuple {
	private final long id;
	private final long a1;
	private final long a2;
	private final long a3;

	public ThreeFieldTuple(String strat) {
        String[] split = strat.split(",");
        id = Long.parseLong(split[0]);
        a1 = Long.parseLong(split[1]);
        a2 = Long.parseLong(split[2]);
        a3 = Long.parseLong(split[3]);
	}

	public long getThird() {
		return a2;
	}

	public long getSecond() {
		return a1;
	}

	public long getFourth() {
		return a3;
	}

	public long getFirst() {
		return id;
	}
	
	@Override
	public String toString() {
		// Writes the four values plus a trailing fifth field of 0.
		return id + "," + a1 + "," + a2 + "," + a3 + ",0";
	}
	

}
