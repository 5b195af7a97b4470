/*
 * Adds the preview's buttons to a toolbar in a fixed order: the two change-source buttons, then a
 * gap, then the whitespace button.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The toolbar buttons of the file preview.
 */
public final class PreviewToolbarItems {
	private PreviewToolbarItems() {
	}

	public static void addTo(@NotNull ToolbarModel toolbar) {
		toolbar.addButton(Actions.SHOW_INDEX_CHANGES);
		toolbar.addButton(Actions.SHOW_WORKING_TREE_CHANGES);
		toolbar.addGap(false);
		toolbar.addButton(Actions.IGNORE_WHITESPACE);
	}
}
