package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/**
 * Makes a read-only styled text part of a pane, with select-all and copy by keyboard.
 */
public final class StyledTextSupport {
	private StyledTextSupport() {
	}

	public static void install(@NotNull StyledText text, @NotNull PaneState paneState) {
		paneState.addText(text);
		text.addListener(SWT.KeyDown, e -> {
			if ((e.stateMask & SWT.MOD1) == 0) {
				return;
			}
			if (e.keyCode == 'a') {
				text.selectAll();
			}
			else if (e.keyCode == 'c') {
				text.copy();
			}
		});
	}
}
