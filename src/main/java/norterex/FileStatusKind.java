package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A kind of working-tree file state in "git status --porcelain" terms.
 */
public enum FileStatusKind {
	/**
	 * Changed in the working tree against the index, or untracked.
	 */
	DIRTY {
		@Override
		boolean matches(@NotNull String statusLine) {
			return statusLine.charAt(1) != ' ' && statusLine.charAt(1) != '!';
		}
	};

	abstract boolean matches(@NotNull String statusLine);
}
