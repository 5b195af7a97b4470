package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checks out the selected branch, else the single selected commit detached; with confirm, once the user agrees.
 */
public final class CheckoutRefAction extends RepositoryJobAction {
	private final boolean confirm;

	public CheckoutRefAction(@NotNull ServiceContext mainContext, boolean confirm) {
		super(mainContext);
		this.confirm = confirm;
		setTitle("Checkout");
	}

	@Override
	protected boolean isEnabledFor(@NotNull ActionContext context) {
		final RefName ref = getSelectedRef(context);
		if (ref != null) {
			return !ref.equals(Check.notNull(context.getRepository()).getCurrentRef());
		}
		return getSelectedCommit(context) != null;
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		if (!checkNoOperation(repository)) {
			return;
		}
		final RefName ref = getSelectedRef(context);
		final String target = ref != null ? ref.getShortName() : Check.notNull(getSelectedCommit(context)).getHash();
		if (confirm && !confirm("sgCheckoutRef", "Check out '" + target + "'?", "The working tree is switched to it.", "Checkout")) {
			return;
		}
		if (ref != null) {
			runJob(repository, (git, reporter, clientFlags) -> git.checkout(ref, null, false, true, true, reporter, clientFlags));
		}
		else {
			final CommitId commit = Check.notNull(getSelectedCommit(context));
			runJob(repository, (git, reporter, clientFlags) -> git.checkoutDetached(commit));
		}
	}
}
