/*
 * Reads object ids stored as raw bytes, the form CacheWriter writes.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * Reads the object ids that a {@link CacheWriter} wrote.
 */
public final class CacheIO {
	private CacheIO() {
	}

	@NotNull
	public static CacheObjectId readId(@NotNull CacheReader reader) throws IOException {
		// Constants.OBJECT_ID_LENGTH is 20, the raw size of a SHA-1 id.
		final byte[] raw = new byte[Constants.OBJECT_ID_LENGTH];
		// readFully fails with an EOFException if the stream ends before 20 bytes.
		reader.readFully(raw);
		return new CacheObjectId(ObjectId.fromRaw(raw));
	}

	@NotNull
	public static CacheObjectId readObjectId(@NotNull CacheReader reader) throws IOException {
		// Same as readId.
		return readId(reader);
	}
}
