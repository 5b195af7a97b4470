package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The buttons the user chose for a toolbar, kept in the program's settings under the toolbar's key.
 */
final class ToolbarSettings {
	private ToolbarSettings() {
	}

	static void store(@NotNull String key, @NotNull List<ActionId> buttons) {
		new PreferenceStore(java.util.prefs.Preferences.userRoot().node("norterex"))
			.setString(key, buttons.stream().map(ActionId::toString).collect(Collectors.joining(",")));
	}

	/**
	 * The buttons chosen; null where the toolbar was never customized.
	 */
	@Nullable
	static List<ActionId> load(@NotNull String key) {
		final String value = new PreferenceStore(java.util.prefs.Preferences.userRoot().node("norterex")).getString(key, null);
		if (value == null) {
			return null;
		}
		final List<ActionId> buttons = new ArrayList<>();
		for (String id : value.split(",")) {
			if (!id.isEmpty()) {
				buttons.add(new ActionId(id));
			}
		}
		return buttons;
	}
}
