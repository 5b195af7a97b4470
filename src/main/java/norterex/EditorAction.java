package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A named piece of git work on a repository that reports through the editor it is given.
 */
public abstract class EditorAction {
	private final Repository3 repository;
	private final String name;

	protected EditorAction(@NotNull Repository3 repository, @NotNull String name) {
		this.repository = repository;
		this.name = name;
	}

	@NotNull
	public Repository3 getRepository() {
		return repository;
	}

	@NotNull
	public String getName() {
		return name;
	}

	protected abstract void apply(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException;
}
