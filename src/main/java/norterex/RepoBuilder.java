package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a {@link RepoState} is built from: the working tree, the git executable, and, once the repository was read, its status,
 * refs and scanned working tree.
 */
public final class RepoBuilder {
	public static final RepoBuilder NONE = new RepoBuilder(Path.of(""), ConfigFactory.getDefault(), null, null, null);

	@NotNull
	final Path path;
	@NotNull
	final ConfigFactory environment;
	@Nullable
	final RepoStatus status;
	@Nullable
	final ScanState state;
	@Nullable
	final ScanResult result;

	RepoBuilder(@NotNull Path path, @NotNull ConfigFactory environment, @Nullable RepoStatus status, @Nullable ScanState state, @Nullable ScanResult result) {
		this.path = path;
		this.environment = environment;
		this.status = status;
		this.state = state;
		this.result = result;
	}
}
