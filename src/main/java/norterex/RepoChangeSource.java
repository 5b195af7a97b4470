package norterex;

import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;

/**
 * A source of changes to the repository that offers commands of its own.
 */
public interface RepoChangeSource {
	/**
	 * Hands its commands, by key, to the consumer; parent is the registry they may look others up in.
	 */
	void contributeCommands(@NotNull BiConsumer<ActionId, Command> consumer, @NotNull CommandRegistry parent);
}
