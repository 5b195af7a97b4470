package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Binds the keyboard shortcut of a command's key, where the key has one, to what runs the command.
 */
public interface ShortcutInstaller {
	void install(@NotNull ActionId key, @NotNull Runnable action);
}
