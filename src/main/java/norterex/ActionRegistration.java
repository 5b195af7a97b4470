package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Puts the program's actions into the cache of a window.
 */
public final class ActionRegistration {
	private ActionRegistration() {
	}

	/**
	 * Registers each action of the context in the cache; with {@code refresh}, each action's
	 * enabled state is recomputed.
	 */
	public static void registerAll(boolean refresh, @NotNull AppCache cache, @NotNull ActionContext actionContext) {
		actionContext.getActions().forEach((id, action) -> {
			cache.register(id, action);
			if (refresh) {
				action.refresh();
			}
		});
	}
}
