package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An entered value is not acceptable; the message tells the user why.
 */
public class ValidationException extends Exception {
	@Nullable
	private InputEditor editor;

	public ValidationException() {
		super();
	}

	public ValidationException(String message) {
		super(message);
	}

	/**
	 * An editor's value is not acceptable; the id names the problem, the title the dialog that reports it.
	 */
	public ValidationException(@NotNull InputEditor editor, @NotNull String id, @NotNull String title, @NotNull String message) {
		super(title + ": " + message);
		this.editor = editor;
	}

	@Nullable
	public InputEditor getEditor() {
		return editor;
	}
}
