package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a branch has a tip: the row of the log graph.
 */
public class BranchTip {
	private final Branch branch;
	private final int position;

	public BranchTip(@NotNull Branch branch, int position) {
		this.branch = branch;
		this.position = position;
	}

	@NotNull
	public Branch getBranch() {
		return branch;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public String toString() {
		return branch + "@" + position;
	}
}
