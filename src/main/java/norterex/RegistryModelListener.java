package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the Log's models in step with the working trees of the repository models: an added working tree gets
 * its Log loader, a removed one loses it and its stored Log model, and a replaced one a new loader, and the tab reloads
 * when the trees, the active one or its content change.
 */
final class RegistryModelListener implements ModelListener {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.log.model");

	@NotNull
	private final LogModelStore store;
	@NotNull
	private final TreeModelFactory factory;
	@NotNull
	private final LogSettings settings;
	@NotNull
	private final CacheManager cacheManager;
	@NotNull
	private final BaseTab tab;

	RegistryModelListener(@NotNull LogModelStore store, @NotNull TreeModelFactory factory, @NotNull LogSettings settings, @NotNull CacheManager cacheManager, @NotNull BaseTab tab) {
		this.store = store;
		this.factory = factory;
		this.settings = settings;
		this.cacheManager = cacheManager;
		this.tab = tab;
	}

	@Override
	public void onLocationsChanged(@NotNull Model model) {
		tab.refresh();
	}

	@Override
	public void onModelAdded(@NotNull ModelManager wtModel, @NotNull Model location) {
		try {
			wtModel.setNodeCache(factory.createNodeCache(wtModel, settings, cacheManager));
		} catch (GitException e) {
			LOG.warn("Loading the Log of " + wtModel.getRepoPath() + " failed: " + e.getMessage());
		}
	}

	@Override
	public void onModelRemoved(@NotNull ModelManager wtModel, @NotNull Model location) {
		wtModel.setNodeCache(null);
		store.setLogModel(wtModel.getRepository(), null);
	}

	@Override
	public void onModelActivated(@NotNull ModelManager wtModel, @NotNull Model location) {
		tab.refresh();
	}

	@Override
	public void onModelUpdated(@NotNull ModelManager model, @NotNull Model location) {
		tab.refresh();
	}

	@Override
	public void onModelReplaced(@NotNull ModelManager model, @NotNull Model location) {
		onModelAdded(model, location);
	}
}
