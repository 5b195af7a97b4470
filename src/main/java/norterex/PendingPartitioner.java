/*
 * Protocol listener that sorts paths reported as added or removed into a matching and a
 * non-matching list, by testing their properties against the matcher. The caller owns the pending
 * set and both lists. Each pending path is handled at most once, and paths that are not pending
 * are ignored. Paths without properties always go to the non-matching list.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PendingPartitioner extends ProtocolListener {
	final Set pending;
	final List matching;
	final List nonMatching;
	final PropertyMatcher matcher;

	PendingPartitioner(PropertyMatcher matcher, ProtocolFlags flags, Set pending, List matching, List nonMatching) {
		super(flags);

		this.matcher = matcher;
		this.pending = pending;
		this.matching = matching;
		this.nonMatching = nonMatching;
	}

	@Override
	public void onAdded(@NotNull AddedEntry props) {
		partition(props.getPath(), props.getProperties());
	}

	@Override
	public void onRemoved(@NotNull RemovedEntry props) {
		partition(props.getPath(), props.getProperties());
	}

	private void partition(UrlFactory path, @Nullable EntryProperties props) {
		// remove is both the membership test and the deduplication, so paths still in pending
		// afterwards were never reported.
		if (!pending.remove(path))
			return;

		// Null properties cannot match, so such paths count as non-matching.
		if (props != null && matcher.matches(props))
			matching.add(path);
		else
			nonMatching.add(path);
	}
}
