package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A checkable action that works on a context: it is enabled as the context allows and performs
 * itself on the context when the user toggles it.
 */
public abstract class ContextToggleAction extends CheckableAction {
	@NotNull
	private final Object context;
	private boolean radio;

	protected ContextToggleAction(@NotNull Object context) {
		this.context = context;
		if (context instanceof ActionContext) {
			((ActionContext) context).addListener(this::contextChanged);
		}
	}

	@NotNull
	protected Object getContext() {
		return context;
	}

	protected abstract void perform(@NotNull Object context);

	protected abstract boolean isEnabled(@NotNull Object context);

	public void setToggle(boolean toggle) {
		setCheckable(toggle);
	}

	public void setRadio(boolean radio) {
		this.radio = radio;
	}

	public void setSelected(boolean selected) {
		setChecked(selected);
	}

	/**
	 * Sets the state from the context for the first time.
	 */
	protected void initialize() {
		contextChanged();
	}

	/**
	 * Recomputes the enabled state from the context.
	 */
	public void contextChanged() {
		refresh();
	}

	@Override
	protected boolean computeSelected() {
		return isEnabled(context);
	}

	@Override
	protected void onToggle() {
		perform(context);
		contextChanged();
	}
}
