/*
 * Ties a checkable action to one fixed view context. The action counts as selected while the
 * subclass supports that context, and toggling it runs the subclass on the context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the refs and commits selected in a view.
 */
public abstract class SelectionAction extends CheckableAction {
	@NotNull
	private final RefViewContext selection;

	protected SelectionAction(@NotNull RefViewContext selection) {
		this.selection = selection;
	}

	protected abstract boolean isSupported(@NotNull Object selection);

	protected abstract void runAction(@NotNull Object selection);

	protected final void updateState() {
		refresh();
	}

	@Override
	protected boolean computeSelected() {
		return isSupported(selection);
	}

	@Override
	protected void onToggle() {
		// Refreshing first means isEnabled is read only after refresh() has run.
		updateState();
		if (isEnabled()) {
			runAction(selection);
		}
	}
}
