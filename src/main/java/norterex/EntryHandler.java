package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Handles the entries of the repository tree that the user opens.
 */
public abstract class EntryHandler {
	@NotNull
	protected final ServiceContext serviceContext;

	protected EntryHandler(@NotNull ServiceContext serviceContext) {
		this.serviceContext = serviceContext;
	}

	public abstract boolean shouldProcess(@NotNull TreeNode entry);

	public abstract void process(@NotNull TreeNode entry);
}
