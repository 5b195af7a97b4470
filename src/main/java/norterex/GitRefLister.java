package norterex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The branch and tag names of a repository, listed with git.
 */
final class GitRefLister {
	private GitRefLister() {
	}

	/**
	 * Runs the command in the directory and returns the ref names it prints, the last field of each line.
	 */
	@NotNull
	static List<String> listRefs(@NotNull GitExecutable git, @NotNull CommandLine cmd, @NotNull Path directory) throws GitException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		final int exitCode = git.execute(cmd, directory, out, err, InputStream.nullInputStream(), false, null, null, (dir, args) -> {
		});
		if (exitCode != 0) {
			throw new GitException(err.toString(StandardCharsets.UTF_8).trim());
		}
		final List<String> refs = new ArrayList<>();
		for (String line : out.toString(StandardCharsets.UTF_8).split("\n")) {
			final String[] fields = line.trim().split("\\s+");
			if (!fields[fields.length - 1].isEmpty() && !fields[fields.length - 1].endsWith("^{}")) {
				refs.add(fields[fields.length - 1]);
			}
		}
		return refs;
	}
}
