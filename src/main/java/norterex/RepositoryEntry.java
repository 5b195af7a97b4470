package norterex;

import org.jetbrains.annotations.NotNull;

public interface RepositoryEntry {
	@NotNull
	GitUrl getHost();

	@NotNull
	String getFullName();
}
