/*
 * Checks out the selected branch or, when no branch is selected, the single selected commit.
 * isEnabledFor turns the action off when the selected branch is already the current one. perform
 * first refuses to start while another repository operation is in progress, except during
 * bisecting. It then builds one consumer through CheckoutRequest.checkoutAction, whose failure
 * callback shows an error dialog, and hands it to either checkout or checkoutCommit.
 */
package norterex;

import java.text.DateFormat;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Checks out the selected branch (a remote one through a local tracking branch), else the single selected commit,
 * asking the user through the checkout dialogs; a refused checkout is reported.
 */
public final class CheckoutRefAction extends RepositoryJobAction {
	public CheckoutRefAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Checkout");
	}

	@Override
	protected boolean isEnabledFor(@NotNull ActionContext context) {
		final RefName ref = getSelectedRef(context);
		if (ref != null) {
			// Selecting the branch that is already checked out disables the action.
			return !ref.equals(Check.notNull(context.getRepository()).getCurrentRef());
		}
		return getSelectedCommit(context) != null;
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		// While bisecting, checkNoOperation is skipped so the checkout can move between bisect
		// commits; in any other state it must pass.
		if (repository.getOperationState() != RepoOperationState.BISECTING && !checkNoOperation(repository)) {
			return;
		}
		final RefName ref = getSelectedRef(context);
		final TaskRunner scheduler = services.getTaskRunner();
		final Preferences preferences = new Preferences(new Formats(DateFormat.getDateInstance()), services.getPreferences());
		final Consumer consumer = CheckoutRequest.checkoutAction(repository, scheduler, null,
				(request, message, monitor) -> MessageDialogs.showError(getTitle(), "The checkout failed", message, monitor), preferences, null, services.getWindow());
		if (ref != null) {
			CheckoutRequest.checkout(ref, repository, scheduler, consumer, preferences, services.getPreferences(), services.getWindow());
		}
		else {
			// With no ref selected, this relies on isEnabledFor having found a selected commit.
			CheckoutRequest.checkoutCommit(Check.notNull(getSelectedCommit(context)), repository, consumer, services.getWindow());
		}
	}
}
