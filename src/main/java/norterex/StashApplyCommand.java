package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the stash chosen where the command was chosen, else the latest, to the working tree, keeping or deleting it as the user chooses.
 */
public final class StashApplyCommand extends ContextActionCommand {
	public StashApplyCommand(@NotNull ServiceContext context) {
		super(new StashApplyAction(context), context);
	}
}
