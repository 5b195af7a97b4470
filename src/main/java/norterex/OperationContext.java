package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The window an operation asks its questions in.
 */
public interface OperationContext {
	@NotNull
	ProgressMonitor getDialogOwner();
}
