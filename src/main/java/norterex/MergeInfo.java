package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The branch a rebase in progress replays and the commit it stopped at, as git keeps them in rebase-merge or rebase-apply.
 */
public final class MergeInfo {
	@Nullable
	private final String branchName;
	@NotNull
	private final CommitId commit;

	private MergeInfo(@Nullable String branchName, @NotNull CommitId commit) {
		this.branchName = branchName;
		this.commit = commit;
	}

	/**
	 * The rebase in progress in the repository, null if there is none or git has not stopped at a commit.
	 */
	@Nullable
	public static MergeInfo forRepository(@NotNull GitRepository2 repository) throws GitException {
		final Path gitDir = repository.getRepository().getGitDirPath();
		Path stateDir = gitDir.resolve("rebase-merge");
		if (!Files.isDirectory(stateDir)) {
			stateDir = gitDir.resolve("rebase-apply");
			if (!Files.isDirectory(stateDir) || Files.exists(stateDir.resolve("applying"))) {
				return null;
			}
		}
		String stopped = read(gitDir.resolve("REBASE_HEAD"));
		if (stopped == null) {
			stopped = read(stateDir.resolve("stopped-sha"));
		}
		if (stopped == null) {
			return null;
		}
		final String headName = read(stateDir.resolve("head-name"));
		final String branchName = headName != null && headName.startsWith("refs/") ? headName : null;
		return new MergeInfo(branchName, repository.resolveCommitName(stopped));
	}

	@Nullable
	private static String read(@NotNull Path file) throws GitException {
		if (!Files.isRegularFile(file)) {
			return null;
		}
		try {
			final String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim();
			return text.isEmpty() ? null : text;
		} catch (IOException e) {
			throw new GitException(e);
		}
	}

	/**
	 * The full name of the branch being rebased; null for a detached HEAD.
	 */
	@Nullable
	public String getBranchName() {
		return branchName;
	}

	/**
	 * The commit git is replaying.
	 */
	@NotNull
	public CommitId getCommit() {
		return commit;
	}
}
