package norterex;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commit lists that a Log builder builds for the branches.
 */
public class CommitLists {
	private final Map<Branch, List> commits = new LinkedHashMap<>();
	private final Map<Branch, Integer> startPositions = new LinkedHashMap<>();

	/**
	 * Sets the commits of the branch, read from the given position of the branch on.
	 */
	public void add(@NotNull Branch branch, @NotNull List branchCommits, int startPosition) {
		commits.put(branch, branchCommits);
		startPositions.put(branch, startPosition);
	}

	@Nullable
	public List getCommits(@NotNull Branch branch) {
		return commits.get(branch);
	}
}
