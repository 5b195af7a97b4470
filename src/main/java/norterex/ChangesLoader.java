/*
 * Reads the whole file with the given charset and picks a separator from its contents, falling
 * back to core.eol only when the file has no newline at all.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the line separator of a working-tree file: the one it uses, else core.eol of its repository, else the platform's.
 */
public final class ChangesLoader {
	private ChangesLoader() {
	}

	@NotNull
	public static LineUtil load(@NotNull CommitQuery provider, boolean useConfig, @NotNull GitConfig features, @NotNull Charset encoding) throws LoadException {
		final Path file = provider.getPath();
		try {
			final String text = new String(Files.readAllBytes(file), encoding);
			// CRLF is checked first because every CRLF also contains LF, so a file that mixes both
			// is reported as CRLF.
			if (text.contains("\r\n")) {
				return LineUtil.CRLF;
			}
			if (text.contains("\n")) {
				return LineUtil.LF;
			}
			final String eol = useConfig ? RepoConfig.of(provider.getRepoRef().getRootPath(), features).getValue("core.eol") : null;
			return "crlf".equals(eol) ? LineUtil.CRLF : "lf".equals(eol) ? LineUtil.LF : LineUtil.DEFAULT;
		}
		catch (IOException | GitException e) {
			throw new LoadException("Can't read " + file, e);
		}
	}
}
