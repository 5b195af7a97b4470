package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The entries that fill the groups of the menus, by group id.
 */
public final class MenuRegistry {
	private final Map<String, MenuModel> groups = new HashMap<>();

	public void put(@NotNull String id, @NotNull MenuModel items) {
		groups.put(id, items);
	}

	@Nullable
	public MenuModel get(@NotNull String id) {
		return groups.get(id);
	}
}
