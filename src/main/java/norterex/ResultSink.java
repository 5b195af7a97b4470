package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a repository, or just brings up a window, as the user chose it; updates the files an operation changed.
 */
public interface ResultSink {
	void select(@NotNull RepoRef repository, @NotNull Target target);

	void selectTarget(@NotNull Target target, boolean activate);

	void update(@NotNull List paths, @NotNull FileUpdate update, boolean recursive);

	/**
	 * A refresh of a repository model is done: its root repository's state and what the refresh reached.
	 */
	void accept(@NotNull RepoState repository, @NotNull RefSummary summary);
}
