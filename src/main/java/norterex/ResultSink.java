package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a repository, or just brings up a window, as the user chose it.
 */
public interface ResultSink {
	void select(@NotNull RepoRef repository, @NotNull Target target);

	void selectTarget(@NotNull Target target, boolean activate);
}
