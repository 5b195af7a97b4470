package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The pull-request comments of a hosted repository for the Log. A subclass turns the comments into
 * lists of items per commit and into comment threads per commit and file.
 */
public abstract class RepoModel {
	private final RemoteRef state;
	private final RemoteConfig remoteConfig;
	private final Platform platform;
	@Nullable
	private Map commentsByCommit;
	@Nullable
	private RefTree refTree;

	protected RepoModel(@NotNull RemoteRef state, @NotNull RemoteConfig remoteConfig, @NotNull Platform platform) {
		this.state = state;
		this.remoteConfig = remoteConfig;
		this.platform = platform;
	}

	/**
	 * Items of the comments on commits as a whole, by commit; those of {@link #groupBranches} unless overridden.
	 *
	 * @param labels the label of the account of each comment's repository
	 */
	@Nullable
	protected Map groupCommentsByCommit(@NotNull Collection comments, Map labels, @NotNull Platform platform) {
		return groupBranches(comments, labels, platform);
	}

	/**
	 * The hook a subclass overrides in place of {@link #groupCommentsByCommit}; no items by default.
	 */
	@Nullable
	protected Map groupBranches(@NotNull Collection comments, Map labels, @NotNull Platform platform) {
		return Collections.emptyMap();
	}

	/**
	 * The threads of the comments on files, by commit and file.
	 *
	 * @param labels the label of the account of each comment's repository
	 */
	@Nullable
	protected abstract RefTree buildTree(@NotNull Collection comments, Map labels, @NotNull Repository3 repository, @NotNull Filter filter, @NotNull Platform platform);

	@Nullable
	public synchronized Map getCommentsByCommit() {
		return commentsByCommit;
	}

	@Nullable
	public synchronized RefTree getRefTree() {
		return refTree;
	}

	@NotNull
	public RemoteRef getState() {
		return state;
	}

	@NotNull
	public RemoteConfig getRemoteConfig() {
		return remoteConfig;
	}
}
