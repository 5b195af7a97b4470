package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the content of a repository's blobs and working-tree files, and keeps the line histories built of its files.
 */
public class RepositoryAccess extends RepositoryCommand {
	private final Repository3 repository;
	private final Map<FileLocation, DiffLines> lineHistory = new HashMap<>();

	public RepositoryAccess(@NotNull Repository3 repository) {
		super(repository.getDirectory(), repository.getEnvironment());
		this.repository = repository;
	}

	@NotNull
	public byte[] readBlob(@NotNull String objectId) throws GitException {
		return runForOutput(CommandLine.of("cat-file", "blob", objectId));
	}

	/**
	 * Whether the file is in the revision (git's ":path" for the index).
	 */
	public boolean exists(@NotNull RepoRef file, @NotNull RevisionSpec revision) throws GitException {
		return readEntry(file, revision) != null;
	}

	@NotNull
	public FileKind getKind(@NotNull RepoRef file, @NotNull RevisionSpec revision) throws GitException {
		final String[] entry = readEntry(file, revision);
		if (entry == null) {
			return FileKind.MISSING;
		}
		switch (entry[0]) {
			case "160000":
				return FileKind.SPECIAL;
			case "120000":
				return FileKind.SYMLINK;
			case "040000":
				return FileKind.DIR;
			default:
				return FileKind.FILE;
		}
	}

	/**
	 * The id of the object the revision holds at the file's path: a blob, or the commit of a submodule.
	 */
	@NotNull
	public String getObjectId(@NotNull RepoRef file, @NotNull RevisionSpec revision) throws GitException {
		final String[] entry = readEntry(file, revision);
		if (entry == null) {
			throw new GitException("File '" + file.getRelativePath() + "' does not exist in " + describe(revision) + ".");
		}
		return entry[1];
	}

	/**
	 * Hands the file's content in the revision to the consumer; filtered applies the smudge filters and line
	 * endings of a checkout.
	 */
	public Object readStream(@NotNull RepoRef file, @NotNull RevisionSpec revision, boolean filtered, @NotNull ThrowingStreamConsumer consumer) throws GitException {
		final String objectName = revision.getName() + ":" + file.getRelativePath();
		final byte[] content = filtered ? runForOutput(CommandLine.of("cat-file", "--filters", objectName)) : readBlob(objectName);
		return consumer.consume(new ByteArrayInputStream(content));
	}

	public Object testStream(@NotNull RepoRef file, @NotNull RevisionSpec revision, boolean filtered, @NotNull ThrowingStreamConsumer test) throws GitException {
		return readStream(file, revision, filtered, test);
	}

	@Nullable
	public String[] findEntry(@NotNull RepoRef file, @NotNull RevisionSpec revision) throws GitException {
		return readEntry(file, revision);
	}

	/**
	 * Whether the index holds the file only in the stages of a conflict.
	 */
	public boolean isUnmerged(@NotNull RepoRef file) throws GitException {
		return runForOutput(CommandLine.of("ls-files", "--unmerged", "--", file.getRelativePath())).length > 0;
	}

	/**
	 * The mode and object id of the file's entry in the revision, or null if it has none.
	 */
	@Nullable
	private String[] readEntry(@NotNull RepoRef file, @NotNull RevisionSpec revision) throws GitException {
		final boolean index = revision == RevisionSpec.INDEX;
		final String path = file.getRelativePath();
		final String output = new String(index ? runForOutput(CommandLine.of("ls-files", "--stage", "-z", "--", path))
		                                       : runForOutput(CommandLine.of("ls-tree", "-z", revision.getName(), "--", path)), StandardCharsets.UTF_8);
		for (String line : output.split("\0")) {
			final int tab = line.indexOf('\t');
			if (tab < 0 || !line.substring(tab + 1).equals(path)) {
				continue;
			}
			final String[] fields = line.substring(0, tab).split(" ");
			if (!index || "0".equals(fields[2])) {
				return new String[]{fields[0], index ? fields[1] : fields[2]};
			}
		}
		return null;
	}

	@NotNull
	private static String describe(@NotNull RevisionSpec revision) {
		return revision == RevisionSpec.INDEX ? "the index" : "'" + revision.getName() + "'";
	}

	@NotNull
	private byte[] runForOutput(@NotNull CommandLine command) throws GitException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		final int exitCode = run(command, new VersionOutputHandler(out, err, new ByteArrayInputStream(new byte[0])), null, Reporter.SILENT);
		if (exitCode != 0) {
			throw new ExitCodeException("git " + command.getName() + " failed with exit code " + exitCode + "\n" + err.toString().trim(), exitCode);
		}
		return out.toByteArray();
	}

	@NotNull
	public byte[] readFile(@NotNull UrlFactory path) throws GitException {
		try {
			return Files.readAllBytes(repository.resolvePath(path));
		} catch (IOException e) {
			throw new GitException(e);
		}
	}

	/**
	 * The lines built for a file version; that version must have been built.
	 */
	@NotNull
	public DiffLines load(@NotNull FileLocation key) {
		return Check.notNull(lineHistory.get(key));
	}

	@Nullable
	public DiffLines find(@NotNull FileLocation key) {
		return lineHistory.get(key);
	}

	@NotNull
	public Charset defaultCharset() {
		return Charset.defaultCharset();
	}

	@NotNull
	public DiffLines create(@NotNull FileLocation key, boolean binary, boolean regularFile) {
		final DiffLines lines = new DiffLines(binary, regularFile);
		lineHistory.put(key, lines);
		return lines;
	}

	/**
	 * Records 'parent' as the version before 'lines'; 'modified' tells whether the file changed between them.
	 */
	public void register(@NotNull DiffLines lines, @Nullable DiffLines parent, boolean modified) {
		lines.setParent(parent, modified);
	}
}
