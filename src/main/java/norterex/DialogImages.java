/*
 * Hands out the image a dialog for opening a repository shows: the dialog icon.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public final class DialogImages {
	private DialogImages() {
	}

	@NotNull
	public static Image openRepository() {
		return Icons.dialog();
	}
}
