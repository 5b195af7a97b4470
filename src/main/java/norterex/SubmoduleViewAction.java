package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the submodules of the repository, by the window's own action.
 */
final class SubmoduleViewAction extends ForwardingCommand {
	SubmoduleViewAction(@NotNull RepositoryWindow window, @NotNull ActionContext applyContext, @NotNull RepositoryRegistry submodules) {
		super(applyContext, Commands.SUBMODULES);
	}
}
