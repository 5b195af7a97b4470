package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a rejected page entry to the user and puts the focus on the editor at fault.
 */
public final class ErrorPresenter {
	private ErrorPresenter() {
	}

	public static void show(@NotNull ConfigurationException e, @NotNull ProgressMonitor monitor) {
		MessageDialogs.showError(e.getId(), "Error", String.valueOf(e.getMessage()), e.getHint(), false, monitor);
		final ValidatedEditor editor = e.getEditor();
		if (!editor.getControl().isDisposed()) {
			editor.getControl().setFocus();
		}
	}
}
