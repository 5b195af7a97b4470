/*
 * A window command that minimizes the shell it is executed on, built on the given host window.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

class MinimizeAction extends WindowCommand {
	MinimizeAction(@NotNull ActionContext applyContext, @NotNull ParentWindow host) {
		super(host);
	}

	@Override
	protected void execute(@NotNull Shell shell) {
		shell.setMinimized(true);
	}
}
