package norterex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Bytes that can be read as a stream, as often as needed.
 */
public final class ByteSource {
	private final byte[] bytes;

	public ByteSource(@NotNull byte[] bytes) {
		this.bytes = bytes;
	}

	@NotNull
	public InputStream openStream() {
		return new ByteArrayInputStream(bytes);
	}
}
