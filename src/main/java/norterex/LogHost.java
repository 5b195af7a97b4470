package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A Log window as its graph, menu and task listeners see it.
 */
interface LogHost {
	@NotNull
	GraphView getGraphView();

	/**
	 * Brings the toolbar's actions in line with the current selection and state.
	 */
	void refreshActions();

	/**
	 * Installs the window's menus anew, e.g. after the configured tools changed.
	 */
	void refreshMenus();

	@NotNull
	Shell getShell();
}
