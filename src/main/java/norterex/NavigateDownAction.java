package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Selects the next repository of the window's list.
 */
final class NavigateDownAction extends Command {
	@NotNull
	private final Navigator navigator;

	NavigateDownAction(@NotNull ActionContext applyContext, @NotNull Navigator navigator) {
		this.navigator = navigator;
	}

	@Override
	protected void execute() {
		navigator.step(1);
	}
}
