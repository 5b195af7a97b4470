package norterex;

import java.util.function.Supplier;

import org.eclipse.swt.graphics.Font;
import org.jetbrains.annotations.NotNull;

public interface ProgressTracker {
	/**
	 * The font comments are written in; it gives null for the dialog's own.
	 */
	@NotNull
	Supplier<Font> getCommentSettings();

	/**
	 * The settings of the account comments are written as.
	 */
	@NotNull
	ServiceSettings getSettings();
}
