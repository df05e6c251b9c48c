/* Stand-in for the engine's string builder (libGDX StringBuilder) under its obfuscated name: e = length,
 * i = append, o = delete, r = insert, v = substring. The field length (the readable name) is kept equal to e. */
package k1;

public class t_2 implements CharSequence {
	private final StringBuilder text;
	public int e;
	public int length;

	public t_2(String initial) {
		text = new StringBuilder(initial);
		sync();
	}

	private void sync() {
		length = e = text.length();
	}

	/** append */
	public t_2 i(String value) {
		text.append(value);
		sync();
		return this;
	}

	/** delete */
	public t_2 o(int start, int end) {
		text.delete(start, end);
		sync();
		return this;
	}

	/** insert */
	public t_2 r(int offset, char ch) {
		text.insert(offset, ch);
		sync();
		return this;
	}

	/** insert */
	public t_2 r(int offset, String value) {
		text.insert(offset, value);
		sync();
		return this;
	}

	/** substring */
	public String v(int start, int end) {
		return text.substring(start, end);
	}

	@Override
	public int length() {
		return text.length();
	}

	@Override
	public char charAt(int index) {
		return text.charAt(index);
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return text.subSequence(start, end);
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
