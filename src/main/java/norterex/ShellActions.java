/*
 * Creates the two context actions that open each selected repository's location, one in the
 * system's file manager and one in a terminal. Both are built by create, which makes the action
 * applicable only when a repository is selected and runs the open step once per selected
 * repository. Errors are passed to the main context's error handler.
 */
package norterex;

import java.nio.file.Path;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * The commands that open the working trees of the selected repositories in the system's file manager and in a
 * terminal.
 */
final class ShellActions {
	private ShellActions() {
	}

	@NotNull
	static ContextAction createExplorer(@NotNull FileSystemAccess fileSystem, @NotNull PreferenceStore shellSettings, @NotNull PathRevealer revealer,
	                                    @NotNull ServiceContext mainContext) {
		return create(mainContext, "Show in File Manager", path -> OpenExplorerAction.show(path, mainContext.getErrorHandler()));
	}

	@NotNull
	static ContextAction createTerminal(@NotNull FileSystemAccess fileSystem, @NotNull PreferenceStore shellSettings, @NotNull PathRevealer revealer,
	                                    @NotNull ServiceContext mainContext) {
		// The terminal is started through the main context's process launcher, using the shell
		// settings.
		return create(mainContext, "Open in Terminal", path -> OpenTerminalAction.open(path, shellSettings, mainContext.getProcessLauncher(), mainContext.getErrorHandler()));
	}

	@NotNull
	private static ContextAction create(@NotNull ServiceContext mainContext, @NotNull String title, @NotNull Consumer<Path> open) {
		final ContextAction action = new ContextAction(mainContext) {
			@Override
			protected boolean isApplicable(@NotNull ActionContext context) {
				// An empty selection makes the action inapplicable.
				return !context.getSelectedRepositories().isEmpty();
			}

			@Override
			protected void perform(@NotNull ActionContext context) {
				// Repositories are opened one after another in selection order, each at its
				// location path.
				context.getSelectedRepositories().forEach(root -> open.accept(root.getLocation()));
			}
		};
		action.setTitle(title);
		return action;
	}
}
