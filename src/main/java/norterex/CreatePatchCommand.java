package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a patch file for each commit selected in the Log into the directory the user chooses.
 */
public final class CreatePatchCommand extends ContextActionCommand {
	public CreatePatchCommand(@NotNull ServiceContext context) {
		super(new CreatePatchAction(context), context);
	}
}
