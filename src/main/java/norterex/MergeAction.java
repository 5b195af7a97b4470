/*
 * Action that merges the selected ref into the current branch. It is enabled only when a ref is
 * selected and that ref differs from the repository's current one. When used, it checks that no
 * operation is underway, asks for confirmation, then runs a job that executes a ref action
 * command.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Merges the selected branch or tag into the current branch, once the user confirms.
 */
public class MergeAction extends RepositoryJobAction {
	public MergeAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Merge");
	}

	/**
	 * Hands the apply context first and the main context second to the superclass.
	 */
	protected MergeAction(@NotNull ServiceContext mainContext, @NotNull ActionContext applyContext) {
		super(applyContext, mainContext);
		setTitle("Merge");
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
		// Because of short-circuiting, the confirmation dialog appears only after checkNoOperation
		// passes; if either fails, the method returns without starting a job.
		if (!checkNoOperation(repository) || !confirm("sgMerge", "Merge '" + ref.getShortName() + "' into the current branch?", "Conflicting changes stop the merge for you to resolve.", "Merge")) {
			return;
		}
		final WindowContext windowContext = new WindowContext(services.getWindow());
		runJob(repository, (git, reporter, clientFlags) -> new RefActionCommand(repository, ref, true, true, windowContext).execute(reporter));
	}
}
