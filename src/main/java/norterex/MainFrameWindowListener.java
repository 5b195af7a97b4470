package norterex;

import java.util.Set;

import com.miratra.norterex.AppContext;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Ends the program once its last window is gone; when another window is closed on its own, keeps the repositories
 * the remaining windows show as those open at the end.
 */
public final class MainFrameWindowListener implements WindowListener {
	@NotNull
	private final WindowProvider app;

	@NotNull
	private final RepositorySet repositorySet;

	public MainFrameWindowListener(@NotNull WindowOpener opener, @NotNull AppContext app) {
		this.app = app;
		this.repositorySet = app.getCoreContext().getRepositorySet();
	}

	@Override
	public void onOpen() {
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onDispose() {
		if (app.getWindow().getWindows().isEmpty()) {
			Environment.prepareExit();
		} else {
			Display.getCurrent().asyncExec(() -> {
				if (!app.getWindow().getWindows().isEmpty()) {
					repositorySet.addLastOpened(Set.of());
				}
			});
		}
	}
}
