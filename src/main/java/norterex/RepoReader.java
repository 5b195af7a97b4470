package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the entries of a repository's commits and index for the change views.
 */
public interface RepoReader {
	@NotNull
	RepoContext getContext();

	@NotNull
	default RepoEnvironment getEnvironment() {
		return new RepoEnvironment(getContext());
	}

	@NotNull
	default RepoEnvironment getSession() {
		return getEnvironment();
	}

	/**
	 * The entry of the path in the compared commit's tree, or null if the tree has none.
	 */
	@Nullable
	CommitInfo findTreeEntry(@NotNull PathPrefix path) throws ExecutionException;

	/**
	 * The status of the path's index entry as of the revision, or null if the index has none.
	 */
	@Nullable
	EntryStatus getEntryStatus(@NotNull PathPrefix path, @NotNull RevisionSpec revision) throws ExecutionException;

	/**
	 * The path's index entry as of the revision: first its entry, second the object id it stages.
	 */
	@NotNull
	Pair getEntry(@NotNull PathPrefix path, @NotNull RevisionSpec revision) throws ExecutionException;
}
