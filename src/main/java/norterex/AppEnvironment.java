/*
 * Builds a new list on each call from the windows the application holds at that moment, so the
 * menu follows windows as they open and close. Each item is titled with its shell's text.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The application's menu items: one for each open window, bringing that window to the front.
 */
public final class AppEnvironment implements EnvironmentView {
	private final WindowProvider application;

	public AppEnvironment(@NotNull WindowProvider application) {
		this.application = application;
	}

	@NotNull
	@Override
	public List<CheckableAction> getMenuItems() {
		final List<CheckableAction> items = new ArrayList<>();
		for (AppWindow window : application.getWindow().getWindows()) {
			final Shell shell = window.getShell();
			// Disposed shells are skipped because SWT throws when the text of a disposed widget is
			// read.
			if (shell.isDisposed()) {
				continue;
			}
			items.add(new CheckableAction(shell.getText()) {
				@Override
				protected void onToggle() {
					window.activate();
				}
			});
		}
		return items;
	}
}
