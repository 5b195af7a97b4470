package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Adds the selected files to the repository's ignore list, by the window's own action.
 */
final class EditIgnoreAction extends ForwardingAction {
	EditIgnoreAction(@NotNull RepoChangeSource repoChangeSource, @NotNull ServiceContext mainContext) {
		super(mainContext, Actions.IGNORE, "Ignore");
	}
}
