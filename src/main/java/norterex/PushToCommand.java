package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Pushes a branch to the remote branch the push dialog asks for.
 */
public final class PushToCommand extends ContextActionCommand {
	public PushToCommand(@NotNull ServiceContext context) {
		super(new PushRefAction(context), context);
	}
}
