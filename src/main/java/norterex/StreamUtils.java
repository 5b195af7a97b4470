package norterex;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

/**
 * Reading helpers for byte streams.
 */
public final class StreamUtils {
	private StreamUtils() {
	}

	/**
	 * The charset of the name; fails with UnsupportedEncodingException for a name that is invalid or not supported.
	 */
	@NotNull
	public static Charset toCharset(@NotNull String name) throws UnsupportedEncodingException {
		try {
			return Charset.forName(name);
		} catch (IllegalArgumentException e) {
			throw new UnsupportedEncodingException(name);
		}
	}

	@NotNull
	public static InputStream buffered(@NotNull InputStream stream) {
		return stream instanceof BufferedInputStream ? stream : new BufferedInputStream(stream);
	}

	/**
	 * Reads exactly length bytes into buffer from offset on; fails with EOFException if the stream ends before.
	 */
	public static void readFully(@NotNull InputStream stream, @NotNull byte[] buffer, int offset, int length) throws IOException {
		int done = 0;
		while (done < length) {
			final int read = stream.read(buffer, offset + done, length - done);
			if (read < 0) {
				throw new EOFException("Stream ended after " + done + " of " + length + " bytes");
			}
			done += read;
		}
	}

	/**
	 * Skips exactly count bytes; fails with EOFException if the stream ends before.
	 */
	public static void skipFully(@NotNull InputStream stream, long count) throws IOException {
		long left = count;
		while (left > 0) {
			final long skipped = stream.skip(left);
			if (skipped > 0) {
				left -= skipped;
			} else if (stream.read() >= 0) {
				left--;
			} else {
				throw new EOFException("Stream ended " + left + " bytes before the end of the skipped part");
			}
		}
	}
}
