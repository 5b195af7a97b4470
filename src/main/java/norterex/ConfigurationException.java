package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Settings that can't be stored: the message, the editor to focus, an id for the message and a
 * hint how to mend it.
 */
public class ConfigurationException extends Exception {
	private final ValidatedEditor editor;
	private final String id;
	private final String hint;

	public ConfigurationException(@NotNull ValidatedEditor editor, @NotNull String id, String message, @NotNull String hint) {
		super(message);
		this.editor = editor;
		this.id = id;
		this.hint = hint;
	}

	@NotNull
	public ValidatedEditor getEditor() {
		return editor;
	}

	@NotNull
	public String getId() {
		return id;
	}

	@NotNull
	public String getHint() {
		return hint;
	}
}
