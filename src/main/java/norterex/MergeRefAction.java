package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Merges the selected branch or tag into the current branch, once the user confirms.
 */
public final class MergeRefAction extends GitLineAction {
	public MergeRefAction(@NotNull ServiceContext mainContext, @NotNull ActionContext applyContext) {
		super(applyContext, mainContext, "Merge");
	}

	@Override
	protected boolean isEnabledFor(@NotNull ActionContext context) {
		final RefName ref = getSelectedRef(context);
		return ref != null && !ref.equals(Check.notNull(context.getRepository()).getCurrentRef());
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final RefName ref = Check.notNull(getSelectedRef(context));
		if (checkNoOperation(repository)
				&& confirm("sgMergeRef", "Merge '" + ref.getShortName() + "' into the current branch?", "Conflicting changes stop the merge for you to resolve.", "Merge")) {
			start(repository, new RefActionCommand(repository, ref, true, true, new WindowContext(services.getWindow())));
		}
	}
}
