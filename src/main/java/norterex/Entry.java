package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A file selected in the working-tree view.
 */
public interface Entry {
	@NotNull
	RepoRef getRepoRef();
}
