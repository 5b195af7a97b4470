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

	protected boolean isEnabledFor(@NotNull T selection) {
		return selection instanceof Selectable && isEnabledFor((Selectable) selection);
	}

	/**
	 * Whether the action can run on a window's selection; for actions that take any selection.
	 */
	protected boolean isEnabledFor(@NotNull Selectable selectable) {
		return false;
	}

	protected abstract void runOnObject(@NotNull T selection);

	protected boolean isVisibleFor(@NotNull T selection) {
		return true;
	}

	/**
	 * How the action runs on the selection: negative where it can't run on it now, else the number of selected items it
	 * works on (0 for any).
	 */
	protected int getRunModeFor(@NotNull T selection) {
		return 0;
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
		return getRunModeFor(selection) >= 0 && isEnabledFor(selection);
	}

	@Override
	protected void onToggle() {
		updateState();
		if (isEnabled()) {
			runOnObject(selection);
		}
	}
}
