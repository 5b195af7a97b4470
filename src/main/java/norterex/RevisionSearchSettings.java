/*
 * Reads and writes the revision search options in a ConfigNode. The two flags go through
 * BooleanSetting wrappers that default to false, while the search fields are kept as a decimal
 * string under a single key.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The options of the revision search, kept in the settings.
 */
public final class RevisionSearchSettings {
	private static final String FIELDS_KEY = "search.fields";

	private final ConfigNode config;
	private final BooleanSetting compareWithWorkingTree;
	private final BooleanSetting showChooserDialog;

	public RevisionSearchSettings(@NotNull ConfigNode config) {
		this.config = config;
		compareWithWorkingTree = new BooleanSetting("search.compareWithWorkingTree", false, config);
		showChooserDialog = new BooleanSetting("search.showChooserDialog", false, config);
	}

	public int getSearchFields() {
		// A missing key yields 0. A stored value that is not a decimal int makes parseInt throw
		// NumberFormatException, and nothing here catches it.
		return Integer.parseInt(config.getString(FIELDS_KEY, "0"));
	}

	public void setSearchFields(int searchFields) {
		// Written as text so that getSearchFields can parse it back; for example, 5 is stored as
		// "5".
		config.setString(FIELDS_KEY, String.valueOf(searchFields));
	}

	public boolean isCompareWithWorkingTree() {
		return compareWithWorkingTree.get();
	}

	public void setCompareWithWorkingTree(boolean compareWithWorkingTree) {
		this.compareWithWorkingTree.set(compareWithWorkingTree);
	}

	public boolean isShowChooserDialog() {
		return showChooserDialog.get();
	}

	public void setShowChooserDialog(boolean showChooserDialog) {
		this.showChooserDialog.set(showChooserDialog);
	}
}
