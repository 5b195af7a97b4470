/*
 * Fills a command template and runs it as a job: perform asks for one value per label, appends the
 * selected branch, formats each argument with MessageFormat and hands the list to runJob.
 */
package norterex;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a git command on the repository open in the window, the values the user enters for its labels in place of
 * {0}, {1}... in its arguments.
 */
final class GitJobAction extends RepositoryJobAction {
	@NotNull
	private final String arguments;
	@NotNull
	private final String[] labels;

	GitJobAction(@NotNull ServiceContext services, @NotNull String title, @NotNull String arguments, @NotNull String... labels) {
		super(services);
		this.arguments = arguments;
		this.labels = labels;
		setTitle(title);
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		// One slot more than labels: with labels ["Name"], {0} is the entered name and {1} the
		// selected branch's short name, or HEAD when none is selected.
		final Object[] values = new Object[labels.length + 1];
		final RefName branch = getSelectedBranch(context);
		values[labels.length] = branch != null ? branch.getShortName() : "HEAD";
		for (int i = 0; i < labels.length; i++) {
			values[i] = askText("sgGitJob", getTitle(), "Enter the " + labels[i].toLowerCase() + ".", labels[i], null);
			// A null answer cancels the whole action before anything runs.
			if (values[i] == null) {
				return;
			}
		}
		final List<String> command = new ArrayList<>();
		// Splitting happens before formatting, so an entered value with spaces stays one argument.
		for (String argument : arguments.split(" ")) {
			command.add(MessageFormat.format(argument, values));
		}
		runJob(repository, (git, reporter, clientFlags) -> git.run(command, reporter));
	}
}
