/*
 * Checks that revealing a path finds the repository entry whose roots include that path. That
 * entry, plus a reveal selection naming the matching root, goes to every view registered on the
 * sink, and a path under no root reaches no view.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

class PathRevealerTest {
	/**
	 * Both entries built here share the same id, name, host and location, so only their roots tell
	 * them apart.
	 */
	private static RepositoryEntry entry(RepositoryRoot... roots) {
		return new RepositoryEntry() {
			@Override
			public GitUrl getHost() {
				return GitUrl.parse("local");
			}

			@Override
			public String getFullName() {
				return "entry";
			}

			@Override
			public Collection<RepositoryRoot> getRoots() {
				return List.of(roots);
			}

			@Override
			public String getId() {
				return "entry";
			}

			@Override
			public Path getLocation() {
				return Path.of("entry");
			}

			@Override
			public boolean isRemoved() {
				return false;
			}
		};
	}

	@Test
	void selectsTheRootWithThePathInItsEntry() {
		Navigator navigator = new Navigator();
		RepositoryEntry first = entry(new RepositoryRoot("r1", Path.of("/a")));
		RepositoryEntry second = entry(new RepositoryRoot("r2", Path.of("/b")), new RepositoryRoot("r3", Path.of("/c")));
		navigator.add(first);
		navigator.add(second);
		BookmarkSink sink = new BookmarkSink();
		List<Object> selected = new ArrayList<>();
		// The view records the entry first and then its selections in order, so one flat list
		// captures a whole callback.
		sink.addView((entry, selections) -> {
			selected.add(entry);
			selected.addAll(selections);
		});

		new PathRevealer(sink, navigator).reveal(Path.of("/c"));
		assertEquals(List.of(second, new RootSelection("r3", SelectionKind.REVEAL)), selected);

		selected.clear();
		// Reusing the cleared list shows that the miss produces no view call at all, because any
		// call would have added at least the entry.
		new PathRevealer(sink, navigator).reveal(Path.of("/none"));
		assertEquals(List.of(), selected);
	}
}
