package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A node that stands for one repository's state.
 */
public interface RepoHolder {
	@NotNull
	RepoState getRepo();
}
