/*
 * Backs a project window's session with the preference store of its repository services: the trace
 * and console settings are child nodes of that store, and the last commit message is read from it.
 * It also hands out a diff service and a command executor that start external processes in a
 * repository's directory, logging instead of throwing when a start fails.
 */
package com.miratra.norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import norterex.CommandExecutor;
import norterex.CommitOptions;
import norterex.CompareTarget;
import norterex.DiffService;
import norterex.Logger;
import norterex.LoggerFactory;
import norterex.ProcessLauncher;
import norterex.RepoState;
import norterex.PreferenceStore;
import norterex.RepositoryServices;

/**
 * What the project window keeps for its session, in the preferences of its repository services.
 */
public final class GitEnvironment implements SessionInfo {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.main");
	private static final String COMMIT_MESSAGE = "commit.message";

	@NotNull
	private final RepositoryServices services;

	public GitEnvironment(@NotNull RepositoryServices services) {
		this.services = services;
	}

	@Override
	@NotNull
	public PreferenceStore getTraceSettings() {
		// Each call wraps the child node in a new PreferenceStore.
		return new PreferenceStore(getSettings().getNode().node("trace"));
	}

	@Override
	@NotNull
	public PreferenceStore getConsoleSettings() {
		return new PreferenceStore(getSettings().getNode().node("console"));
	}

	@Override
	@NotNull
	public PreferenceStore getSettings() {
		return services.getPreferenceStore();
	}

	@Override
	@NotNull
	public CommitOptions getCommitOptions() {
		// With no stored message, the options carry an empty string.
		return new CommitOptions(getSettings().getString(COMMIT_MESSAGE, ""));
	}

	/**
	 * Opens git's diff tool on the repository: the primary comparison is the index against HEAD, the alternate one
	 * the working tree against the index.
	 */
	@NotNull
	public DiffService getDiffService() {
		return (repository, target) -> {
			// Repositories that are not a RepoState have no directory to run in, so nothing starts
			// for them.
			if (!(repository instanceof RepoState)) {
				return;
			}
			final List<String> command = new ArrayList<>(List.of("git", "difftool", "--dir-diff", "--no-prompt"));
			// PRIMARY adds --cached (index against HEAD); a null target adds HEAD (working tree
			// against HEAD); any other target adds nothing, so git compares the working tree with
			// the index.
			if (target == CompareTarget.PRIMARY) {
				command.add("--cached");
			}
			else if (target == null) {
				command.add("HEAD");
			}
			try {
				new ProcessLauncher().launch(command, ((RepoState)repository).getDirectory());
			}
			catch (IOException e) {
				// The process is launched without waiting for it, and a failed start is only
				// logged.
				LOG.warn("Starting the diff tool failed", e);
			}
		};
	}

	/**
	 * Runs the tool in the directory of each repository.
	 */
	@NotNull
	public CommandExecutor getCommandExecutor() {
		return (tool, repositories) -> {
			// A failed start is logged and the loop goes on, so one repository's failure does not
			// stop the others.
			for (Object repository : repositories) {
				if (!(repository instanceof RepoState)) {
					continue;
				}
				try {
					new ProcessLauncher().launch(tool.getCommand(), ((RepoState)repository).getDirectory());
				}
				catch (IOException e) {
					LOG.warn("Starting " + tool.getLabel() + " failed", e);
				}
			}
		};
	}
}
