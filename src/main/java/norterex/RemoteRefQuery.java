package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks a remote which commit its refs point at (git ls-remote).
 */
public final class RemoteRefQuery extends RepositoryCommand {
	public RemoteRefQuery(@NotNull Path workingDir, @NotNull ConfigFactory gitExecutable, @NotNull ConfigFactory environment) {
		super(workingDir, gitExecutable);
	}

	/**
	 * The commit the remote's ref fullRefName points at, null where the remote has no such ref.
	 */
	@Nullable
	public CommitId queryCommit(@NotNull String remote, @NotNull String fullRefName, @NotNull Reporter reporter, @NotNull ProtocolFlags flags) throws GitException {
		final List<String> lines = new ArrayList<>();
		final CommandLine cmd = CommandLine.of("ls-remote", remote, fullRefName);
		final ExitCodeChecker checker = new ExitCodeChecker(reporter, null);
		final int exitCode = run(cmd, line -> lines.add((String) line), ExitCodeAdapter.adapt(checker), false, null, flags);
		checkExitCode(cmd.getName(), checker, new int[0], exitCode);
		for (String line : lines) {
			final String[] parts = line.split("\t");
			if (parts.length == 2 && parts[1].equals(fullRefName)) {
				final String hash = parts[0];
				return () -> hash;
			}
		}
		return null;
	}
}
