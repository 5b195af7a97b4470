package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where tasks run: the repository they work on and the notifier of its changes.
 */
public interface TaskHost
{
	@NotNull
	RepoRef getRepoRef();

	@NotNull
	ChangeNotifier getRepositoryStates();
}
