/*
 * Adds an existing repository below the parent as a submodule, either as a task through
 * runOnSubmodule or directly through addSubmodule. The target directory must be canonical and a
 * repository root. An SVN-backed one is reconfigured or added through the SVN operator, and the
 * changed externals file is committed. A Git one gets a URL chosen from candidates, through a
 * dialog when an approver is given, and is registered by the parent's submodule operator. Both
 * paths fire change notifications, and addSubmodule ends with a SUBMODULES change on the root.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class SubmoduleAdder extends SubmoduleOperation{
	/**
	 * Passed on as the approver, so runOnSubmodule shows the URL dialog only when this is
	 * non-null.
	 */
	private final ProgressMonitor owner;

	/**
	 * Creates possible git clone URLs, considering the given parent repository URL and the given submodule path.
	 */
	public static List urlCandidates(String submodulePath, String parentUrl){
		// Without a parent URL nothing can be resolved, so the submodule path itself is the only
		// candidate.
		if( null == parentUrl )
			return Collections.singletonList( submodulePath );

		String absoluteUrl = GitUrl.resolve(
				GitUrl.parse(parentUrl),
				GitUrl.parse(submodulePath) );

		// When resolution yields nothing, the submodule path is again the only candidate;
		// otherwise the result has two entries, with the resolved URL first.
		if( null == absoluteUrl )
			return Collections.singletonList( submodulePath );

		return Arrays.asList( absoluteUrl, submodulePath );
	}

	public static boolean addSubmodule(
			final UrlFactory submodulePath,
			RepoContext parentContext,
			TaskContext fetchSettings,
			ChangeNotifier notifier,
			ProgressMonitor approver)
		throws GitException{

		Path submoduleControlDir = parentContext.getPathResolver().resolve(submodulePath);

		// the submodule path must be canonical and must be a Git repository
		try{
			// toRealPath follows symbolic links and throws for a missing path, so a symlinked,
			// non-normalized or absent directory returns false instead of being added.
			if( !submoduleControlDir.toRealPath().equals(submoduleControlDir) )
				return false;
		}
		catch(IOException e){
			return false;
		}

		if( !GitRepository2.isRepositoryRoot(submoduleControlDir, parentContext.getConfig()) )
			return false;

		// The submodule context is closed when this try block ends, before the root notification
		// below.
		try( RepoContext submoduleContext = parentContext.getEnvironmentFactory().createClientEnvironment(new RepoLocation(submoduleControlDir)) ){

			if (submoduleContext.isSvn())
				addSvnSubmodule(submodulePath, parentContext, fetchSettings, notifier, parentContext.getSvnSubmoduleOperator());
			else
				addGitSubmodule(submodulePath, parentContext, submoduleContext, fetchSettings, notifier, approver);
		}

		// notify that it was added just now
		notifier.fireChanged(UrlFactory.ROOT,ChangeKind.SUBMODULES,true);

		return true;
	}

	public SubmoduleAdder(RepoRef repository, ProgressMonitor externalMonitor){
		super(repository);
		owner = externalMonitor;
	}

	@Override
	protected void runOnSubmodule(
			final UrlFactory submodulePath,
			RepoContext rc,
			TaskContext fetchSettings,
			ChangeNotifier notifier,
			ClientFlags clientFlags,
			ProtocolFlags protocolFlags)
		throws GitException{

		// A false result means the directory was not canonical or not a repository root, which is
		// reported here as an exception.
		if( !addSubmodule(submodulePath, rc, fetchSettings, notifier, owner) )
			throw new GitException("Can't add '" + rc.getPathResolver().resolve(submodulePath) + "' as submodule.", "It is no Git repository's root.");
	}

	private static void addGitSubmodule(
			UrlFactory submodulePath,
			RepoContext rc,
			RepoContext submoduleContext,
			TaskContext fetchSettings,
			ChangeNotifier notifier,
			ProgressMonitor approver)
			throws GitException{

		// A repository without HEAD has no commit to record in the parent, so it is rejected
		// before any URL work.
		if( submoduleContext.getRepository().getHead() == null )
			throw new GitException(
					"Can't add empty submodule.",
					"The submodule requires to have at least one commit so it can be registered in the parent repository." );

		RemoteConfig2 remoteConfig = RemoteConfig2.fromRepository(rc.getRepository(), rc.getSettings());
		Path submoduleControlDir = rc.getPathResolver().resolve(submodulePath);
		RemoteConfig2 subConfig = RemoteConfig2.fromRepository(submoduleContext.getRepository(), submoduleContext.getSettings());
		RemoteEntry parentRemoteEntry = remoteConfig.getOriginRemote();
		RemoteEntry subRemoteEntry = subConfig.getOriginRemote();

		List candidates;
		GitUrl absolutePathUrl; // there will always be a URL provided, either the remote URL if there is one configured, or the path

		if( null != subRemoteEntry ){
			// offer the submodule URL, also resolved relative to the parent URL if possible
			GitUrl primaryUrl = subRemoteEntry.getUrl();

			// The submodule URL can be resolved relative to the parent's URL only when both origin
			// remotes exist.
			if( null != parentRemoteEntry )
				candidates = urlCandidates( primaryUrl.format(false), parentRemoteEntry.getUrl().format(false) );
			else
				candidates = Collections.singletonList( primaryUrl.format(false) );

			absolutePathUrl = primaryUrl; // there is an URL, so we use it, also for registering the URL in the parent repo
		}
		else{
			// there is no URL, so we use the path
			candidates = Collections.singletonList( PathUtils.toPathString(submoduleControlDir) );
			absolutePathUrl = GitUrl.fromPath(submoduleControlDir);
		}

		GitUrl primaryUrl;

		if( null != approver ){
			SubmoduleRegisterDialog dialog = (SubmoduleRegisterDialog) new SubmoduleRegisterDialogProvider(candidates, approver).showDialog();

			// When the dialog is cancelled, the method returns here: nothing is registered and no
			// ADDED change is fired, while addSubmodule still returns true.
			if( null == dialog )
				return;

			String url = dialog.getSelectedUrl();

			primaryUrl = GitUrl.parse(url);
		}
		else{
			// Without an approver there is no dialog in which a path could be accepted, so a
			// submodule with no origin remote fails here.
			if( null == subRemoteEntry )
				throw new GitException("Can't determine submodule URL for '" + submoduleControlDir + "'.");

			primaryUrl = subRemoteEntry.getUrl();
		}

		// register submodule
		rc.getSubmoduleOperator().addSubmodule(
				submodulePath,
				primaryUrl,
				absolutePathUrl,
				fetchSettings.getProgress() );

		notifier.fireChanged(submodulePath, ChangeKind.ADDED,true);
	}

	private static void addSvnSubmodule(UrlFactory submodulePath, RepoContext baseRC, TaskContext fetchSettings, ChangeNotifier notifier, SvnSubmoduleOperator repoOperator) throws GitException{
		SvnExternalsConfig svnConfig = SvnExternalsConfig.load(SvnSettings.read(baseRC.getRepository()),false, baseRC.getSettings());

		// An SVN submodule already listed in the externals configuration is reconfigured and
		// reported as CHANGED; a new one is added under its parent path and reported as ADDED.
		if( svnConfig.getSubmodules().contains(submodulePath) ){

			LOG.debug("Reconfiguring SVN submodule " + submodulePath);

			repoOperator.reconfigure(submodulePath, fetchSettings.getProgress() );
			notifier.fireChanged(submodulePath, ChangeKind.CHANGED,true);
		}
		else{

			LOG.debug("Adding SVN submodule " + submodulePath);

			repoOperator.add( submodulePath.getParent(), submodulePath, fetchSettings.getProgress() );
			notifier.fireChanged(submodulePath, ChangeKind.ADDED,true);
		}

		// commit the changed configuration file
		List touchedFiles = Collections.singletonList( svnConfig.getFile() );
		// Only the externals file is committed, and the root receives a COMMITTED change
		// afterwards.
		baseRC.getCommitter().commit(touchedFiles, true, true, fetchSettings.getProgress(), ClientFlags.NONE);

		notifier.fireChanged(UrlFactory.ROOT,ChangeKind.COMMITTED,true);
	}
}
