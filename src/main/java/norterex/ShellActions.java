package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The commands that open the repository's working tree in the system's file manager and in a terminal, by the
 * window's own actions.
 */
final class ShellActions {
	private ShellActions() {
	}

	@NotNull
	static ContextAction createExplorer(@NotNull FileSystemAccess fileSystem, @NotNull PreferenceStore shellSettings, @NotNull PathRevealer revealer,
	                                    @NotNull ServiceContext mainContext) {
		return new ForwardingAction(mainContext, Actions.OPEN_IN_FILE_MANAGER, "Show in File Manager") {
		};
	}

	@NotNull
	static ContextAction createTerminal(@NotNull FileSystemAccess fileSystem, @NotNull PreferenceStore shellSettings, @NotNull PathRevealer revealer,
	                                    @NotNull ServiceContext mainContext) {
		return new ForwardingAction(mainContext, Actions.OPEN_IN_TERMINAL, "Open in Terminal") {
		};
	}
}
