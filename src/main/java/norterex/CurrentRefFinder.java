/*
 * Reads HEAD of the repository through RefFilter and turns the pair it returns into a CurrentRef.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads where HEAD points.
 */
public final class CurrentRefFinder {
	private CurrentRefFinder() {
	}

	@NotNull
	public static CurrentRef find(@NotNull GitRepository2 repository) {
		final DiffResultPair head = RefFilter.readHead(repository.getRepository());
		// Without a branch in the pair, HEAD itself stands as the ref, as when HEAD is detached;
		// the commit id may stay null.
		return new CurrentRef(head.first != null ? (RefName) head.first : RefName.HEAD, (CommitId) head.second);
	}
}
