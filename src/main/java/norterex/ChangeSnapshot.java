/*
 * Immutable per-side data for a comparison: content stream, binary flag, read-only flag and line
 * info, where the streams and infos may be null. ChangesForm.loadTexts reads the left and right
 * streams, and a null stream means that side has no text.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public class ChangeSnapshot {
	public final StreamHolder left;
	public final StreamHolder right;
	public final boolean leftBinary;
	public final boolean rightBinary;
	public final boolean leftReadOnly;
	public final boolean rightReadOnly;
	public final LineUtil leftInfo;
	public final LineUtil rightInfo;

	public ChangeSnapshot(@Nullable StreamHolder left, @Nullable StreamHolder right, boolean leftBinary, boolean rightBinary, boolean leftReadOnly, boolean rightReadOnly, @Nullable LineUtil leftInfo, @Nullable LineUtil rightInfo) {
		this.left = left;
		this.right = right;
		this.leftBinary = leftBinary;
		this.rightBinary = rightBinary;
		this.leftReadOnly = leftReadOnly;
		this.rightReadOnly = rightReadOnly;
		this.leftInfo = leftInfo;
		this.rightInfo = rightInfo;
	}
}
