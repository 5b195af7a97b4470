package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Tells listeners which settings have changed; a listener registered for a key hears changes of that key and of
 * the keys below it ("settings.preferences" hears "settings.preferences.tools").
 */
public final class SettingsRegistry implements ViewModel {
	private final List<Registration> registrations = new ArrayList<>();

	public void addListener(@NotNull String key, @NotNull SettingsListener listener) {
		registrations.add(new Registration(key, listener));
	}

	/**
	 * Removes the listener under all keys it was registered for.
	 */
	public void removeListener(@NotNull SettingsListener listener) {
		registrations.removeIf(registration -> registration.listener == listener);
	}

	/**
	 * Tells each listener registered for one of the changed keys, or for a key above one, once about all changed keys.
	 */
	public void fireChanged(@NotNull Set<String> changedKeys) {
		final Set<SettingsListener> listeners = new LinkedHashSet<>();
		for (Registration registration : new ArrayList<>(registrations)) {
			for (String changedKey : changedKeys) {
				if (changedKey.equals(registration.key) || changedKey.startsWith(registration.key + ".")) {
					listeners.add(registration.listener);
					break;
				}
			}
		}
		for (SettingsListener listener : listeners) {
			listener.event(changedKeys);
		}
	}

	private static final class Registration {
		final String key;
		final SettingsListener listener;

		Registration(@NotNull String key, @NotNull SettingsListener listener) {
			this.key = key;
			this.listener = listener;
		}
	}
}
