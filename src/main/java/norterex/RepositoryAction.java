package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the repository and the selection of a window: it applies where the repository's
 * state allows it and the selection fits it.
 */
public abstract class RepositoryAction extends CheckableAction {
	@NotNull
	protected final ActionContext uiContext;
	@NotNull
	protected final ServiceContext actionContext;

	protected RepositoryAction(@NotNull ActionContext uiContext, @NotNull ServiceContext serviceContext) {
		this.uiContext = uiContext;
		this.actionContext = serviceContext;
	}

	protected abstract boolean isApplicable(@NotNull ActionContext uiContext);

	protected abstract boolean isApplicableWithSelection(@NotNull ActionContext uiContext);

	protected abstract void perform(@NotNull ActionContext uiContext);

	@Override
	protected boolean computeSelected() {
		return isApplicable(uiContext) && isApplicableWithSelection(uiContext);
	}

	@Override
	protected void onToggle() {
		refresh();
		if (isEnabled()) {
			perform(uiContext);
		}
	}
}
