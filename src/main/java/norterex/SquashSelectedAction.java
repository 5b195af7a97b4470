/*
 * Reads each selected commit into a graph node and links it to the node read just before when that
 * commit is one of its parents. It then lets a SquashOperation check whether the nodes form a
 * squashable chain, and runs it with an editable message.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Squashes the commits selected in the main window through the Log's SquashOperation.
 */
final class SquashSelectedAction extends SelectedCommitsAction {
	SquashSelectedAction(@NotNull ServiceContext services) {
		super(services, "Squash Commits");
	}

	@Override
	protected boolean isEnabledFor(@NotNull ActionContext context) {
		// Only the count is checked here; whether the commits form a chain is decided in perform.
		return getSelectedCommits(context).size() > 1;
	}

	@Override
	protected void perform(@NotNull RepoState repository, @NotNull List<CommitId> commits) {
		final List<GraphNode> nodes = new ArrayList<>();
		// The context closes once all commits are read, before any dialog opens.
		try (RepoContext env = new RepoContext(repository.getRepoRef(), repository.getEnvironment())) {
			for (CommitId commit : commits) {
				final GraphNode node = new GraphNode(env.getExecutor().readCommit(commit.getHash()));
				node.ref = env.getRepository().readCommit(node.commit);
				node.rewriteStatus = RewriteStatus.OK;
				// Only the previous node can become the parent, so links form only when each
				// parent comes directly before its child in the list.
				if (!nodes.isEmpty() && node.ref.getParentIds().contains(nodes.get(nodes.size() - 1).commit)) {
					node.linkParent(nodes.get(nodes.size() - 1));
				}
				nodes.add(node);
			}
		} catch (GitException e) {
			// A read failure shows the error and stops before any squash is attempted.
			MessageDialogs.showError(getTitle(), "Failed to read the repository", String.valueOf(e.getMessage()), services.getDialogOwner());
			return;
		}
		final CommitSelection selection = CommitSelection.of(nodes, null, repository);
		final SquashBase squash = new SquashOperation(null, services, new ActionProgress(), new SquashOptions(services), services.getHelpProvider(),
				new Preferences(new Formats(java.text.DateFormat.getDateInstance()), services.getPreferences()), true, services);
		if (squash.isApplicable(selection)) {
			squash.execute(selection);
		} else {
			// Commits that are not one chain get this error instead of the squash dialog.
			MessageDialogs.showError(getTitle(), "The commits can't be squashed", "Select commits that follow each other on the current branch.", services.getDialogOwner());
		}
	}
}
