package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository whose commits the log shows, as the hosting providers read it.
 */
public interface CommitRequest {
	/**
	 * The repository's git directory; null where the folder is no repository.
	 */
	@Nullable
	Path getGitDirectory();

	/**
	 * The user that the repository's configuration names.
	 */
	@NotNull
	Author getCurrentUser() throws GitException;

	boolean containsCommit(@NotNull CommitId id) throws GitException;

	@NotNull
	ReviewCommitInfo getCommitInfo(@NotNull CommitId id) throws GitException;
}
