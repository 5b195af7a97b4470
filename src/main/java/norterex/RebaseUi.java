package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Lets the user work on a rebase that stopped to edit a commit.
 */
public interface RebaseUi
{
	void rebaseStopped( @NotNull RepoContext repoContext, boolean canAbort ) throws GitException;
}
