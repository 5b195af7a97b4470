package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An operation on a repository that a request asks for; returns whether it was done.
 */
public abstract class RepoOperation {
	public abstract boolean handle(@NotNull RepoContext repo, @NotNull Session session, @NotNull Request request, @NotNull ClientFlags flags, @NotNull ProtocolFlags protocolFlags) throws GitException;
}
