package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The status filter of the file list: the matchers a file must pass, none if it is not filtering.
 */
public final class StatusFilter {
	private final List<StatusMatcher> matchers;

	public StatusFilter(@NotNull List<StatusMatcher> matchers) {
		this.matchers = new ArrayList<>(matchers);
	}

	public boolean isFiltering() {
		return !matchers.isEmpty();
	}
}
