package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commands of a window, by the key each is registered under.
 */
public interface CommandSet extends ActionSource {
	@Nullable
	Command getCommand(@NotNull ActionId key);

	@NotNull
	Collection<Command> getCommands();

	/**
	 * The keys commands are registered under.
	 */
	@NotNull
	Collection<ActionId> getKeys();

	@Override
	@Nullable
	default CheckableAction getButton(@NotNull ActionId id) {
		final Command command = getCommand(id);
		return command != null ? new CommandAction(id, command) : null;
	}

	/**
	 * What runs the command registered for the key, or {@code null} if there is none.
	 */
	@Nullable
	default Runnable getRunnable(@NotNull ActionId key) {
		final Command command = getCommand(key);
		return command != null ? command::run : null;
	}
}
