package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A content dialog without editors to check.
 */
public abstract class SimpleDialog extends ContentDialog {
	protected SimpleDialog(int style, @NotNull String id, @NotNull String heading, @NotNull String message, @NotNull ProgressMonitor owner) {
		super(style, id, heading, message, owner);
	}
}
