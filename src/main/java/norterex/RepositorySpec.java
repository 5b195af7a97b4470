package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What identifies a repository at a hosting service and where it is checked out: its full name
 * "owner/name", its host (null for the public service), the account's credentials and the target
 * directory.
 */
public final class RepositorySpec {
	private final String name;
	@Nullable
	private final GitUrl hostUrl;
	private final TaskRunner credentials;
	private final Path targetDirectory;

	public RepositorySpec(@NotNull String name, @Nullable GitUrl hostUrl, @NotNull TaskRunner credentials, @NotNull Path targetDirectory) {
		this.name = name;
		this.hostUrl = hostUrl;
		this.credentials = credentials;
		this.targetDirectory = targetDirectory;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@Nullable
	public GitUrl getHostUrl() {
		return hostUrl;
	}

	@NotNull
	public TaskRunner getCredentials() {
		return credentials;
	}

	@NotNull
	public Path getTargetDirectory() {
		return targetDirectory;
	}
}
