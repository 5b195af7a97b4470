/*
 * Verifies a cloning URL by opening an SVN session on it, then reports the result. `check` must
 * run before `finish`. `check` fills `path` and `info`, and `finish` passes them to the callbacks
 * as one SvnResult. If `check` throws, both stay null when `finish` is called.
 */
package norterex;

import java.net.URI;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

/**
 * Checks an SVN URL by connecting to its repository.
 */
public final class SvnUrlCheck implements RepositoryCheck {
	private final GitUrl url;
	private final CloneCallbacks callbacks;
	private final GitSettings settings;
	/**
	 * Set by check: the URL's path relative to the repository root.
	 */
	private String path;
	private SvnRepositoryInfo info;

	public SvnUrlCheck(@NotNull GitUrl url, @NotNull CloneCallbacks callbacks, @NotNull GitSettings settings) {
		this.url = url;
		this.callbacks = callbacks;
		this.settings = settings;
	}

	@NotNull
	@Override
	public String getDescription() {
		return "Checking SVN repository " + url;
	}

	@Override
	public void check() throws GitException {
		DAVRepositoryFactory.setup();
		SVNRepositoryFactoryImpl.setup();
		try {
			final SVNRepository repository = SVNRepositoryFactory.create(SVNURL.parseURIEncoded(url.toString()));
			try {
				repository.testConnection();
				// An empty relative path gives the path of the URL itself below the repository
				// root.
				path = repository.getRepositoryPath("");
				final SvnLocation location = new SvnLocation(URI.create(url.toString()));
				// Revision -1 means the latest one; the layout counts as standard only if "trunk"
				// directly below the URL is a directory.
				final boolean standard = repository.checkPath("trunk", -1) == SVNNodeKind.DIR;
				info = new SvnRepositoryInfo(standard ? location : null, location, "", standard ? "trunk" : null, standard);
			} finally {
				// Closed in an inner finally so the session ends even when a later call inside the
				// try throws.
				repository.closeSession();
			}
		} catch (SVNException e) {
			throw new GitException(e.getMessage());
		}
	}

	@Override
	public void finish() {
		callbacks.onSvnFinished(new SvnResult(url, path, info));
	}
}
