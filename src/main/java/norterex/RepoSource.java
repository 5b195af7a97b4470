/*
 * Holds a list of hosting-service repositories, copied at construction so later changes to the
 * caller's collection don't reach it.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The repositories of a hosting service that the program knows already.
 */
public final class RepoSource extends ConfigNode {
	private final List<ProviderRepository> repositories;

	public RepoSource(@NotNull Collection<ProviderRepository> repositories) {
		this.repositories = new ArrayList<>(repositories);
	}

	@NotNull
	public List<ProviderRepository> getRepositories() {
		// Callers get a read-only view, so the list never changes after construction.
		return Collections.unmodifiableList(repositories);
	}
}
