/*
 * Sets a local branch's upstream with git branch and picks the syntax by Git version: from 1.8,
 * --set-upstream-to with the upstream's short name followed by the local name; before that,
 * --set-upstream with the local name and the full upstream name.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public class SetUpstreamCommand extends RepositoryCommand {
	public SetUpstreamCommand(@NotNull Path workingDir, @NotNull ConfigFactory environment) {
		super(workingDir, environment);
	}

	public void setUpstream(RefName local, RefName upstream, @NotNull Reporter reporter) throws GitException {
		CommandLine cmd = new CommandLine("branch");
		if (GitExecutable.isVersionAtLeast(getGitVersion(), "1.8")) {
			cmd.add("--set-upstream-to=" + upstream.getShortName());
			cmd.add(local.getName());
		} else {
			cmd.add("--set-upstream");
			cmd.add(local.getName());
			cmd.add(upstream.getName());
		}
		run(cmd, reporter);
	}
}
