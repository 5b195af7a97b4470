package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Which commits the log shows.
 */
public interface LogFilter {
	/**
	 * The commits the Log starts from; none unless the filter names them.
	 */
	@NotNull
	default Set<CommitId> getIncluded() {
		return Collections.emptySet();
	}

	/**
	 * The commits the Log leaves out.
	 */
	@NotNull
	default Set<CommitId> getExcluded() {
		return Collections.emptySet();
	}

	/**
	 * The refs, and commits, the Log hides.
	 */
	@NotNull
	default Set getHidden() {
		return Collections.emptySet();
	}
}
