package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * {@link MergeAction} as an item of the window whose context it is.
 */
public final class MergeRefAction extends MergeAction {
	public MergeRefAction(@NotNull ServiceContext mainContext, @NotNull ActionContext applyContext) {
		super(mainContext, applyContext);
	}
}
