package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An operation on the comments or pull requests of a hosted repository.
 */
public interface CommentTask {
	void run(@NotNull RemoteConfig remote, @NotNull Reference ref,
	         @NotNull RepoContext repoContext, @NotNull RunEnvironment baseUrl,
	         @NotNull RunOptions runOptions, @NotNull Refresher refresher,
	         @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags,
	         @NotNull ProgressMonitor monitor) throws GitException;
}
