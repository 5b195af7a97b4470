package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Adds an opened repository to a window's repository tree under a caption.
 */
public final class AddRepositoryCommand implements Runnable {
	@NotNull
	private final RepositoryEntry repository;
	@NotNull
	private final String caption;
	@NotNull
	private final RepositoryTreeModel model;

	public AddRepositoryCommand(@NotNull RepositoryEntry repository, @NotNull String caption, @NotNull RepositoryTreeModel model) {
		this.repository = repository;
		this.caption = caption;
		this.model = model;
	}

	@Override
	public void run() {
		model.addRepository(repository, caption);
	}
}
