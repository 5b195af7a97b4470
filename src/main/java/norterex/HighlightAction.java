package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.SessionInfo;

/**
 * Highlights the selection in the focused view, by the window's own action.
 */
final class HighlightAction extends ForwardingAction {
	HighlightAction(@NotNull SessionInfo sessionInfo, @NotNull ServiceContext mainContext) {
		super(mainContext, Commands.HIGHLIGHT, "Highlight");
	}
}
