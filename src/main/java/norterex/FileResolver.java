package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the files an external tool works on.
 */
public interface FileResolver {
	@NotNull
	ResolvedFile resolveFile(@NotNull RepoRef file, boolean detectTextFileEncoding);
}
