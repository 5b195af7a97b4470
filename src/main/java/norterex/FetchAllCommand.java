package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Fetches from all remotes of the repository.
 */
public final class FetchAllCommand extends ContextActionCommand {
	public FetchAllCommand(@NotNull ServiceContext context) {
		super(new FetchAction(context), context);
	}
}
