package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The actions on the selected ref; with askMode reset asks the user first, and delete always asks.
 */
final class RefActions {
	private RefActions() {
	}

	@NotNull
	static ContextAction createCheckout(@NotNull ServiceContext mainContext) {
		return new CheckoutRefAction(mainContext);
	}

	@NotNull
	static ContextAction createReset(boolean askMode, @NotNull ServiceContext mainContext) {
		return new ResetAction(mainContext, askMode);
	}

	@NotNull
	static ContextAction createDelete(@NotNull ServiceContext mainContext) {
		return new DeleteBranchAction(mainContext);
	}
}
