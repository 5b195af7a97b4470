package norterex;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A cache kept in one file of the cache directory. The file starts with the cache's name and the
 * version of its format; the subclass reads and writes the content after that.
 */
public abstract class VersionedFileCache {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.cache");

	private final Path file;
	private final String name;
	private final int version;
	private final String description;
	private boolean dirty;
	private long fileStamp = -1;

	protected VersionedFileCache(@NotNull Path cacheDir, @NotNull String name, int version, @NotNull String description) {
		this.file = cacheDir.resolve(name);
		this.name = name;
		this.version = version;
		this.description = description;
	}

	@NotNull
	protected abstract LoadResult readContent(int version, @NotNull CacheReader reader, @NotNull Path file) throws IOException;

	/**
	 * Writes the content and returns a description of what it wrote.
	 */
	@NotNull
	protected abstract String writeContent(@NotNull DataOutputStream out, @NotNull Path file) throws IOException;

	protected abstract void clearContent();

	protected final synchronized void markDirty() {
		dirty = true;
	}

	public final synchronized boolean isDirty() {
		return dirty;
	}

	@NotNull
	public final Path getFile() {
		return file;
	}

	/**
	 * Reads the cache file, if there is one; a file of another cache, or one the subclass can't read, is dropped.
	 *
	 * @throws IOException if such a file can't be deleted
	 */
	public final synchronized void load() throws IOException {
		fileStamp = stampOf(file);
		if (!Files.isRegularFile(file)) {
			return;
		}
		LoadResult result;
		try (CacheReader reader = new CacheReader(new BufferedInputStream(Files.newInputStream(file)))) {
			if (!name.equals(reader.readUTF())) {
				result = new LoadResult("Not a " + description + " cache, resetting.", true, null);
			}
			else {
				result = readContent(reader.readInt(), reader, file);
			}
		}
		catch (IOException e) {
			result = new LoadResult("Failed to read, resetting.", true, e);
		}
		if (result.error != null) {
			LOG.warn(description + ": " + result.message + " (" + result.error.getMessage() + ")");
		}
		else {
			LOG.debug(description + ": " + result.message);
		}
		if (result.reset) {
			clearContent();
			Files.deleteIfExists(file);
			fileStamp = -1;
		}
		dirty = false;
	}

	/**
	 * Whether the cache file is as this cache last loaded or saved it, so no other cache instance has written it since.
	 */
	public final synchronized boolean isUpToDate() throws IOException {
		return fileStamp == stampOf(file);
	}

	/**
	 * Deletes the cache file and empties the cache.
	 */
	public final synchronized void delete() throws IOException {
		clearContent();
		Files.deleteIfExists(file);
		fileStamp = -1;
		dirty = false;
	}

	private static long stampOf(@NotNull Path file) throws IOException {
		return Files.isRegularFile(file) ? Files.getLastModifiedTime(file).toMillis() : -1;
	}

	/**
	 * Writes the cache file if the content changed since it was loaded or saved.
	 */
	public final synchronized void save() throws IOException {
		if (!dirty) {
			return;
		}
		Files.createDirectories(file.getParent());
		final Path temp = file.resolveSibling(file.getFileName() + ".tmp");
		final String written;
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(temp)))) {
			out.writeUTF(name);
			out.writeInt(version);
			written = writeContent(out, file);
		}
		Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
		fileStamp = stampOf(file);
		dirty = false;
		LOG.debug(description + ": saved " + written);
	}

	/**
	 * What loading the cache file came to: a message for the log, and whether the cache starts empty instead.
	 */
	protected static final class LoadResult {
		final String message;
		final boolean reset;
		@Nullable
		final Exception error;

		protected LoadResult(@NotNull String message, boolean reset, @Nullable Exception error) {
			this.message = message;
			this.reset = reset;
			this.error = error;
		}
	}
}
