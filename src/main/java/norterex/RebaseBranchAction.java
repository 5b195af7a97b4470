/*
 * Offers the local and remote branches other than the current one, sorted by short name, with the
 * selected ref moved to the front, and rebases onto the one chosen. When interactive is set, the
 * chosen name is resolved to a commit and an interactive rebase task is run; otherwise git.rebase
 * runs as a repository job. Either path first requires checkNoOperation to pass.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.SessionInfo;

/**
 * Rebases the current branch onto the local or remote branch the user picks.
 */
final class RebaseBranchAction extends RepositoryJobAction {
	/**
	 * Set only by the single-argument constructor; the other constructor leaves it false.
	 */
	private boolean interactive;

	RebaseBranchAction(@NotNull SessionInfo sessionInfo, @NotNull ServiceContext mainContext, @NotNull UserPrefs userPrefs, @NotNull RepositoryServices services,
	                   @NotNull RebaseSettings rebaseSettings, @NotNull ListenerRegistry changeEvent, @NotNull RepositorySettings repoSettings) {
		super(mainContext);
		setTitle("Rebase");
	}

	RebaseBranchAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Rebase Onto");
		interactive = true;
	}

	@Override
	protected boolean isEnabledFor(@NotNull ActionContext context) {
		return Check.notNull(context.getRepository()).getCurrentRef() != null;
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final RefName current = Check.notNull(repository.getCurrentRef());
		final List<String> branches = new ArrayList<>();
		for (RefName ref : repository.getResolver().getRefs()) {
			if (ref.isBranch(true) && !ref.equals(current)) {
				branches.add(ref.getShortName());
			}
		}
		Collections.sort(branches);
		final RefName selected = getSelectedRef(context);
		// remove returns false when the selected ref is not among the offered branches, for
		// example when it is the current branch, so nothing is inserted in that case.
		if (selected != null && branches.remove(selected.getShortName())) {
			branches.add(0, selected.getShortName());
		}
		final String onto = choose("sgRebaseBranch", "Rebase '" + current.getShortName() + "' onto:", "There is no other branch to rebase onto.", branches);
		// Stays null when nothing was chosen or when interactive is false, which keeps the
		// interactive branch below from running.
		final CommitId ontoId = onto != null && interactive ? RepoJob.read(getTitle(), repository, services, git -> git.readCommit(onto)) : null;
		if (ontoId != null && checkNoOperation(repository)) {
			services.getTaskRunner().execute(InteractiveRebaseBase.create(new CommitSource(onto, ontoId), repository, new GitContext(ClientFlags.DEFAULT),
					Environment.current()::getGitExecutable, null, services.getDialogOwner()), new TaskName(getTitle()));
		}
		else if (onto != null && !interactive && checkNoOperation(repository)) {
			runJob(repository, (git, reporter, clientFlags) -> git.rebase(onto, current.getBranchName(), new OutputHandler(reporter), reporter));
		}
	}
}
