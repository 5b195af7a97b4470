package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Selects the previous repository of the window's list.
 */
final class NavigateUpAction extends Command {
	@NotNull
	private final Navigator navigator;

	NavigateUpAction(@NotNull ActionContext applyContext, @NotNull Navigator navigator) {
		this.navigator = navigator;
	}

	@Override
	protected void execute() {
		navigator.step(-1);
	}
}
