package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A command of the main window that performs a context action on the window's action context, where the action is enabled there.
 */
public final class ActionCommand extends Command {
	@NotNull
	private final ContextAction action;
	@NotNull
	private final ActionContext context;

	public ActionCommand(@NotNull ContextAction action, @NotNull ActionContext context) {
		this.action = action;
		this.context = context;
	}

	@Override
	public boolean isEnabled() {
		return action.isEnabled(context);
	}

	@NotNull
	public String getLabel(@NotNull String label) {
		return action.getLabel(context, label);
	}

	@Override
	protected void execute() {
		if (action.isEnabled(context)) {
			action.perform(context);
		}
	}
}
