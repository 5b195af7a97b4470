package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A named refresh of a repository's log graph, run in the background.
 */
public abstract class GraphRefresh {
	protected final Repository3 repository;
	protected final String name;

	protected GraphRefresh(@NotNull Repository3 repository, @NotNull String name) {
		this.repository = repository;
		this.name = name;
	}

	protected abstract void visit(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException;
}
