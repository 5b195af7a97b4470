package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action of a menu or view that runs the window's command under a key, where the window has one; then the
 * follow-up action, where there is one and it is enabled.
 */
abstract class ForwardingAction extends ContextAction {
	@NotNull
	private final ActionId target;
	@Nullable
	private final ContextAction followUp;

	protected ForwardingAction(@NotNull ServiceContext services, @NotNull ActionId target, @NotNull String title) {
		this(services, target, title, null);
	}

	protected ForwardingAction(@NotNull ServiceContext services, @NotNull ActionId target, @NotNull String title, @Nullable ContextAction followUp) {
		super(services);
		this.target = target;
		this.followUp = followUp;
		setTitle(title);
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		return context.getCommand(target) != null;
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		Check.notNull(context.getCommand(target)).run();
		if (followUp != null && followUp.isEnabled(context)) {
			followUp.perform(context);
		}
	}
}
