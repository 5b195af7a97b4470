/*
 * Reads an SVN URL from a git repository's config and uses SVNKit to talk to that SVN repository.
 * The static block registers the protocol factories before any instance exists. `of` parses the
 * URL once. The other methods open a short session or client manager per call and always release
 * it before returning or throwing.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;

/**
 * The SVN repository a git repository is cloned from, as its "svn-remote.svn.url" names it.
 */
public final class SvnRemote {
	static {
		DAVRepositoryFactory.setup();
		SVNRepositoryFactoryImpl.setup();
		FSRepositoryFactory.setup();
	}

	private final SVNURL url;

	private SvnRemote(@NotNull SVNURL url) {
		this.url = url;
	}

	@NotNull
	public static SvnRemote of(@NotNull GitRepository2 repository) throws GitException {
		// The key is read as section "svn-remote", subsection "svn", name "url"; a null means no
		// such entry.
		final String url = repository.getConfig().getString("svn-remote", "svn", "url");
		if (url == null) {
			throw new GitException("The repository " + repository.getDirectory() + " is not cloned from an SVN repository.");
		}
		try {
			// The URL is taken as already percent-encoded; a malformed one is rethrown as
			// GitException with the cause kept.
			return new SvnRemote(SVNURL.parseURIEncoded(url));
		}
		catch (SVNException e) {
			throw new GitException("Invalid SVN URL " + url, e);
		}
	}

	@NotNull
	public String getUrl() {
		return url.toString();
	}

	public long getLatestRevision() throws GitException {
		// Stays null when create fails, so the finally block only closes a session that was
		// opened.
		SVNRepository repository = null;
		try {
			repository = SVNRepositoryFactory.create(url);
			return repository.getLatestRevision();
		}
		catch (SVNException e) {
			throw new GitException("Could not read the SVN repository " + url, e);
		}
		finally {
			if (repository != null) {
				repository.closeSession();
			}
		}
	}

	/**
	 * Writes the files of the revision into the directory, over those that are there.
	 */
	public void export(@NotNull Revision revision, @NotNull Path directory) throws GitException {
		final SVNClientManager clients = SVNClientManager.newInstance();
		try {
			final SVNRevision svnRevision = SVNRevision.create(revision.getNumber());
			// Peg revision and operative revision are the same, no end-of-line conversion is asked
			// for, existing files are overwritten (force is true), and the whole tree is exported.
			clients.getUpdateClient().doExport(url, directory.toFile(), svnRevision, svnRevision, null, true, SVNDepth.INFINITY);
		}
		catch (SVNException e) {
			throw new GitException("Could not export " + revision + " of " + url, e);
		}
		finally {
			// Runs on success and on failure, so each export releases its client manager.
			clients.dispose();
		}
	}
}
