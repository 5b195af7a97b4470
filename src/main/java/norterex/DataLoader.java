/*
 * Declares four comment operations on a hosting service: add, edit, reply and delete. Each returns
 * a BatchOperation.Step, and each receives the remote configuration, a comment style and a
 * progress monitor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Posts, edits, replies to and deletes the comments of a hosting service.
 */
public interface DataLoader {
	/**
	 * The path is the only nullable parameter here. The line is a plain int that travels alongside
	 * it.
	 */
	@NotNull
	BatchOperation.Step addComment(@NotNull CommitId commitId, @Nullable PathPrefix path, int line, @NotNull String text, @NotNull RemoteConfig config, @NotNull Reference reference,
	                               @NotNull CommandSpec commentStyle, @NotNull ProgressMonitor progressMonitor);

	@NotNull
	BatchOperation.Step editComment(@NotNull ItemRef comment, @NotNull String text, @NotNull RemoteConfig config, @NotNull Reference reference, @NotNull CommandSpec commentStyle, @NotNull ProgressMonitor progressMonitor);

	@NotNull
	BatchOperation.Step replyToComment(@NotNull ItemRef comment, @NotNull String text, @NotNull RemoteConfig config, @NotNull Reference reference, @NotNull CommandSpec commentStyle, @NotNull ProgressMonitor progressMonitor);

	/**
	 * Unlike the other three operations, this one takes no text, and it takes a target typed as
	 * Object where the others take a Reference.
	 */
	@NotNull
	BatchOperation.Step deleteComment(@NotNull ItemRef comment, @NotNull RemoteConfig config, @NotNull Object target, @NotNull CommandSpec commentStyle, @NotNull ProgressMonitor progressMonitor);
}
