package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One side of a file compare: a file on disk with the content of one version, its title, and the
 * working-tree file it belongs to.
 */
public final class CompareSide {
	@NotNull
	private final String name;
	@NotNull
	private final CompareRevision revision;
	@NotNull
	private final Path path;
	@NotNull
	private final Path localPath;
	@Nullable
	private final String encoding;
	@Nullable
	private final RecordedSource source;
	@Nullable
	private final RepoRef file;
	@Nullable
	private final StreamHolder content;

	private CompareSide(@NotNull String name, @NotNull CompareRevision revision, @NotNull Path path, @NotNull Path localPath, @Nullable String encoding,
	                    @Nullable RecordedSource source, @Nullable RepoRef file, @Nullable StreamHolder content) {
		this.name = name;
		this.revision = revision;
		this.path = path;
		this.localPath = localPath;
		this.encoding = encoding;
		this.source = source;
		this.file = file;
		this.content = content;
	}

	/**
	 * The file's content at the revision, read with git cat-file into a temporary file.
	 */
	@NotNull
	public static CompareSide ofRevision(@NotNull RepositoryAccess access, @NotNull RepoRef file, @NotNull String revision) throws GitException {
		final byte[] bytes = access.readBlob(revision + ":" + file.getRelativePath());
		final Path temporary;
		try {
			temporary = Files.createTempFile("norterex-" + revision.replaceAll("[^A-Za-z0-9._-]", "_") + "-", "-" + file.getName());
			Files.write(temporary, bytes);
		}
		catch (IOException e) {
			throw new GitException(e);
		}
		temporary.toFile().deleteOnExit();
		return new CompareSide(file.getName(), new CompareRevision(file.getRelativePath() + " (" + revision + ")"), temporary, file.getPath(), null, null, null,
		                       consumer -> consumer.consume(new ByteArrayInputStream(bytes)));
	}

	/**
	 * The file as it is in the working tree; it can be edited in the compare.
	 */
	@NotNull
	public static CompareSide ofWorkingTree(@NotNull RepoRef file) {
		return new CompareSide(file.getName(), new CompareRevision(file.getRelativePath() + " (Working Tree)"), file.getPath(), file.getPath(), null, null, file,
		                       consumer -> {
			                       try (InputStream stream = Files.newInputStream(file.getPath())) {
				                       return consumer.consume(stream);
			                       }
			                       catch (IOException e) {
				                       throw new GitException(e);
			                       }
		                       });
	}

	@NotNull
	public CompareSide withSource(@Nullable RecordedSource source) {
		return new CompareSide(name, revision, path, localPath, encoding, source, file, content);
	}

	@NotNull
	public String getName() {
		return name;
	}

	@NotNull
	public CompareRevision getRevision() {
		return revision;
	}

	@NotNull
	public Path getPath() {
		return path;
	}

	@NotNull
	public Path getLocalPath() {
		return localPath;
	}

	@Nullable
	public String getEncoding() {
		return encoding;
	}

	@Nullable
	public RecordedSource getSource() {
		return source;
	}

	@Nullable
	public RepoRef getFile() {
		return file;
	}

	@Nullable
	public StreamHolder getContent() {
		return content;
	}
}
