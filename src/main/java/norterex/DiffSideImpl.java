package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A side of a change list's diff, knowing the item it shows.
 */
public interface DiffSideImpl extends DiffSide {
	@NotNull
	ChangeItem getItem();
}
