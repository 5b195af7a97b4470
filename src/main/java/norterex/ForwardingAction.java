package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action that runs the window's own action under another key, where the window offers that action and it is enabled;
 * then the follow-up action, where there is one and it is enabled.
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
		final CheckableAction action = context.getAction(target);
		return action != null && action.isEnabled();
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		Check.notNull(context.getAction(target)).invoke();
		if (followUp != null && followUp.isEnabled(context)) {
			followUp.perform(context);
		}
	}
}
