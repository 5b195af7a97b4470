package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface RepositoryEntry {
	@NotNull
	GitUrl getHost();

	@NotNull
	String getFullName();

	@NotNull
	Collection<RepositoryRoot> getRoots();
}
