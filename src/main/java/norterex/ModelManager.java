package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the current model of one working tree until it is disposed.
 */
public class ModelManager {
	static final Logger LOG = LoggerFactory.getLogger("norterex.model");
	/**
	 * Whether an update from an outdated model is an error instead of a logged problem.
	 */
	static boolean strictMode = Boolean.getBoolean("norterex.model.strict");

	private final WorkingTreeModel model;
	/**
	 * The holder whose updates count; the others are left over from earlier loads.
	 */
	volatile ModelHolder rootHolder;
	/**
	 * The snapshot waiting to be merged into the model, if any.
	 */
	volatile ModelSnapshot pendingSnapshot;
	private volatile boolean disposed;
	@Nullable
	private volatile LogLoader nodeCache;
	final Object lock = new Object();
	final ModelRegistry registry;
	private final Credentials credentials = new Credentials();

	public ModelManager(@NotNull WorkingTreeModel model) {
		this(model, new ModelRegistry());
	}

	public ModelManager(@NotNull WorkingTreeModel model, @NotNull ModelRegistry registry) {
		this.model = model;
		this.registry = registry;
		registry.register(this);
	}

	@NotNull
	public WorkingTreeModel getModel() {
		return model;
	}

	@NotNull
	public ModelLocation getLocation() {
		return model.getLocation();
	}

	@NotNull
	public ModelLocation getPaths() {
		return model.getLocation();
	}

	/**
	 * The working tree of this model, as change notifications name it.
	 */
	@NotNull
	public RepoPath getRepoPath() {
		final ModelLocation location = model.getLocation();
		return new RepoPath(location.getRootPath(), location.getRoot(), ChangeKind.REPOSITORY);
	}

	/**
	 * The repository of this model's working tree.
	 */
	@NotNull
	public Repository3 getRepository() {
		return new Repository3(model.getLocation().getRoot(), ConfigFactory.getDefault());
	}

	public void dispose(@NotNull ModelOptions options) {
		disposed = true;
	}

	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * The Log loader of this model's working tree, null until one was created for it.
	 */
	@Nullable
	public LogLoader getNodeCache() {
		return nodeCache;
	}

	public void setNodeCache(@Nullable LogLoader nodeCache) {
		this.nodeCache = nodeCache;
	}

	/**
	 * The models in use, this one among them.
	 */
	@NotNull
	public RepoCache getRepoCache() {
		return registry;
	}

	/**
	 * The credentials remembered for this model's working tree while it is open.
	 */
	@NotNull
	public CredentialCache getCredentialCache() {
		return credentials;
	}
}
