package norterex;

/**
 * The options of the revision search.
 */
public final class RevisionSearchSettings {
	private int searchFields;
	private boolean compareWithWorkingTree;
	private boolean showChooserDialog;

	public RevisionSearchSettings(int searchFields, boolean compareWithWorkingTree, boolean showChooserDialog) {
		this.searchFields = searchFields;
		this.compareWithWorkingTree = compareWithWorkingTree;
		this.showChooserDialog = showChooserDialog;
	}

	public int getSearchFields() {
		return searchFields;
	}

	public void setSearchFields(int searchFields) {
		this.searchFields = searchFields;
	}

	public boolean isCompareWithWorkingTree() {
		return compareWithWorkingTree;
	}

	public void setCompareWithWorkingTree(boolean compareWithWorkingTree) {
		this.compareWithWorkingTree = compareWithWorkingTree;
	}

	public boolean isShowChooserDialog() {
		return showChooserDialog;
	}

	public void setShowChooserDialog(boolean showChooserDialog) {
		this.showChooserDialog = showChooserDialog;
	}
}
