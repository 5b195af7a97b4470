package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Marks the host's repository changed, so its views read its state again.
 */
public final class RefreshPostTask implements PostTask
{
	private final boolean full;
	private final TaskHost host;

	public RefreshPostTask( boolean full, @NotNull TaskHost host )
	{
		this.full = full;
		this.host = host;
	}

	@Override
	public void run()
	{
		host.getRepositoryStates().notifyChanged( host.getRepoRef(), ChangeKind.REPOSITORY, full );
	}
}
