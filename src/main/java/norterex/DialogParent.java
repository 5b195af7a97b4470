package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * What a dialog is opened for: the shell it belongs to, if any.
 */
public interface DialogParent {
	@Nullable
	Shell getShell();
}
