package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sends a new comment on a commit to the GitLab project it is run for.
 */
public final class GitLabCommentTask implements BatchOperation.Step {
	private final GitLabHostingService provider;
	private final CommitId commitId;
	@Nullable
	private final PathPrefix path;
	private final String text;

	/**
	 * @param reply whether the dialog the text was written in answered a comment; a new comment is sent either way
	 */
	public GitLabCommentTask(@NotNull GitLabHostingService provider, boolean reply, @NotNull CommitId commitId, @Nullable PathPrefix path, @NotNull String text) {
		this.provider = provider;
		this.commitId = commitId;
		this.path = path;
		this.text = text;
	}

	@Override
	public void run(@NotNull RemoteConfig config, @NotNull Object target, int processLimit, int clientTimeout, @NotNull CommandSpec protocol, boolean progress,
	                @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor progressMonitor) {
		provider.createCommentUpdater().addComment(commitId, path, 0, text, config, (Reference) target, protocol, progressMonitor)
				.run(config, target, processLimit, clientTimeout, protocol, progress, clientFlags, protocolFlags, progressMonitor);
	}
}
