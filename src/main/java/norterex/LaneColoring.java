package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A coloring of the Log graph's lanes; it colors the graph it was last given.
 */
public final class LaneColoring implements GraphColoring {
	@Nullable
	private LogResult revision;

	@Override
	public void setRevision(@Nullable LogResult revision) {
		this.revision = revision;
	}
}
