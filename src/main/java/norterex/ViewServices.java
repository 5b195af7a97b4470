package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the views of the program share.
 */
public interface ViewServices {
	@NotNull
	FileTypes getFileTypes();
}
