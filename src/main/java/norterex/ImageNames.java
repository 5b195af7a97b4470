package norterex;

/**
 * Names of the images that dialogs show.
 */
public final class ImageNames {
	public static final String remove = "remove";

	private ImageNames() {
	}
}
