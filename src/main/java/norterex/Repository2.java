package norterex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/**
 * The git repository whose object database the SVN tree builders read trees and blobs from and write trees to.
 */
public final class Repository2 {
	@NotNull
	private final Repository repository;
	private final Map<ObjectId, Commit> commitCache = new ConcurrentHashMap<>();

	public Repository2(@NotNull Repository repository) {
		this.repository = repository;
	}

	@NotNull
	public Repository getRepository() {
		return repository;
	}

	/**
	 * The commits already read into the Log, by id.
	 */
	@NotNull
	public Map<ObjectId, Commit> getCommitCache() {
		return commitCache;
	}
}
