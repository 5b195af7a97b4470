package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * What a Log graph table showed for a repository: the selected commits and the top row, kept to be
 * restored when the repository is shown again.
 */
public class StatusModel {
	@NotNull
	final Set<CommitId> selectedCommits;
	final int topIndex;

	public StatusModel(@NotNull Set<CommitId> selectedCommits, int topIndex) {
		this.selectedCommits = selectedCommits;
		this.topIndex = topIndex;
	}
}
