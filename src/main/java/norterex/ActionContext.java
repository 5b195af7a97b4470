package norterex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The context the program's actions are performed in; it holds the actions the program offers,
 * by id, so that menus and toolbars can be built from them.
 */
public class ActionContext {
	private final Map<ActionId, CheckableAction> actions = new LinkedHashMap<>();

	public void addAction(@NotNull ActionId id, @NotNull CheckableAction action) {
		action.setActionId(id);
		actions.put(id, action);
	}

	@Nullable
	public CheckableAction getAction(@NotNull ActionId id) {
		return actions.get(id);
	}

	@NotNull
	public Map<ActionId, CheckableAction> getActions() {
		return Collections.unmodifiableMap(actions);
	}
}
