package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Which actions a pull request allows.
 */
public final class RefItemChecks {
	private RefItemChecks() {
	}

	/**
	 * Whether the pull request can still be acted on: it is open and its head is known.
	 */
	public static boolean isApplicable(@NotNull RefItem item) {
		return item.isOpen() && item.getTarget().getHeadCommit() != null;
	}
}
