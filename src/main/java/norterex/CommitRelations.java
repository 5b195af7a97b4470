package norterex;

import java.util.Collections;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

/**
 * How commits of a commit net relate.
 */
public final class CommitRelations {
	private CommitRelations() {
	}

	/**
	 * Whether 'ancestor' is 'commit' or one of its ancestors in the walker's graph, that is, whether 'commit' contains it.
	 */
	@SneakyThrows
	public static boolean isReachable(@NotNull CommitId commit, @NotNull CommitId ancestor, @NotNull RevisionVisitor walker) {
		final MutableBoolean found = new MutableBoolean(false);
		walker.walk(Collections.singleton(commit), (id, index, parents) -> {
			if (id.equals(ancestor)) {
				found.set(true);
			}
			return !found.get();
		});
		return found.get();
	}
}
