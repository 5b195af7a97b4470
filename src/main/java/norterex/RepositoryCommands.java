package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Runs commands on a repository; after a writing command, git's index is refreshed.
 */
public final class RepositoryCommands {
	private RepositoryCommands() {
	}

	public static void execute(@NotNull Repository3 repository, @NotNull ApplyChangesCommand command, @NotNull RepoContext context, @NotNull CommandMode mode) throws ExecutionException {
		try {
			command.run(repository, context);
			if (mode == CommandMode.WRITE) {
				context.getIndexUpdater().refresh(Reporter.SILENT);
			}
		}
		catch (GitException | IOException e) {
			throw new ExecutionException(e);
		}
	}
}
