package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The walk of a Log: the commits its subset takes, up to the subset source's limit, without the ignored ones.
 */
public final class CommitGraphCore extends LogLimit {
	@NotNull
	private final SetNodeFilter ignored;
	@NotNull
	private final SubsetFilter subset;

	public CommitGraphCore(@NotNull SetNodeFilter ignored, @NotNull SubsetFilter subset) {
		super(subset.getSource().getMaxCommits());
		this.ignored = ignored;
		this.subset = subset;
	}

	public boolean accepts(@NotNull CommitId id) {
		return !ignored.accepts(id) && subset.accepts(id);
	}
}
