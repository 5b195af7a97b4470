package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs an operation on many items, asking first where there are more than the limit.
 */
public final class BulkOperation {
	static final int CONFIRM_LIMIT = EnvDefaults.getInt("bulkOperation.confirmLimit", 1, Integer.MAX_VALUE, 10);

	private BulkOperation() {
	}

	/**
	 * @return whether the operation ran
	 */
	public static boolean confirmAndRun(int count, @NotNull String title, @NotNull String verb, @NotNull String okLabel, @NotNull Runnable operation,
	                                    @NotNull ProgressMonitor monitor) {
		if (count > CONFIRM_LIMIT
		    && !MessageDialogs.confirm("sgBulkOperation", title, "Do you really want to " + verb + " " + count + " files?",
		                               "This opens a window for each of them.", okLabel, true, monitor)) {
			return false;
		}
		operation.run();
		return true;
	}
}
