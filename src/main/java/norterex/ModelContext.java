package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a repository sits in its model, with the latest state read for it.
 */
public final class ModelContext {
	@NotNull
	private final UrlFactory subject;
	@NotNull
	private volatile RepositoryContext context;

	public ModelContext(@NotNull UrlFactory subject, @Nullable ModelContext parent, @NotNull ModelBase model, @NotNull RepositoryContext context) {
		this.subject = subject;
		this.context = context;
	}

	@NotNull
	public UrlFactory getSubject() {
		return subject;
	}

	@NotNull
	public RepositoryContext getContext() {
		return context;
	}

	public void accept(@NotNull RepositoryContext context) {
		this.context = context;
	}
}
