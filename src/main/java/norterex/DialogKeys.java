package norterex;

/**
 * Keys of the data a dialog records on its shell.
 */
public final class DialogKeys {
	public static final String dialogHeadline = "norterex.dialog.headline";

	private DialogKeys() {
	}
}
