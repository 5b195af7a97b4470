package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The content of a working-tree file as a compare reads it: through its content source, else through the fallback.
 */
public final class WorkingTreeContent implements StreamHolder {
	@NotNull
	private final Path file;
	@NotNull
	private final ContentSource source;
	@NotNull
	private final ContentSource fallback;

	public WorkingTreeContent(@NotNull Path file, @NotNull ContentSource source, @NotNull ContentSource fallback) {
		this.file = file;
		this.source = source;
		this.fallback = fallback;
	}

	@Override
	public Object withInputStream(@NotNull ThrowingStreamConsumer consumer) throws GitException {
		ContentReader reader = source.openReader(null);
		if (reader == null) {
			reader = fallback.openReader(null);
		}
		if (reader == null) {
			throw new GitException("'" + file + "' is no regular file.");
		}
		try {
			return reader.read(consumer::consume);
		}
		catch (IOException e) {
			throw new GitException(e);
		}
	}
}
