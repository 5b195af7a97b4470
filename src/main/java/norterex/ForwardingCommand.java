package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A command of a menu or view that runs the window's command under a key, where the window has one.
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
		final Command command = applyContext.getCommand(target);
		if (command != null) {
			command.run();
		}
	}
}
