package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves the selected files once the user has answered whether to stage them after it.
 */
final class StageChoiceHandler implements Consumer<Boolean> {
	@NotNull
	private final ResolveConflictAction action;
	@NotNull
	private final Selection selection;

	StageChoiceHandler(@NotNull ResolveConflictAction action, @NotNull Selection selection) {
		this.action = action;
		this.selection = selection;
	}

	@Override
	public void accept(Boolean stage) {
		action.resolveWith(stage, selection);
	}
}
