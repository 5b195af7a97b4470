package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A git command line run in a repository. A command started in the background refreshes the repository
 * afterwards and shows a failure under the title.
 */
final class GitLineCommand extends RepositoryCommand implements RunnableCommand {
	private final CommandLine commandLine;

	GitLineCommand(@NotNull Repository3 repository, @NotNull CommandLine commandLine) {
		super(repository.getDirectory(), repository.getEnvironment());
		this.commandLine = commandLine;
	}

	@Override
	public void execute(@NotNull Reporter reporter) throws GitException {
		run(commandLine, reporter, true, null, null, null);
	}

	/**
	 * Runs the command and returns the lines it prints.
	 */
	@NotNull
	List<String> readLines() throws GitException {
		final List<String> lines = new ArrayList<>();
		runForExitCodeWithConsumer(commandLine, line -> lines.add(String.valueOf(line)), new ExitCodeChecker(Reporter.DEFAULT, null, false), false, null, new int[0], null);
		return lines;
	}

	static void start(@NotNull ServiceContext services, @NotNull Repository3 repository, @NotNull String title, @NotNull RunnableCommand command) {
		services.getTaskRunner().execute((TaskBody) (clientFlags, protocolFlags) -> {
			try {
				command.execute(Reporter.DEFAULT);
			} catch (GitException e) {
				throw new TaskException(e);
			} finally {
				services.getRepositoryStates().notifyChanged(new RepoRef(repository.getDirectory()), ChangeKind.REPOSITORY, true);
			}
			return null;
		}, new TaskName(title));
	}
}
