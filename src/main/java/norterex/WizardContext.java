package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The wizard a page is shown in.
 */
public interface WizardContext {
	@NotNull
	Shell getShell();

	boolean isDisposed();
}
