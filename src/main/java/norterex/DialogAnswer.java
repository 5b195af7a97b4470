package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The button a message dialog was closed with.
 */
public enum DialogAnswer {
	OK, CANCEL;

	/**
	 * Whether the dialog was closed with the given answer.
	 */
	public boolean withAnswer(@NotNull DialogAnswer answer) {
		return this == answer;
	}
}
