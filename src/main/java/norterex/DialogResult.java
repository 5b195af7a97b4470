package norterex;

/**
 * How the user closed a dialog: with its OK button, with its other option, or cancelled.
 */
public enum DialogResult {
	OK, OTHER, CANCEL
}
