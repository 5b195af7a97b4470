/*
 * Builds cut, copy and paste commands as FocusTextCommand instances that each take one method
 * reference per supported widget type. On execute, the command looks up the display's focused
 * control and applies the matching operation. A focused control of any other type, or no focus at
 * all, makes the command do nothing.
 */
package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * The cut, copy and paste commands: they work on the text of the focused control.
 */
final class ClipboardActions {
	private ClipboardActions() {
	}

	@NotNull
	static Command createCut(@NotNull ActionContext applyContext, @NotNull Display display) {
		return new FocusTextCommand(display, Text::cut, StyledText::cut, Combo::cut);
	}

	@NotNull
	static Command createCopy(@NotNull ActionContext applyContext, @NotNull Display display) {
		return new FocusTextCommand(display, Text::copy, StyledText::copy, Combo::copy);
	}

	@NotNull
	static Command createPaste(@NotNull ActionContext applyContext, @NotNull Display display) {
		return new FocusTextCommand(display, Text::paste, StyledText::paste, Combo::paste);
	}

	/**
	 * Dispatches one clipboard operation to whichever text-holding widget currently has focus.
	 */
	private static final class FocusTextCommand extends Command {
		private final Display display;
		private final Consumer<Text> onText;
		private final Consumer<StyledText> onStyledText;
		private final Consumer<Combo> onCombo;

		FocusTextCommand(@NotNull Display display, @NotNull Consumer<Text> onText, @NotNull Consumer<StyledText> onStyledText, @NotNull Consumer<Combo> onCombo) {
			this.display = display;
			this.onText = onText;
			this.onStyledText = onStyledText;
			this.onCombo = onCombo;
		}

		@Override
		protected void execute() {
			// A null focus matches none of the instanceof tests below, so nothing happens.
			final Control focus = display.getFocusControl();
			if (focus instanceof Text) {
				onText.accept((Text) focus);
			}
			else if (focus instanceof StyledText) {
				onStyledText.accept((StyledText) focus);
			}
			else if (focus instanceof Combo) {
				onCombo.accept((Combo) focus);
			}
		}
	}
}
