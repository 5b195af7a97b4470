package norterex;

import java.io.DataInputStream;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the content of a cache file.
 */
public final class CacheReader extends DataInputStream {
	public CacheReader(@NotNull InputStream in) {
		super(in);
	}
}
