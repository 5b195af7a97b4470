package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Selects the entries of a {@link TreeBuilder} that its iterator returns.
 */
public interface TreeFilter {
	/**
	 * All entries but the placeholder.
	 */
	TreeFilter DEFAULT = entry -> entry != TreeEntry.PLACEHOLDER;

	boolean accept(@NotNull TreeEntry entry);
}
