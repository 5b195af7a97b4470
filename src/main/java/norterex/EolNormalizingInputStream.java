/*
 * Turns CR LF and lone CR into LF while reading; the byte read just past a lone CR is held in
 * pending for the next call.
 */
package norterex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a stream with each CR LF and each lone CR as LF.
 */
public final class EolNormalizingInputStream extends FilterInputStream {
	private int pending = -1;

	public EolNormalizingInputStream(@NotNull InputStream in) {
		super(in);
	}

	@Override
	public int read() throws IOException {
		int b = pending >= 0 ? pending : in.read();
		pending = -1;
		if (b == '\r') {
			final int next = in.read();
			// For "a\rb", the b is kept so that the next read returns it after the LF.
			if (next != '\n') {
				pending = next;
			}
			b = '\n';
		}
		return b;
	}

	@Override
	public int read(@NotNull byte[] buffer, int offset, int length) throws IOException {
		int count = 0;
		while (count < length) {
			final int b = read();
			if (b < 0) {
				// Stops early at end of stream, returning the bytes gathered so far, or -1 if
				// there are none.
				return count == 0 ? -1 : count;
			}
			buffer[offset + count++] = (byte) b;
		}
		return count;
	}

	@Override
	public boolean markSupported() {
		return false;
	}
}
