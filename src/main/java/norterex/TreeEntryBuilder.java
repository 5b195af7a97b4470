package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An entry that only carries a name: with exists false it marks the name as deleted in the tree being built.
 */
public class TreeEntryBuilder extends TreeEntry {
	public TreeEntryBuilder(@NotNull String name, boolean exists) {
		super(name, null, null, !exists);
	}
}
