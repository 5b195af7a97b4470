/*
 * Pairs the HEAD commit with the commits the Log graph shows refs for. Equality and hash cover
 * both, so sets taken for different HEADs differ even with the same items.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commits the Log graph shows refs for, together with the HEAD commit they were taken for.
 */
public final class LogRefSet {
	public static final LogRefSet EMPTY = new LogRefSet(null, Collections.emptyList());

	@Nullable
	private final CommitId headId;
	@NotNull
	private final List<CommitId> items;

	public LogRefSet(@Nullable CommitId headId, @NotNull List<CommitId> items) {
		this.headId = headId;
		// Wraps the list rather than copying it, so the list is read-only through this object.
		this.items = Collections.unmodifiableList(items);
	}

	@Nullable
	public CommitId getHeadId() {
		return headId;
	}

	@NotNull
	public List<CommitId> getItems() {
		return items;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LogRefSet)) {
			return false;
		}
		LogRefSet other = (LogRefSet) obj;
		return Objects.equals(headId, other.headId) && items.equals(other.items);
	}

	@Override
	public int hashCode() {
		return Objects.hash(headId, items);
	}
}
