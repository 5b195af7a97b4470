package norterex;

import java.io.ByteArrayInputStream;
import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads a file's version from the index or a revision for comparing, through git.
 */
public final class ContentLoader {
	private static final int SIZE_LIMIT = 10 * 1024 * 1024;

	private ContentLoader() {
	}

	/**
	 * The file as staged in the index; null where the index has no such file.
	 */
	@Nullable
	public static StreamHolder loadFromIndex(@NotNull PathPrefix path, @NotNull DateFormat formatter, @NotNull RepoReader reader, boolean largeFiles) throws ExecutionException {
		return loadRevision(reader, path, RevisionSpec.INDEX, formatter, largeFiles);
	}

	/**
	 * The version a working-tree file is compared with: the one staged in the index; null where the index has no such file.
	 */
	@Nullable
	public static StreamHolder loadWorkingTree(@NotNull PathPrefix path, @NotNull DateFormat formatter, @NotNull RepoReader reader, boolean largeFiles) throws ExecutionException {
		return loadFromIndex(path, formatter, reader, largeFiles);
	}

	@Nullable
	public static StreamHolder loadSnapshot(@NotNull RepoReader reader, @NotNull PathPrefix path, @Nullable RevisionSpec revision, @NotNull DateFormat formatter, boolean largeFiles) throws ExecutionException {
		return loadRevision(reader, path, revision, formatter, largeFiles);
	}

	/**
	 * The file as of the revision; null where the revision has no such file. Without largeFiles, a version over
	 * 10 MB fails to load.
	 */
	@Nullable
	public static StreamHolder loadRevision(@NotNull RepoReader reader, @NotNull PathPrefix path, @Nullable RevisionSpec revision, @NotNull DateFormat formatter, boolean largeFiles) throws ExecutionException {
		if (revision == null) {
			return null;
		}
		final RepoEnvironment environment = reader.getEnvironment();
		final RepositoryAccess access = new RepositoryAccess(environment.getRepository());
		final RepoRef file = new RepoRef(environment.getRoot(), UrlFactory.of(path.asString()));
		if (!access.exists(file, revision)) {
			return null;
		}
		return consumer -> {
			final byte[] content = (byte[]) access.readStream(file, revision, false, StreamHolder::readAll);
			if (!largeFiles && content.length > SIZE_LIMIT) {
				throw new GitException("'" + path + "' is larger than 10 MB; set diff.largeFiles to compare it.");
			}
			return consumer.consume(new ByteArrayInputStream(content));
		};
	}
}
