package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A kind of working-tree file state in "git status --porcelain" terms.
 */
public enum FileStatusKind {
	/**
	 * Not staged: changed in the working tree only, or untracked; the status {@link WorkingTreeStatus#has has} it
	 * where there are changes but nothing is staged.
	 */
	DIRTY {
		@Override
		boolean matches(@NotNull String statusLine) {
			return " ?!".indexOf(statusLine.charAt(0)) >= 0;
		}
	};

	abstract boolean matches(@NotNull String statusLine);
}
