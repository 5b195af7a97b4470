package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * The icons of a file's state when the view shows the index's mode of the file.
 */
public enum ModeIcons implements IconProvider {
	UNCHANGED, ADDED, STAGED, STAGED_MODIFIED, ADDED_MODIFIED, INTENT_TO_ADD, MODIFIED, REMOVED, DELETED, UNTRACKED,
	MISSING, IGNORED, NEW_FILE, CONFLICT, SUBMODULE, TYPE_CHANGED, SYMLINK;

	@Override
	@NotNull
	public IconImage getIcon() {
		return new IconImage("mode." + name().toLowerCase(Locale.ROOT));
	}
}
