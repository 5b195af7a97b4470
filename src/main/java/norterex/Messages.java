package norterex;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The texts of the program's dialogs, by dialog id, and the image they show by default.
 */
public final class Messages {
	private static final String BUNDLE = "norterex.messages";

	private Messages() {
	}

	@NotNull
	public static ResourceBundle getResources() {
		return ResourceBundle.getBundle(BUNDLE);
	}

	/**
	 * The label as the program shows it.
	 */
	@NotNull
	public static String get(@NotNull String label) {
		return translate(label);
	}

	@NotNull
	public static String translate(@NotNull String label) {
		return Labels.translate(label);
	}

	/**
	 * Shows an error; returns whether the user confirmed it (always, unless cancellable).
	 */
	public static boolean error(@NotNull String id, @NotNull String title, @NotNull String heading, @Nullable String details, boolean cancellable, @NotNull ProgressMonitor monitor) {
		return MessageDialogs.showError(id, title, heading, details, cancellable, monitor);
	}

	/**
	 * Shows a warning dialog with the heading and its details; returns the button the user closed it with.
	 */
	@NotNull
	public static DialogAnswer show(@NotNull String id, @NotNull String title, @NotNull String message, @NotNull String details, boolean cancellable, @NotNull ProgressMonitor monitor) {
		return MessageDialogs.showWarning(id, title, message, details, cancellable, monitor) ? DialogAnswer.OK : DialogAnswer.CANCEL;
	}

	@Nullable
	public static Image getDefaultImage() {
		return Icons.dialog();
	}
}
