package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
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
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		final int exitCode = run(CommandLine.of("cat-file", "blob", objectId), new VersionOutputHandler(out, err, new ByteArrayInputStream(new byte[0])), null, Reporter.SILENT);
		if (exitCode != 0) {
			throw new ExitCodeException("git cat-file failed with exit code " + exitCode + "\n" + err.toString().trim(), exitCode);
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
