/*
 * Feeds a partitioner a stream of add and remove events and checks where each pending path ends
 * up. A path still pending is moved once into the matching or non-matching list, chosen by a
 * predicate on its properties, and events for paths that are not pending are ignored.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PendingPartitionerTest {

	@Test
	void pendingPathsAreSortedByTheirProperties() {
		EntryProperties wanted = new EntryProperties() {
		};
		EntryProperties other = new EntryProperties() {
		};
		UrlFactory a = UrlFactory.of("a");
		UrlFactory b = UrlFactory.of("b");
		UrlFactory c = UrlFactory.of("c");
		Set<UrlFactory> pending = new HashSet<>(List.of(a, b, c));
		List<UrlFactory> matching = new ArrayList<>();
		List<UrlFactory> nonMatching = new ArrayList<>();
		// Only the exact wanted instance satisfies the predicate, so a null or different
		// properties object sends the path to the non-matching list.
		PendingPartitioner partitioner = new PendingPartitioner(props -> props == wanted, ProtocolFlags.NONE, pending, matching, nonMatching);

		partitioner.onAdded(added(a, wanted));
		partitioner.onRemoved(new RemovedEntry() {
			public UrlFactory getPath() {
				// This is a fresh instance for b, so the pending set and the lists must treat
				// paths as equal by value rather than by identity.
				return UrlFactory.of("b");
			}

			public EntryProperties getProperties() {
				return other;
			}
		});
		partitioner.onAdded(added(c, null));
		// A second add of a must not append it again because a has already left the pending set,
		// and d was never pending.
		partitioner.onAdded(added(a, wanted));
		partitioner.onAdded(added(UrlFactory.of("d"), wanted));

		assertEquals(List.of(a), matching);
		assertEquals(List.of(b, c), nonMatching);
		assertEquals(Set.of(), pending);
	}

	private static AddedEntry added(UrlFactory path, EntryProperties properties) {
		return new AddedEntry() {
			public UrlFactory getPath() {
				return path;
			}

			public EntryProperties getProperties() {
				return properties;
			}
		};
	}
}
