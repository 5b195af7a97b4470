package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * A question with a button for yes and one for no; unless it is cancellable, closing the window answers no.
 */
public class PromptDialog extends QuestionDialog {
	private final boolean cancellable;
	private boolean declined;

	public PromptDialog(@NotNull String id, @NotNull String title, @NotNull String question, @NotNull String detail, @NotNull String yesLabel, @NotNull String noLabel,
	                    boolean defaultYes, boolean cancellable, @NotNull ProgressMonitor owner) {
		super(id, title, question, detail, yesLabel, defaultYes, owner);
		this.cancellable = cancellable;
		getCancelButton().setText(noLabel);
	}

	@Override
	protected void performCancel() {
		declined = true;
		super.performCancel();
	}

	/**
	 * Shows the dialog and hands the answer, whether yes, to the handler; nothing where the dialog was cancelled.
	 */
	public void open(@NotNull Consumer<Boolean> handler) {
		final boolean yes = open();
		if (yes || declined || !cancellable) {
			handler.accept(yes);
		}
	}
}
