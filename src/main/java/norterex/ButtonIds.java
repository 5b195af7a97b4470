package norterex;

public final class ButtonIds {
	public static final ActionId CLONE = Actions.CLONE_REPOSITORY;

	private ButtonIds() {
	}
}
