package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The actions of one window, by id, together with the labels of its menus.
 */
public class AppCache extends MenuContext implements ActionSource {
	private final Map<ActionId, CheckableAction> actions = new HashMap<>();

	public void register(@NotNull ActionId id, @NotNull CheckableAction action) {
		action.setActionId(id);
		actions.put(id, action);
	}

	@Nullable
	@Override
	public CheckableAction getButton(@NotNull ActionId id) {
		return actions.get(id);
	}
}
