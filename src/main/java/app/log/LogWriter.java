/*
 * Writer that collects characters in buffer and sends each completed line to Log.d under the given
 * tag. A newline, flush or close ends the line, and newlines themselves are dropped.
 */
package app.log;

import android.util.Log;

import java.io.Writer;

@Deprecated
public class LogWriter extends Writer {

	private StringBuilder buffer = new StringBuilder(128);

	private final String tag;

	public LogWriter(String tag) {
		this.tag = tag;
	}

	@Override
	public void close() {
		emitLine();
	}

	private void emitLine() {
		// Empty lines are skipped, so "a\n\nb\n" logs only "a" and "b".
		if (buffer.length() > 0) {
			Log.d(tag, buffer.toString());
			buffer.delete(0, buffer.length());
		}
	}

	@Override
	public void flush() {
		emitLine();
	}

	@Override
	public void write(char[] buffer, int offset, int count) {
		for (int i = 0; i < count; i++) {
			char ch = buffer[offset + i];
			if (ch == '\n') {
				emitLine();
			} else {
				this.buffer.append(ch);
			}
		}
	}
}
