package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The application's settings that compare windows use.
 */
public interface AppContext {
	@NotNull
	WindowSettings getWindowSettings();

	@NotNull
	DiffSettings getDiffSettings();

	@NotNull
	PreferenceStore getSettings();
}
