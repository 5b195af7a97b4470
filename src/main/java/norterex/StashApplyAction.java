/*
 * Asks whether to keep or delete the stash after applying it, then runs the apply as a repository
 * job. The stash is the single selected one, or the latest when none is singled out.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the latest stash to the working tree, removing it afterwards if the user chooses so.
 */
public final class StashApplyAction extends RepositoryJobAction {
	public StashApplyAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Apply Stash");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final StashEntry selected = context.getStashSelection().getStash();
		final String stash = selected != null ? selected.getRef() : StashDropCommand.LATEST_STASH;
		new ChoiceDialog("sgStashApply", getTitle(), "Apply the stash '" + stash + "'?", "Its changes are applied to the working tree.",
				"Apply and keep the stash", "Apply and delete the stash", true, true, services.getWindow()).open(index -> {
			// A negative index means the dialog closed without a choice.
			if (index >= 0) {
				// The second choice, index 1, makes stashApply delete the stash as well.
				runJob(repository, (git, reporter, clientFlags) -> git.stashApply(stash, index == 1, reporter));
			}
		});
	}
}
