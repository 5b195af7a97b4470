package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The editors of a dialog, each with the panel that checks it, in the order they were registered.
 */
public class ValidationRegistry {
	private final Map<ValidatedEditor, ConfigurationPanel> editors = new LinkedHashMap<>();

	public void registerCheckingEditor(@NotNull ValidatedEditor editor, @NotNull ConfigurationPanel panel) {
		editors.put(editor, panel);
	}

	/**
	 * Checks the enabled editors in order and returns the first problem's message, or null if all pass.
	 */
	@Nullable
	public String validate() {
		for (Map.Entry<ValidatedEditor, ConfigurationPanel> entry : editors.entrySet()) {
			if (!entry.getKey().isEnabled()) {
				continue;
			}
			try {
				entry.getValue().checkEditor(entry.getKey());
			} catch (ValidationException e) {
				return e.getMessage();
			}
		}
		return null;
	}
}
