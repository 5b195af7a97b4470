package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * The icons of a file's state in the working tree and the index.
 */
public enum ImageKey implements IconProvider {
	UNCHANGED, ADDED, STAGED, STAGED_MODIFIED, ADDED_MODIFIED, INTENT_TO_ADD, MODIFIED, REMOVED, UNTRACKED, MISSING,
	CONFLICT, SUBMODULE, TYPE_CHANGED, SYMLINK, IGNORED, RENAMED, RENAMED_MODIFIED, RENAMED_UNTRACKED, RENAME_SOURCE,
	RENAME_SOURCE_MISSING;

	@Override
	@NotNull
	public IconImage getIcon() {
		return new IconImage(iconName());
	}

	/**
	 * The icon with the overlay drawn over it.
	 */
	@NotNull
	public IconProvider withOverlay(@NotNull Overlay overlay) {
		return () -> new IconImage(iconName() + "+" + overlay.name());
	}

	@NotNull
	private String iconName() {
		return "file." + name().toLowerCase(Locale.ROOT);
	}
}
