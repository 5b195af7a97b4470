package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The selection of a view whose actions show refs, commits or files in the Log.
 */
public interface LogActionContext {
	@NotNull
	RefSelection getSelection();

	/**
	 * What a Log window opens on to show the scope: the scope's branch or path.
	 */
	@NotNull
	default RepositoryContext createTarget(@Nullable GitRepository repository, @NotNull LogScope scope) {
		final RefName ref = scope.getRef();
		final PathPrefix path = scope.getPath();
		return new RepositoryContext(repository, ref != null ? RefConverter.toBranch(ref) : null, path != null ? UrlFactory.of(path.asString()) : null);
	}
}
