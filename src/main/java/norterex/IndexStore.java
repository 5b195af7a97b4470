package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the repositories of a model, all registered in one registry and read with one index reader.
 */
public final class IndexStore {
	private final RepositoryRegistry registry = new RepositoryRegistry();
	private final IndexStateReader indexStateReader = new IndexStateReader();
	@NotNull
	private final GitConfig config;

	public IndexStore(@NotNull GitConfig config) {
		this.config = config;
	}

	@NotNull
	public GitRepository2 open(@NotNull Path path, @NotNull ProcessCommand processCommand) {
		return new GitRepository2(path, registry, config, indexStateReader, processCommand);
	}
}
