/*
 * Checks whether any remote branch already contains the selected commits before their history is
 * rewritten, and asks the user only when at least one does. For each selected commit, git lists
 * the remote branches that contain it. A lookup that fails is logged and adds no branches for that
 * commit.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class Confirmations {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.rewrite");

	private Confirmations() {
	}

	/**
	 * Asks before a history rewrite of commits that remote branches already contain; true to go on.
	 */
	public static boolean confirm(@NotNull String name, @NotNull CommitSelection selection, @NotNull ProgressMonitor owner) {
		final List<String> remoteBranches = new ArrayList<>();
		// Each entry is cast to CommitEntry, so the selection must hold only commits.
		for (Object entry : selection.getEntries()) {
			final CommitEntry commit = (CommitEntry) entry;
			try {
				remoteBranches.addAll(new RepoCommandExecutor(commit.getRoot().getDirectory(), commit.getRoot().getEnvironment()).listRemoteBranchesContaining(commit.getCommitId().getHash()));
			} catch (GitException e) {
				LOG.warn("Could not list the remote branches of " + commit.getCommitId().getHash() + ": " + e.getMessage());
			}
		}
		// No dialog appears and the rewrite goes on when no branch was found, as with an empty
		// selection or when every lookup failed.
		if (remoteBranches.isEmpty()) {
			return true;
		}
		// The LinkedHashSet names each branch once, in first-seen order: two commits both in
		// origin/main list it a single time.
		return MessageDialogs.confirm("sgRewritePushedCommits", name, "Rewrite pushed commits?", "The commits are contained in " + String.join(", ", new LinkedHashSet<>(remoteBranches)) + ". Rewriting them will require a force push.", name, false, owner);
	}
}
