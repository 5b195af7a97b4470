package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checks the value of an editor; throws when the value is not acceptable.
 */
public interface EditorChecker {
	void checkEditor(@NotNull CheckableEditor editor) throws ValidationException;
}
