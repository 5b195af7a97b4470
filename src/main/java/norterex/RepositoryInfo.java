package norterex;

import org.jetbrains.annotations.NotNull;

public interface RepositoryInfo {
	@NotNull
	GitUrl getUrl();

	@NotNull
	String getName();
}
