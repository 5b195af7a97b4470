package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One step of a repository task; returns false to stop the task after it.
 */
public abstract class RepositoryStep {
	public abstract boolean run(@NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException;
}
