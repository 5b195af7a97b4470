package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the latest stash to the working tree, keeping or deleting it as the user chooses.
 */
public final class StashApplyCommand extends ContextActionCommand {
	public StashApplyCommand(@NotNull ServiceContext context) {
		super(new StashApplyAction(context), context);
	}
}
