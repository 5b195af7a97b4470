package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Marks or unmarks the selected repository as a favorite, by the window's own action.
 */
final class BookmarkAction extends ForwardingCommand {
	BookmarkAction(@NotNull ActionContext applyContext, @NotNull BookmarkSink bookmarkSink) {
		super(applyContext, Actions.TOGGLE_FAVORITE);
	}
}
