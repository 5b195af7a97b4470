package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The editors of a dialog with their checkers; tells whether all hold acceptable values.
 */
public final class EditorManager {
	private final Map<CheckableEditor, EditorChecker> checkers = new LinkedHashMap<>();

	public void registerCheckingEditor(@NotNull CheckableEditor editor, @NotNull EditorChecker checker) {
		checkers.put(editor, checker);
	}

	@Nullable
	public CheckableEditor getFirstInvalidEditor() {
		for (Map.Entry<CheckableEditor, EditorChecker> entry : checkers.entrySet()) {
			try {
				entry.getValue().checkEditor(entry.getKey());
			}
			catch (ValidationException e) {
				return entry.getKey();
			}
		}
		return null;
	}

	public boolean isValid() {
		return getFirstInvalidEditor() == null;
	}

	/**
	 * Whether the enabled editors all hold acceptable values; disabled ones are not checked.
	 */
	public boolean isEnabledValid() {
		for (Map.Entry<CheckableEditor, EditorChecker> entry : checkers.entrySet()) {
			if (!entry.getKey().getControl().isEnabled()) {
				continue;
			}
			try {
				entry.getValue().checkEditor(entry.getKey());
			}
			catch (ValidationException e) {
				return false;
			}
		}
		return true;
	}
}
