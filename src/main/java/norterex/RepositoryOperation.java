/*
 * Narrows RepositoryTask's execute to runOnRepository: the final execute wraps the task progress
 * in a new TaskContext and passes every other argument through unchanged, so subclasses work
 * through that context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository task that works through a task context.
 */
public abstract class RepositoryOperation extends RepositoryTask {
	protected RepositoryOperation(@NotNull Repository3 repository) {
		super(repository);
	}

	@Nullable
	@Override
	protected final TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		// Each run gets a fresh TaskContext, and the result, which may be null, is returned as it
		// is.
		return runOnRepository(ref, context, new TaskContext(progress), notifier, clientFlags, protocolFlags);
	}

	@Nullable
	protected abstract TaskResult runOnRepository(@NotNull RepoRef repoRef, @NotNull RepoContext rc, @NotNull TaskContext ctx, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException;
}
