package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The commits a Log's walk takes: those of its source, up to the source's limit, without those of the filter.
 */
public final class SubsetFilter {
	@NotNull
	private final SetNodeFilter excluded;
	@NotNull
	private final NodeSource source;

	public SubsetFilter(@NotNull SetNodeFilter excluded, @NotNull NodeSource source) {
		this.excluded = excluded;
		this.source = source;
	}

	@NotNull
	public NodeSource getSource() {
		return source;
	}

	public boolean accepts(@NotNull CommitId id) {
		return !excluded.accepts(id);
	}
}
