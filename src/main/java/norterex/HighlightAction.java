/*
 * Enabled only while a StyledText has focus and its selection is not empty. Performing scans the
 * whole text for case-insensitive matches of the selection and gives each match a yellow
 * background. Matches do not overlap.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.norterex.SessionInfo;

/**
 * Highlights, in the focused text view, every place of the text selected there, ignoring case.
 */
final class HighlightAction extends ContextAction {
	HighlightAction(@NotNull SessionInfo sessionInfo, @NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Highlight");
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		final StyledText text = focusedText();
		return text != null && !text.getSelectionText().isEmpty();
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		// The focus is read again here, so the same text must still have focus as when
		// isApplicable passed.
		final StyledText text = Check.notNull(focusedText());
		final String selected = text.getSelectionText();
		final String content = text.getText();
		// The next search starts after the end of the last match, so matches never overlap. For
		// example, selecting "aa" in "aaaa" marks offsets 0 and 2.
		for (int start = indexOfIgnoreCase(content, selected, 0); start >= 0; start = indexOfIgnoreCase(content, selected, start + selected.length())) {
			// Each match gets its own style range over its characters. Highlights from earlier
			// runs elsewhere in the text are left in place.
			text.setStyleRange(new StyleRange(start, selected.length(), null, text.getDisplay().getSystemColor(SWT.COLOR_YELLOW)));
		}
	}

	private static int indexOfIgnoreCase(@NotNull String content, @NotNull String selected, int from) {
		// The upper bound keeps regionMatches inside the content. A selection longer than the rest
		// of the content gives -1 without any comparison.
		for (int i = from; i <= content.length() - selected.length(); i++) {
			if (content.regionMatches(true, i, selected, 0, selected.length())) {
				return i;
			}
		}
		return -1;
	}

	@Nullable
	private static StyledText focusedText() {
		final Control focus = Display.getDefault().getFocusControl();
		return focus instanceof StyledText ? (StyledText) focus : null;
	}
}
