package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a repository is opened for: the path the user chose and the holder it joins.
 */
public final class RepositoryProperties {
	@NotNull
	private final Path requestedPath;
	@Nullable
	private final RepositoryHolder holder;

	public RepositoryProperties(@NotNull Path requestedPath, @Nullable RepositoryHolder holder) {
		this.requestedPath = requestedPath;
		this.holder = holder;
	}
}
