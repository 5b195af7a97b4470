package norterex;

/**
 * How a command runs: without a window to own its dialogs, until it ends.
 */
public final class RunOptions extends ProgressMonitor {
	public static final RunOptions DEFAULT = new RunOptions();

	private RunOptions() {
	}
}
