/*
 * Validates a Git URL by running git ls-remote for its heads and tags from the user's home
 * directory, then hands the listed ref names, without peeled "^{}" entries, to the clone
 * callbacks. check must run before finish, because finish passes on the refs field that check
 * fills. A failed listing throws GitException from check.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Checks a Git URL by listing the remote's branches and tags.
 */
public final class GitUrlCheck implements RepositoryCheck {
	private final GitUrl url;
	private final CloneCallbacks callbacks;
	private final GitSettings settings;
	private final boolean svnAllowed;
	private List<String> refs;

	public GitUrlCheck(@NotNull GitUrl url, @NotNull CloneCallbacks callbacks, @NotNull GitSettings settings, boolean svnAllowed) {
		this.url = url;
		this.callbacks = callbacks;
		this.settings = settings;
		this.svnAllowed = svnAllowed;
	}

	@NotNull
	@Override
	public String getDescription() {
		return "Checking " + url;
	}

	@Override
	public void check() throws GitException {
		refs = GitRefLister.listRefs(settings.getGitExecutable(), CommandLine.of("ls-remote", "--heads", "--tags", "--", url.toString()), Path.of(EnvDefaults.USER_HOME));
	}

	@Override
	public void finish() {
		callbacks.startClone(url, new CloneSpec(refs, null));
	}
}
