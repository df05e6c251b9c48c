/* Stand-in for the engine's texture (libGDX Texture) under the name ImageElement uses; one type with d1.m_2. */
package graphics;

import d1.m_2;

public class Batch extends m_2 {
	/** Texture filter under its readable name. */
	public enum Filter {
		Nearest, Linear
	}

	public Batch(ImageData image) {
		super(image);
	}

	public void setFilter(Filter minFilter, Filter magFilter) {
		s(m_2.a_2.valueOf(minFilter.name()), m_2.a_2.valueOf(magFilter.name()));
	}
}
