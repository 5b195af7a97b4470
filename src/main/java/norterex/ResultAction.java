package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on a view's selection that shows its result in another window: it applies where
 * {@link #isSupported} holds, can be performed where {@link #matchesRef} holds too, and performs
 * itself with the application's services.
 */
public abstract class ResultAction extends ContextToggleAction {
	@NotNull
	protected final ServiceContext services;

	protected ResultAction(@NotNull Object context, @NotNull ServiceContext services) {
		super(context);
		this.services = services;
	}

	protected abstract boolean isSupported(@NotNull Object context);

	protected abstract boolean matchesRef(@NotNull Object context);

	protected abstract void runAction(@NotNull Object context);

	protected final void updateState() {
		contextChanged();
	}

	@Override
	protected boolean isEnabled(@NotNull Object context) {
		return isSupported(context) && matchesRef(context);
	}

	@Override
	protected void perform(@NotNull Object context) {
		runAction(context);
	}
}
