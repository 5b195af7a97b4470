package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Gives the working tree changes of the repository a selection belongs to, where they are known.
 */
public interface ChangeLookup {
	@Nullable
	ChangeIndex getChangeIndex();
}
