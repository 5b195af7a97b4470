package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the content of a repository's blobs and working-tree files.
 */
public class RepositoryAccess extends RepositoryCommand {
	private final Repository3 repository;

	public RepositoryAccess(@NotNull Repository3 repository) {
		super(repository.getDirectory(), repository.getEnvironment());
		this.repository = repository;
	}

	@NotNull
	public byte[] readBlob(@NotNull String objectId) throws GitException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		final int exitCode = run(CommandLine.of("cat-file", "blob", objectId), new StreamProvider() {
			@NotNull
			@Override
			public OutputStream stdout() {
				return out;
			}

			@NotNull
			@Override
			public OutputStream stderr() {
				return err;
			}

			@NotNull
			@Override
			public InputStream stdin() {
				return new ByteArrayInputStream(new byte[0]);
			}
		}, null, Reporter.SILENT);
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
}
