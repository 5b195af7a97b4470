package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A path within the repository a context stands for.
 */
public abstract class HandleBase {
	@NotNull
	private final RepositoryContext context;
	@NotNull
	private final UrlFactory path;

	protected HandleBase(@NotNull RepositoryContext context, @NotNull UrlFactory path) {
		this.context = context;
		this.path = path;
	}
}
