/*
 * In check, runs git for-each-ref over the local branches and tags at path and keeps the full ref
 * names; finish then hands path and those names to callbacks.startWithPaths. check must run before
 * finish, or refs is still null there.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Checks a local repository by listing its branches and tags.
 */
public final class LocalGitRepositoryCheck implements RepositoryCheck {
	private final Path path;
	private final CloneCallbacks callbacks;
	private final GitExecutable git;
	private List<String> refs;

	public LocalGitRepositoryCheck(@NotNull Path path, @NotNull CloneCallbacks callbacks, @NotNull GitExecutable git) {
		this.path = path;
		this.callbacks = callbacks;
		this.git = git;
	}

	@NotNull
	@Override
	public String getDescription() {
		return "Checking repository " + path;
	}

	@Override
	public void check() throws GitException {
		// %(refname) yields full names such as refs/heads/main, one per ref.
		refs = GitRefLister.listRefs(git, CommandLine.of("for-each-ref", "--format=%(refname)", "refs/heads", "refs/tags"), path);
	}

	@Override
	public void finish() {
		callbacks.startWithPaths(path, refs);
	}
}
