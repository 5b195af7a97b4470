package norterex;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * How a submodule's checked-out commit and working tree relate to the commit the superproject records.
 */
public enum SubmoduleState {
	UP_TO_DATE, MODIFIED, UNCOMMITTED, DETACHED, BRANCH_AHEAD, BRANCH_BEHIND, OLD_COMMITS, NEW_COMMITS, DIVERGED;

	@NotNull
	public static Set<SubmoduleState> setOf(@NotNull SubmoduleState first, @NotNull SubmoduleState... rest) {
		return Collections.unmodifiableSet(EnumSet.of(first, rest));
	}
}
