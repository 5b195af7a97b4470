package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commands of a window, by the key each is registered under.
 */
public interface CommandSet {
	@Nullable
	Command getCommand(@NotNull ActionId key);

	@NotNull
	Collection<Command> getCommands();
}
