package norterex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Records the label under which each action appears in the menus being built.
 */
public class MenuContext {
	private final Map<ActionId, String> labels = new LinkedHashMap<>();

	public void registerLabel(@NotNull ActionId id, @NotNull String label) {
		labels.put(id, label);
	}

	@Nullable
	public String getLabel(@NotNull ActionId id) {
		return labels.get(id);
	}

	@NotNull
	public Map<ActionId, String> getLabels() {
		return Collections.unmodifiableMap(labels);
	}
}
