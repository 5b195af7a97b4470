package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a Log starts: the refs it was loaded with.
 */
public final class NodeOptions {
	@NotNull
	private final RefModel refs;

	private NodeOptions(@NotNull RefModel refs) {
		this.refs = refs;
	}

	/**
	 * @param startId      the commit the Log shows first, which the Log's state keeps itself
	 * @param sortMode     the order the Log lists its commits in, which does not change where it starts
	 * @param forceRefresh whether the refs are read anew, which they always are here
	 */
	@NotNull
	public static NodeOptions create(@NotNull RefModel refs, @Nullable CommitId startId, @NotNull LogSortMode sortMode, boolean forceRefresh) {
		return new NodeOptions(refs);
	}

	/**
	 * The branch HEAD was on; null where it was detached.
	 */
	@Nullable
	public RefName getHeadRef() {
		return refs.getHeadRef();
	}
}
