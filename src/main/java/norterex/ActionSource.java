package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the actions that the entries of a menu stand for.
 */
public interface ActionSource extends ButtonProvider {
	@Nullable
	default CheckableAction createItem(@NotNull MenuAction action) {
		return getButton(action.getActionId());
	}
}
