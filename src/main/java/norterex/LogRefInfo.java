package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The refs the Log shows at a node, with whether one of them matches the ref filter.
 */
public final class LogRefInfo {
	@NotNull
	private final List<LogRef> refs;
	private final boolean matchesFilter;
	@NotNull
	private final GraphSource context;

	public LogRefInfo(@NotNull List<LogRef> refs, boolean matchesFilter, @NotNull GraphSource context) {
		this.refs = refs;
		this.matchesFilter = matchesFilter;
		this.context = context;
	}
}
