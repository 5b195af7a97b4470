package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the Log graph controller to show commits or the working tree row and select them; the
 * controller marks each item it served, and the request is done once all are.
 */
public final class LogRevealRequest {
	@NotNull
	private final Set<RequestItemBase> items;
	@NotNull
	private final LogRequestMode mode;
	private final boolean scroll;
	private final boolean toggle;
	private final boolean revealOnly;
	private final Set<RequestItemBase> served = new HashSet<>();
	@Nullable
	private SelectionState options;

	public LogRevealRequest(@NotNull Set<? extends RequestItemBase> items, @NotNull LogRequestMode mode, boolean scroll, boolean toggle, boolean revealOnly) {
		this.items = new LinkedHashSet<>(items);
		this.mode = mode;
		this.scroll = scroll;
		this.toggle = toggle;
		this.revealOnly = revealOnly;
	}

	public LogRevealRequest(@NotNull CommitId commit, @Nullable RefName ref, @NotNull LogRequestMode mode, boolean scroll, boolean toggle) {
		this(Collections.singleton(new RefRequestItem(commit, ref)), mode, scroll, toggle, false);
	}

	/**
	 * A fresh copy of the request with nothing served yet, or null where there is none or the
	 * model is gone.
	 */
	@Nullable
	public static LogRevealRequest resolve(@Nullable LogRevealRequest request, @NotNull Scheduler model) {
		if (request == null || model.isDisposed()) {
			return null;
		}
		final LogRevealRequest copy = new LogRevealRequest(request.items, request.mode, request.scroll, request.toggle, request.revealOnly);
		copy.options = request.options;
		return copy;
	}

	public boolean isValid() {
		return !items.isEmpty();
	}

	@NotNull
	public Set<RequestItemBase> getItems() {
		return items;
	}

	@NotNull
	public LogRequestMode getMode() {
		return mode;
	}

	public boolean shouldScroll() {
		return scroll;
	}

	public boolean isToggle() {
		return toggle;
	}

	public boolean isRevealOnly() {
		return revealOnly;
	}

	public void setOptions(@Nullable SelectionState options) {
		this.options = options;
	}

	/**
	 * Marks the item as served by the nodes the Log shows.
	 */
	public void add(@NotNull RequestItemBase item) {
		Check.isTrue(items.contains(item));
		served.add(item);
	}

	public boolean isDone() {
		return served.containsAll(items);
	}

	/**
	 * The commits of all items.
	 */
	@NotNull
	public Set<CommitId> getCommits() {
		final Set<CommitId> commits = new LinkedHashSet<>();
		for (RequestItemBase item : items) {
			commits.add(item.getCommitId());
		}
		return commits;
	}

	/**
	 * The refs the items were asked for by.
	 */
	@NotNull
	public Set<RefName> getRequiredRefs() {
		final Set<RefName> refs = new LinkedHashSet<>();
		for (RequestItemBase item : items) {
			if (item instanceof RefRequestItem && ((RefRequestItem) item).getRef() != null) {
				refs.add(((RefRequestItem) item).getRef());
			}
		}
		return refs;
	}

	public boolean requiresRefs() {
		return !getRequiredRefs().isEmpty();
	}

	/**
	 * Puts the refs of the items asked for by ref into refs, and the commits of the others into
	 * commits.
	 */
	public void collect(@NotNull Set refs, @NotNull Set commits) {
		for (RequestItemBase item : items) {
			final RefName ref = item instanceof RefRequestItem ? ((RefRequestItem) item).getRef() : null;
			if (ref != null) {
				refs.add(ref);
			} else {
				commits.add(item.getCommitId());
			}
		}
	}

	@Override
	public String toString() {
		return mode + " " + items;
	}
}
