package norterex;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/**
 * The git repository whose object database the SVN tree builders read trees and blobs from and write trees to.
 */
public final class Repository2 {
	@NotNull
	private final Repository repository;

	public Repository2(@NotNull Repository repository) {
		this.repository = repository;
	}

	@NotNull
	public Repository getRepository() {
		return repository;
	}
}
