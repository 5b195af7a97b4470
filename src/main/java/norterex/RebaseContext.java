package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a rebase tells the user what went wrong with it.
 */
public interface RebaseContext {
	void warn(@NotNull String message);
}
