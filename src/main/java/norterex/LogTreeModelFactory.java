/*
 * Builds the log loader for a tree model. It takes the model's repository, makes a client context
 * for it through the client factory, and creates a full-mode loader limited to the model's
 * location prefix, which reports to the stat listener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the Log of a working tree's model, opening its repository through the tab's client factory.
 */
final class LogTreeModelFactory implements TreeModelFactory {
	@NotNull
	private final ClientFactory clientFactory;
	@NotNull
	private final StatListener statListener;

	LogTreeModelFactory(@NotNull ClientFactory clientFactory, @NotNull StatListener statListener) {
		this.clientFactory = clientFactory;
		this.statListener = statListener;
	}

	@NotNull
	@Override
	public LogLoader createNodeCache(@NotNull ModelManager treeModel, @NotNull LogSettings settings, @NotNull CacheManager cacheManager) throws GitException {
		Repository3 repository = treeModel.getRepository();
		// One context feeds both the loader and its update context, so both use the same client
		// environment.
		RepoContext context = clientFactory.createClientEnvironment(repository);
		return LogLoader.create(repository, false, LogMode.FULL, cacheManager, treeModel.getLocation().getPrefix(), null, true,
			context, settings, new UpdateContext(context), statListener, ProtocolFlags.NONE);
	}
}
