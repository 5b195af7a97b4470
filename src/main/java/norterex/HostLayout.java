package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.Nullable;

/**
 * The layout of the window that hosts the views.
 */
public interface HostLayout {
	/**
	 * The composite the views are laid out in, while the window is open.
	 */
	@Nullable
	Composite getHostComposite();
}
