package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Closes every window of the program, stopping at the first that refuses to close.
 */
public class ExitAction extends WindowCommand {
	ExitAction(@NotNull ActionContext applyContext, @NotNull ParentWindow host, @NotNull ProgressMonitor monitor) {
		super(host);
	}

	private ExitAction(@NotNull ParentWindow host) {
		super(host);
	}

	/**
	 * The menu item that exits the program.
	 */
	@NotNull
	public static CheckableAction create(@NotNull ParentWindow window, @NotNull String title, @NotNull String description) {
		final CommandAction action = new CommandAction(new ActionId("exit"), new ExitAction(window));
		action.setTitle(title);
		action.setDescription(description);
		return action;
	}

	@Override
	protected void execute(@NotNull Shell shell) {
		for (Shell window : shell.getDisplay().getShells()) {
			if (window.isDisposed()) {
				continue;
			}
			window.close();
			if (!window.isDisposed()) {
				return;
			}
		}
	}
}
