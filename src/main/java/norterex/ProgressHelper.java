package norterex;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public final class ProgressHelper {
	private static final int confirmLimit = EnvDefaults.getInt("ui.confirmFileCountLimit", 1, Integer.MAX_VALUE, 10);

	private ProgressHelper() {
	}

	/**
	 * Runs the action on the files with a busy cursor; for more files than the limit, only once the user confirms.
	 */
	public static void runWithProgress(int count, @NotNull String title, @NotNull String verb, @NotNull String okLabel, @NotNull Runnable action,
	                                   @NotNull ProgressMonitor monitor) {
		if (count > confirmLimit && !new QuestionDialog("sgConfirmFileCount", title, "Do you want to " + verb + " " + count + " files?",
		                                                "This may take a while.", okLabel, true, monitor).open()) {
			return;
		}
		BusyIndicator.showWhile(Display.getDefault(), action);
	}
}
