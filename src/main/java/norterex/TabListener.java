package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tab of a repository window, told when a commit of the repository is selected.
 */
public interface TabListener {
	String getName();

	void onSelect(@NotNull Repository3 repository, @Nullable CommitId commitId);

	ProgressMonitor getOwner();
}
