package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a ref history view is asked to show: the history of the refs (with includeLocals of all local branches too),
 * the entries whose message holds the filter text, and with the options' file log only those that change the paths.
 */
public final class HistoryRequest {
	@NotNull
	private final List<RefName> refs;
	@Nullable
	private final String filter;
	@NotNull
	private final List<PathPrefix> paths;
	@NotNull
	private final LogOptions options;
	private final boolean includeLocals;

	public HistoryRequest(@NotNull List<RefName> refs, @Nullable String filter, @NotNull List<PathPrefix> paths, @NotNull LogOptions options, boolean includeLocals) {
		this.refs = List.copyOf(refs);
		this.filter = filter;
		this.paths = List.copyOf(paths);
		this.options = options;
		this.includeLocals = includeLocals;
	}

	@NotNull
	public List<RefName> getRefs() {
		return refs;
	}

	@Nullable
	public String getFilter() {
		return filter;
	}

	@NotNull
	public List<PathPrefix> getPaths() {
		return paths;
	}

	@NotNull
	public LogOptions getOptions() {
		return options;
	}

	public boolean isIncludeLocals() {
		return includeLocals;
	}
}
