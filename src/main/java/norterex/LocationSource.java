package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Something that has a location in a repository.
 */
public interface LocationSource {
	@NotNull
	Repository3 getRepository();

	@NotNull
	UrlFactory getPath();

	@Nullable
	UrlFactory getPathOrNull();
}
