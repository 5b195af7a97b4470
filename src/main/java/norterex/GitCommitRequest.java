/*
 * Reads repository facts for a working tree through JGit. Every call locates the git directory
 * again with findGitDir and opens a new Repository, which try-with-resources closes at the end of
 * the call. Nothing is cached between calls.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Date;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.UserConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository of a working tree, read with JGit.
 */
public final class GitCommitRequest implements CommitRequest {
	private final Path workTree;

	public GitCommitRequest(@NotNull Path workTree) {
		this.workTree = workTree;
	}

	@Nullable
	@Override
	public Path getGitDirectory() {
		// findGitDir searches the work tree and its parent directories; getGitDir stays null when
		// none of them holds a repository.
		final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(workTree.toFile());
		return builder.getGitDir() != null ? builder.getGitDir().toPath() : null;
	}

	@NotNull
	@Override
	public Author getCurrentUser() throws GitException {
		try (Repository repository = open()) {
			final UserConfig user = repository.getConfig().get(UserConfig.KEY);
			// Name and e-mail come from the user section of the git config; the date is the
			// current time.
			return new Author(user.getAuthorName(), user.getAuthorEmail(), new Date());
		}
	}

	@Override
	public boolean containsCommit(@NotNull CommitId id) throws GitException {
		try (Repository repository = open(); RevWalk walk = new RevWalk(repository)) {
			// A missing object or one that is not a commit makes parseCommit throw an IOException,
			// which is reported as false.
			walk.parseCommit(ObjectId.fromString(id.getHash()));
			return true;
		}
		catch (IOException e) {
			return false;
		}
	}

	@NotNull
	@Override
	public ReviewCommitInfo getCommitInfo(@NotNull CommitId id) throws GitException {
		try (Repository repository = open(); RevWalk walk = new RevWalk(repository)) {
			final RevCommit commit = walk.parseCommit(ObjectId.fromString(id.getHash()));
			final PersonIdent author = commit.getAuthorIdent();
			// The date is the author's time, not the committer's.
			return new ReviewCommitInfo(id, Date.from(author.getWhenAsInstant()), author.getName(), author.getEmailAddress());
		}
		catch (IOException e) {
			throw new GitException("Cannot read commit " + id.getHash(), e);
		}
	}

	@NotNull
	private Repository open() throws GitException {
		final Path gitDirectory = getGitDirectory();
		if (gitDirectory == null) {
			throw new GitException("Not a git repository: " + workTree);
		}
		try {
			// The caller owns the returned repository and must close it.
			return new FileRepositoryBuilder().setGitDir(gitDirectory.toFile()).build();
		}
		catch (IOException e) {
			throw new GitException("Cannot open the repository " + workTree, e);
		}
	}
}
