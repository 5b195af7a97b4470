package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * The window that windows opened from it belong to.
 */
public interface ParentWindow {
	@Nullable
	Shell getShell();
}
