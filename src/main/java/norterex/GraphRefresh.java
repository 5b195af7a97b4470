package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A named refresh of a repository's log graph, run in the background.
 */
public abstract class GraphRefresh extends EditorAction {
	protected GraphRefresh(@NotNull Repository3 repository, @NotNull String name) {
		super(repository, name);
	}
}
