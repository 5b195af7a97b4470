/*
 * Fetches for the repository of the action context, choosing the route from the repository
 * settings. A repository whose settings have an svn-remote.svn.url value is fetched from its SVN
 * source through a join fetch task; any other runs a plain Git fetch as a repository job.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Fetches from all remotes of the repository, or the new revisions of the SVN repository it is cloned from.
 */
public final class FetchAction extends RepositoryJobAction {
	public FetchAction(@NotNull ServiceContext mainContext) {
		super(mainContext);
		setTitle("Fetch");
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final RepoState repository = Check.notNull(context.getRepository());
		final RepoSettings settings = repository.getSettings();
		// Null settings, or settings without that key, lead to the plain Git fetch.
		if (settings != null && settings.getValue("svn-remote.svn.url") != null) {
			final CommitCommand commits = new CommitCommand(services, services.getTaskRunner(), new CommitSettings(services.getSettings()), new Runner(services.getSettings()),
					() -> BrowserLauncher.open(repository.getDirectory().resolve(".git").resolve("config").toString()));
			new JoinFetchTask(new JoinOwner(new CloneOwner(repository, commits, services.getTaskRunner()), services.getWindow()), repository.getRepoRef(), commits, services.getTaskRunner(), new JoinTarget(repository)).start();
			// The return keeps the SVN case from also running the Git fetch below.
			return;
		}
		runJob(repository, (git, reporter, clientFlags) -> git.fetch(false, false, reporter, clientFlags));
	}
}
