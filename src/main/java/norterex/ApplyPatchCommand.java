package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the patch file the user chooses to the working tree and the index.
 */
public final class ApplyPatchCommand extends ContextActionCommand {
	public ApplyPatchCommand(@NotNull ServiceContext context) {
		super(new ApplyPatchAction(context), context);
	}
}
