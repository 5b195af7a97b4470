package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A join of a clone's detached HEAD with its SVN revisions, with the message of the join commit.
 */
public class JoinContext {
	final CloneOwner context;
	@Nullable
	final String message;

	public JoinContext(@NotNull CloneOwner context, @Nullable String message) {
		this.context = context;
		this.message = message;
	}
}
