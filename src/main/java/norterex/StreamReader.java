package norterex;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the arguments of a helper request: numbers in big-endian order, a string as its byte
 * count (an int) followed by its UTF-8 bytes.
 */
final class StreamReader {
	private StreamReader() {
	}

	static int readInt(@NotNull InputStream input) throws IOException {
		return new DataInputStream(input).readInt();
	}

	static long readLong(@NotNull InputStream input) throws IOException {
		return new DataInputStream(input).readLong();
	}

	@NotNull
	static String readString(@NotNull InputStream input) throws IOException {
		final int length = readInt(input);
		if (length < 0) {
			throw new IOException("Invalid string length " + length);
		}
		final byte[] bytes = new byte[length];
		new DataInputStream(input).readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
