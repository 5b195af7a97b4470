package norterex;

/**
 * How a checkout treats the repository's other working trees.
 */
public final class CheckoutOptions {
	public static final CheckoutOptions DEFAULT = new CheckoutOptions(true);

	private final boolean checkOtherWorkingTrees;

	public CheckoutOptions(boolean checkOtherWorkingTrees) {
		this.checkOtherWorkingTrees = checkOtherWorkingTrees;
	}

	/**
	 * Whether a branch checked out in another working tree is refused, as git does by default.
	 */
	public boolean isCheckOtherWorkingTrees() {
		return checkOtherWorkingTrees;
	}
}
