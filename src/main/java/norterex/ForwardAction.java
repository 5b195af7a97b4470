package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Goes forward again to the repositories the window showed before going back.
 */
final class ForwardAction extends Command {
	@NotNull
	private final Navigator navigator;

	ForwardAction(@NotNull ActionContext applyContext, @NotNull Navigator navigator) {
		this.navigator = navigator;
	}

	@Override
	protected void execute() {
		navigator.goForward();
	}
}
