package norterex;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * The refs a Log shows, hides and leaves out, from which each refresh takes the commits of the repository's state.
 */
public interface LogRefFilter {
	/**
	 * The commits the Log of the state starts from, those it leaves out and the refs it hides.
	 */
	@NotNull
	LogFilter createFilter(@NotNull LogState state);

	/**
	 * The commits the Log leaves out together with their history; none unless the filter names them.
	 */
	@NotNull
	default Collection<CommitId> getExcludedRefs() {
		return Collections.emptySet();
	}

	/**
	 * Whether the Log hides the commits of hidden refs down to where other refs reach them; not unless the filter says so.
	 */
	default boolean isIncludeHidden() {
		return false;
	}

	/**
	 * The refs the Log hides; none unless the filter names them.
	 */
	@NotNull
	default Collection<CommitId> getHiddenRefs() {
		return Collections.emptySet();
	}
}
