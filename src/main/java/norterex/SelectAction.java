package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the selection of a window: it is enabled and shown by what is selected.
 */
public abstract class SelectAction<T> extends CheckableAction {
	@NotNull
	private final T selection;
	private boolean visible = true;

	protected SelectAction(@NotNull T selection) {
		this.selection = selection;
	}

	protected abstract boolean isEnabledFor(@NotNull T selection);

	protected abstract void runOnObject(@NotNull T selection);

	protected boolean isVisibleFor(@NotNull T selection) {
		return true;
	}

	protected boolean isAutoSelect() {
		return false;
	}

	public boolean isVisible() {
		return visible;
	}

	protected final void updateState() {
		visible = isVisibleFor(selection);
		refresh();
	}

	@Override
	protected boolean computeSelected() {
		return isEnabledFor(selection);
	}

	@Override
	protected void onToggle() {
		updateState();
		if (isEnabled()) {
			runOnObject(selection);
		}
	}
}
