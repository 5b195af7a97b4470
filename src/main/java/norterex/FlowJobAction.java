package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a Git-Flow command through {@link FlowCommand}: "init" with the default branch names, or the start or finish of
 * a feature, release, hotfix or support branch whose name the user enters (a support branch's base after it).
 */
final class FlowJobAction extends RepositoryJobAction {
	@NotNull
	private final String type;
	@NotNull
	private final String step;

	FlowJobAction(@NotNull ServiceContext services, @NotNull String type, @NotNull String step, @NotNull String title) {
		super(services);
		this.type = type;
		this.step = step;
		setTitle(title);
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final List<String> arguments = new ArrayList<>(List.of(step));
		if (!type.equals("init")) {
			final RefName current = repository.getCurrentRef();
			final String prefix = type + "/";
			final String name = askText("sgGitFlow", getTitle(), "Git-Flow has to be installed.", "Name",
			                            current != null && current.getShortName().startsWith(prefix) ? current.getShortName().substring(prefix.length()) : null);
			if (name == null) {
				return;
			}
			if (step.equals("finish") && !type.equals("feature")) {
				arguments.addAll(List.of("-m", name));
			}
			arguments.addAll(Arrays.asList(name.trim().split("\\s+")));
		}
		if (checkNoOperation(repository)) {
			runJob(repository, (git, reporter, clientFlags) -> new FlowCommand(repository, repository.getEnvironment().getExecutor()).runFlowCommand(type, arguments, reporter));
		}
	}
}
