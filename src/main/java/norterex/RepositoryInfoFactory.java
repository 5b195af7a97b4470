package norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * The context the Log tab's actions choose repositories under: the entry a progress tracker belongs to is found
 * through the tab's repository context.
 */
final class RepositoryInfoFactory implements BaseContext {
	@NotNull
	private final BaseContext parent;

	RepositoryInfoFactory(@NotNull ClientProvider clients, @NotNull BaseContext parent, @NotNull EventBus eventBus,
	                      @NotNull Preferences prefs, @NotNull PreferenceStore preferenceStore, @NotNull Supplier<ConfigSettings> config,
	                      @NotNull SettingsRegistry settingsRegistry, @NotNull Credentials credentials) {
		this.parent = parent;
	}

	@Override
	@NotNull
	public ChooserEntry findEntry(@NotNull Listener2 tracker) {
		return this.parent.findEntry(tracker);
	}
}
