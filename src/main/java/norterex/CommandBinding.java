package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The keyboard shortcuts of a window's commands: each runs its command while the window has the focus.
 */
public final class CommandBinding {
	public CommandBinding(@NotNull CommandSet commands, @NotNull ShortcutInstaller installer, @NotNull FocusManager focusManager) {
		for (ActionId key : commands.getKeys()) {
			installer.install(key, () -> {
				final Command command = commands.getCommand(key);
				if (command != null && focusManager.hasFocus()) {
					command.run();
				}
			});
		}
	}
}
