package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * The monitor a tab's command queue reports to; cancelling it tells the running command to stop.
 */
public abstract class CommandSource extends ProgressMonitor implements ClientFlags {
	protected CommandSource(@Nullable Shell shell) {
		super(shell);
	}
}
