/*
 * A Log commit row that is both a commit item and a commit target, with its id, author, date and
 * place in the graph.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit row of the Log.
 */
public interface LogCommitItem extends CommitItem, CommitTarget {
	@Override
	CommitId getCommitId();

	CommitRange getRange();

	String getAuthor();

	Date getDate();

	boolean isCurrent();

	boolean isOnMainLine();

	boolean isOnlyChildOf(CommitItem other);

	@NotNull
	RepoState getRoot();

	@Nullable
	String getAuthorEmail();

	@Nullable
	BranchInfo getBranch();
}
