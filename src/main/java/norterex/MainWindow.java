package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The program's main window.
 */
public final class MainWindow extends RepositoriesWindow {
	public MainWindow(@NotNull AppServices app) {
		super(app.getWindow(), Target.main, Application.getName());
	}
}
