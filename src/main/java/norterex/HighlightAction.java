package norterex;

import java.util.Locale;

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
		final StyledText text = Check.notNull(focusedText());
		final String selected = text.getSelectionText().toLowerCase(Locale.ROOT);
		final String content = text.getText().toLowerCase(Locale.ROOT);
		for (int start = content.indexOf(selected); start >= 0; start = content.indexOf(selected, start + selected.length())) {
			text.setStyleRange(new StyleRange(start, selected.length(), null, text.getDisplay().getSystemColor(SWT.COLOR_YELLOW)));
		}
	}

	@Nullable
	private static StyledText focusedText() {
		final Control focus = Display.getDefault().getFocusControl();
		return focus instanceof StyledText ? (StyledText) focus : null;
	}
}
