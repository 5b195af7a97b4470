package norterex;

public final class ButtonIds {
	public static final ActionId CLONE = Actions.CLONE_REPOSITORY;
	public static final ActionId RESOLVE = Actions.RESOLVE;
	public static final ActionId LEFT = Actions.RESOLVE_TAKE_OURS;
	public static final ActionId MIDDLE = Actions.CONFLICT_SOLVER;
	public static final ActionId RIGHT = Actions.RESOLVE_TAKE_THEIRS;
	public static final ActionId EXTRA = Actions.RECREATE_CONFLICT;

	private ButtonIds() {
	}
}
