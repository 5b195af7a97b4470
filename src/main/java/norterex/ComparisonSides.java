/*
 * Immutable left and right side contents with one flag each; ChangesForm.createSnapshot sets the
 * left flag for an ignored file and the right flag for a non-editable form.
 */
package norterex;

public final class ComparisonSides {
	public final SideContent left;
	public final SideContent right;
	public final boolean leftFlag;
	public final boolean rightFlag;

	public ComparisonSides(SideContent left, SideContent right, boolean leftFlag, boolean rightFlag) {
		this.left = left;
		this.right = right;
		this.leftFlag = leftFlag;
		this.rightFlag = rightFlag;
	}
}
