package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checks the value of an editor that it registered with a {@link ValidationRegistry}.
 */
public interface ConfigurationPanel {
	/**
	 * @throws ValidationException with a message for the user if the editor's value is not acceptable
	 */
	void checkEditor(@NotNull ValidatedEditor editor) throws ValidationException;
}
