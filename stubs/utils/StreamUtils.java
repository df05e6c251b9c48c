/* Stand-in for the engine's stream helpers (libGDX StreamUtils). */
package utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {
	/** Closes the stream, if any, and ignores a failure (closeQuietly). */
	public static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ignored) {
			}
		}
	}
}
