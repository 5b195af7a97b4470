package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Moves a ref to the revision a ref state resolves to.
 */
public class StateRefCommand extends SetRefCommand {
	public StateRefCommand(@NotNull Repository3 repository, @NotNull String revision, @NotNull RefName ref) {
		super(ref, revision, repository);
	}
}
