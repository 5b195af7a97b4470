package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The steps that join a repository's detached HEAD with the revisions fetched from its SVN repository:
 * prepared in the background, carried out once the user has agreed.
 */
public class StepHelper {
	@Nullable
	private SvnRemote remote;
	@Nullable
	private String repositoryName;
	@Nullable
	private RefName branch;

	public void execute(@NotNull RepoContext repoContext, @NotNull String repositoryName, @NotNull ProtocolFlags protocolFlags) throws GitException {
		final GitRepository2 repository = repoContext.getGitRepository();
		this.remote = SvnRemote.of(repository);
		this.repositoryName = repositoryName;
		this.branch = ConfigSource.getRefName(repository.getConfig());
	}

	@NotNull
	public String getUrl() {
		return Check.notNull(remote).getUrl();
	}

	/**
	 * Writes the revision's files into the working tree, commits them on top of HEAD with the revision's git-svn-id,
	 * and checks out the branch at that commit.
	 */
	public void join(@NotNull Repository3 repository, @NotNull Revision revision, @Nullable String message, boolean amend) throws GitException {
		final SvnRemote remote = Check.notNull(this.remote);
		remote.export(revision, repository.getDirectory());
		final RepoCommandExecutor git = new RepoCommandExecutor(repository.getDirectory(), repository.getEnvironment());
		git.addAll(Reporter.DEFAULT);
		final String summary = message != null ? message : "Join " + repositoryName + " with SVN " + revision;
		git.commit(summary + "\n\ngit-svn-id: " + remote.getUrl() + "@" + revision.getNumber(), amend, false, false, true, Reporter.DEFAULT);
		git.checkoutBranch(Check.notNull(branch).getShortName(), Reporter.DEFAULT);
	}
}
