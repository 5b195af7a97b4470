package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Moves the selected repositories of the window's list offset places (one up at -1, one down at 1), or where move
 * is false selects the repository offset places from the selected one (with none selected, the first where offset
 * is above 0, else the last).
 */
abstract class RepositoryListAction extends ContextAction {
	@NotNull
	private final Navigator navigator;
	private final int offset;
	private final boolean move;

	RepositoryListAction(@NotNull ServiceContext mainContext, @NotNull Navigator navigator, int offset, boolean move, @NotNull String title) {
		super(mainContext);
		this.navigator = navigator;
		this.offset = offset;
		this.move = move;
		setTitle(title);
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		return move ? navigator.canMove(offset) : !navigator.getEntries().isEmpty();
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		if (move) {
			navigator.move(offset);
		} else {
			navigator.step(offset);
		}
	}
}
