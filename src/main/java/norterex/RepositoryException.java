package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository found in a state it can't be in, e.g. a model that doesn't contain its own node.
 */
public final class RepositoryException extends UncheckedException {
	public RepositoryException(@NotNull String kind, @NotNull String message) {
		super(kind + ": " + message);
	}
}
