package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commands of a window by key, each with the repository it was registered for; a registry
 * made with a parent finds the parent's commands under the keys it has none for.
 */
public final class CommandRegistry implements CommandSet {
	@Nullable
	private final CommandRegistry parent;
	private final Map<ActionId, Command> commands = new LinkedHashMap<>();
	private final Map<ActionId, RepositoryRef> repositories = new LinkedHashMap<>();
	private final List<Command> unkeyed = new ArrayList<>();

	public CommandRegistry() {
		this(null);
	}

	public CommandRegistry(@Nullable CommandRegistry parent) {
		this.parent = parent;
	}

	public void register(@NotNull ActionId key, @NotNull Command command, @NotNull RepositoryRef repository) {
		commands.put(key, command);
		repositories.put(key, repository);
	}

	/**
	 * Adds a command that no key reaches, such as one that runs on its own events.
	 */
	public void addCommand(@NotNull Command command) {
		unkeyed.add(command);
	}

	@Override
	@Nullable
	public Command getCommand(@NotNull ActionId key) {
		final Command command = commands.get(key);
		return command != null || parent == null ? command : parent.getCommand(key);
	}

	@Nullable
	public RepositoryRef getRepository(@NotNull ActionId key) {
		final RepositoryRef repository = repositories.get(key);
		return repository != null || parent == null ? repository : parent.getRepository(key);
	}

	@Override
	@NotNull
	public Collection<Command> getCommands() {
		final List<Command> all = new ArrayList<>(commands.values());
		all.addAll(unkeyed);
		return all;
	}

	/**
	 * The keys of the commands registered here, not those of the parent.
	 */
	@NotNull
	public Collection<ActionId> getOwnKeys() {
		return new ArrayList<>(commands.keySet());
	}

	@Override
	@NotNull
	public Collection<ActionId> getKeys() {
		final Set<ActionId> keys = new LinkedHashSet<>(commands.keySet());
		if (parent != null) {
			keys.addAll(parent.getKeys());
		}
		return keys;
	}
}
