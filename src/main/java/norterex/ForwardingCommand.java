package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A command that runs the window's own action under a key, where the window offers that action and it is enabled.
 */
abstract class ForwardingCommand extends Command {
	@NotNull
	private final ActionContext applyContext;
	@NotNull
	private final ActionId target;

	protected ForwardingCommand(@NotNull ActionContext applyContext, @NotNull ActionId target) {
		this.applyContext = applyContext;
		this.target = target;
	}

	@Override
	protected void execute() {
		final CheckableAction action = applyContext.getAction(target);
		if (action != null && action.isEnabled()) {
			action.invoke();
		}
	}
}
