package norterex;

/**
 * The titles of a changes view's stage and revert actions; reversed, the titles are those of the actions that take
 * the left side's lines into the right side.
 */
public abstract class StageActionLabels {
	private boolean reversed;

	public abstract String getInnerlineLabel();

	public abstract String getLineLabel();

	public abstract String getHunkLabel();

	public abstract String getHunkDeletionLabel();

	/**
	 * The title of staging the selected lines; empty where they cannot be staged.
	 */
	public abstract String getStageSelectionLabel();

	public abstract String getRevertSelectionLabel();

	public boolean isReversed() {
		return reversed;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}
}
