package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;

import com.miratra.q.core.prop.BooleanProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One side of a file compare: a file on disk with the content of one version, its title, and the
 * working-tree file it belongs to.
 */
public final class CompareSide {
	/**
	 * Whether compares go to an external diff tool, which is handed file versions as they would be checked out.
	 */
	public static final BooleanProperty EXTERNAL_DIFF = new ExternalDiffProperty();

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
	@Nullable
	private final ContentSource contentSource;

	private CompareSide(@NotNull String name, @NotNull CompareRevision revision, @NotNull Path path, @NotNull Path localPath, @Nullable String encoding,
	                    @Nullable RecordedSource source, @Nullable RepoRef file, @Nullable StreamHolder content, @Nullable ContentSource contentSource) {
		this.name = name;
		this.revision = revision;
		this.path = path;
		this.localPath = localPath;
		this.encoding = encoding;
		this.source = source;
		this.file = file;
		this.content = content;
		this.contentSource = contentSource;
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
		                       consumer -> consumer.consume(new ByteArrayInputStream(bytes)), null);
	}

	/**
	 * The file as it is in the working tree; it can be edited in the compare.
	 */
	@NotNull
	public static CompareSide ofWorkingTree(@NotNull RepoRef file) {
		return new CompareSide(file.getName(), new CompareRevision(file.getRelativePath() + " (Working Tree)"), file.getPath(), file.getPath(), null, null, file,
		                       readFile(file.getPath()), null);
	}

	/**
	 * A version written to a file on disk; localPath is the working-tree file it belongs to.
	 */
	@NotNull
	public static CompareSide create(@NotNull String name, @NotNull Path path, @NotNull Path localPath, @NotNull String title, @Nullable ContentSource contentSource) {
		return new CompareSide(name, new CompareRevision(title), path, localPath, null, null, null, readFile(path), contentSource);
	}

	/**
	 * The working-tree file at path, read through its content; it can be edited in the compare.
	 */
	@NotNull
	public static CompareSide create(@NotNull String name, @NotNull Path path, @NotNull String title, @NotNull WorkingTreeContent content, @Nullable ContentSource contentSource,
	                                 @NotNull RepoContext env, @NotNull CommitQuery query, @Nullable DateFormat dateFormat) {
		return new CompareSide(name, new CompareRevision(title), path, path, null, null, new RepoRef(env.getRef(), query.getPath()), content, contentSource);
	}

	@NotNull
	private static StreamHolder readFile(@NotNull Path file) {
		return consumer -> {
			try (InputStream stream = Files.newInputStream(file)) {
				return consumer.consume(stream);
			}
			catch (IOException e) {
				throw new GitException(e);
			}
		};
	}

	@NotNull
	public CompareSide withSource(@Nullable RecordedSource source) {
		return new CompareSide(name, revision, path, localPath, encoding, source, file, content, contentSource);
	}

	@NotNull
	public String getTitle() {
		return revision.getLabel();
	}

	@Nullable
	public ContentSource getContentSource() {
		return contentSource;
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
