package norterex;

import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;

/**
 * Writes object ids into a cache file in their raw form, as {@link CacheIO} reads them.
 */
public final class CacheWriter {
	private final byte[] buffer = new byte[Constants.OBJECT_ID_LENGTH];

	public void writeId(@NotNull CacheObjectId id, @NotNull DataOutputStream out) throws IOException {
		id.copyRawTo(buffer, 0);
		out.write(buffer);
	}
}
