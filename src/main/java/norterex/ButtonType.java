package norterex;

/**
 * The role of a dialog button: one that chooses an outcome, or the one that cancels.
 */
public enum ButtonType {
	AFFIRMATION,
	CANCEL
}
