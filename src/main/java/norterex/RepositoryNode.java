package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A repository shown in a tree or list, with the branch it is on.
 */
public interface RepositoryNode {
	@Nullable
	RefName getRefName();
}
