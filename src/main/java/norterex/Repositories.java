package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repositories the user has added.
 */
public interface Repositories {
	@Nullable
	TreeEntry findByUrl(@NotNull UrlFactory url);
}
