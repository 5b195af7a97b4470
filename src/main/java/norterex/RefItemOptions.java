package norterex;

/**
 * Where a pull request shows in the repository tree: as a node of its own and/or below its source branch.
 */
public final class RefItemOptions {
	public static final RefItemOptions DEFAULT = new RefItemOptions(true, true);

	private final boolean asNode;
	private final boolean onBranch;

	public RefItemOptions(boolean asNode, boolean onBranch) {
		this.asNode = asNode;
		this.onBranch = onBranch;
	}

	public boolean showsAsNode() {
		return asNode;
	}

	public boolean showsOnBranch() {
		return onBranch;
	}
}
