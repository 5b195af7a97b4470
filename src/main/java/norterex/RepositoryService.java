package norterex;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the repositories of an account at a hosting service, for cloning.
 */
public interface RepositoryService {
	@NotNull
	String getHostName();

	/**
	 * @return the account's {@link RemoteRepository}s
	 */
	@NotNull
	List getRepositories(@NotNull HostingAccountSettings settings) throws IOException;
}
