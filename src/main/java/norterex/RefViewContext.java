package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The selection of a view that shows refs and commits; the flag tells whether to look at the
 * focused part only.
 */
public interface RefViewContext {
	boolean hasSelection(boolean focused);

	@Nullable
	RefNode getSelectedRef(boolean focused);

	@NotNull
	CommitSet getCommits(boolean focused);

	@Nullable
	CommitSet getDraggedCommits(boolean focused);
}
