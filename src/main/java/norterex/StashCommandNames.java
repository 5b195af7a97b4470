/*
 * Holds the rename-stash title shared by StashRenamer's dialog and its error message.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class StashCommandNames {
	private StashCommandNames() {
	}

	@NotNull
	public static String renameStash() {
		return "Rename Stash";
	}
}
