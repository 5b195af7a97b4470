package norterex;

import java.io.IOException;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One secret of an account (a token or a password) under its key in the {@link CredentialStore}.
 * prepare reads the stored secret, setPassword replaces it in memory, and store writes it back;
 * each step then tells its callback, or reports the failure to the progress listener.
 * <p>
 * Made with an executor instead, it runs background tasks: their results run in the UI thread afterwards,
 * the changes of a repository task go to the repository states, and a failure is shown under the task's name.
 */
public class TaskRunner implements Executor, JobQueue, ClientRunner, TaskExecutor, JobScheduler, TaskDispatcher {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.task");

	private final CredentialStore store;
	private final String key;
	@Nullable
	private String password;
	private boolean passwordStored;
	@Nullable
	private final Executor executor;
	@Nullable
	private final ClientFactory clientFactory;
	@Nullable
	private final ProgressMonitor monitor;
	@Nullable
	private final ChangeNotifier repositoryStates;

	public TaskRunner(@NotNull CredentialStore store, @NotNull String key) {
		this.store = store;
		this.key = key;
		this.executor = null;
		this.clientFactory = null;
		this.monitor = null;
		this.repositoryStates = null;
	}

	public TaskRunner(@NotNull Executor executor, @NotNull ClientFactory clientFactory, @NotNull ProgressMonitor monitor, @NotNull ChangeNotifier repositoryStates) {
		this.store = null;
		this.key = null;
		this.executor = executor;
		this.clientFactory = clientFactory;
		this.monitor = monitor;
		this.repositoryStates = repositoryStates;
	}

	/**
	 * Runs the work on the calling thread.
	 */
	public void run(@NotNull Runnable work) {
		work.run();
	}

	/**
	 * Hands the task on to its next step once the work run before has ended.
	 */
	public void run(@NotNull ProgressListener task, @NotNull SimpleCallback next) {
		next.call();
	}

	@Override
	public void execute(@NotNull Runnable task) {
		Check.notNull(executor).execute(task);
	}

	public void execute(@NotNull ClientCallable callable) {
		final ClientFactory factory = Check.notNull(clientFactory);
		final ProgressMonitor owner = Check.notNull(monitor);
		submit(null, () -> callable.call(factory, owner::isCancelled, ProtocolFlags.NONE, owner));
	}

	/**
	 * Runs the task in the background with the client environments it opens.
	 */
	@Override
	public void runInClient(@NotNull ClientTask task) {
		execute((ClientCallable) task);
	}

	@Override
	public void execute(@NotNull TaskBody task, @NotNull TaskName taskName) {
		final ProgressMonitor owner = Check.notNull(monitor);
		submit(taskName, () -> {
			try {
				return task.run(owner::isCancelled, ProtocolFlags.NONE);
			} finally {
				if (task instanceof RepositoryTask) {
					Check.notNull(repositoryStates).addAll(((RepositoryTask) task).getNotifier());
				}
			}
		});
	}

	/**
	 * Runs the operation in the background in the repository of its files.
	 */
	public void execute(@NotNull RepoOperation operation, @NotNull TaskName taskName) {
		final ChangeNotifier states = Check.notNull(repositoryStates);
		execute((TaskBody) (clientFlags, protocolFlags) -> operation.run(states, clientFlags, protocolFlags), taskName);
	}

	@Override
	public void submit(@NotNull TaskFactory task) {
		execute((ClientCallable) task::run);
	}

	@Override
	public void submit(@NotNull ClientCallable job) {
		execute(job);
	}

	@Override
	public void submit(@NotNull TaskBody task, @NotNull TaskName name) {
		execute(task, name);
	}

	@Override
	public void submit(@NotNull BackgroundJob job) {
		execute(job, new TaskName(job.getClass().getSimpleName()));
	}

	@Override
	public void runLater(@NotNull Runnable work) {
		execute(work);
	}

	private void submit(@Nullable TaskName taskName, @NotNull Job job) {
		final ProgressMonitor owner = Check.notNull(monitor);
		execute(() -> {
			final TaskResult result;
			try {
				result = job.run();
			} catch (GitException | TaskException e) {
				final String name = taskName != null ? taskName.getName() : "Task";
				final Throwable cause = e instanceof TaskException && e.getCause() != null ? e.getCause() : e;
				LOG.warn(name + " failed: " + cause.getMessage());
				final String help = taskName != null ? taskName.getHelpLink() : null;
				final String detail = String.valueOf(cause.getMessage()) + (help != null ? "\n\nSee the help: " + help : "");
				Environment.invokeLater(() -> MessageDialogs.showError(name, name + " failed", detail, owner));
				return;
			}
			if (result != null) {
				Environment.invokeLater(() -> result.runInEdt(owner));
			}
		});
	}

	@Nullable
	public synchronized String getPassword() {
		return password;
	}

	public synchronized void setPassword(@Nullable String password) {
		this.password = password;
	}

	public synchronized boolean hasPassword() {
		return password != null;
	}

	public synchronized boolean isPasswordStored() {
		return passwordStored;
	}

	/**
	 * Whether the account's repositories may be checked out: only with a secret, given or stored.
	 * Tells the listener, if there is one, why not.
	 */
	public boolean isCheckoutAllowed(@Nullable ProgressListener listener) {
		String secret = getPassword();
		if (secret == null && store != null) {
			try {
				secret = store.get(key);
			} catch (IOException e) {
				LOG.warn("Failed to read the stored credentials: " + e.getMessage());
				if (listener != null) {
					listener.error("Failed to read the stored credentials: " + e.getMessage());
				}
				return false;
			}
		}
		if (secret == null && listener != null) {
			listener.error("No token or password is set for the account.");
		}
		return secret != null;
	}

	/**
	 * The store the account's secret is kept in; null for a runner of background tasks.
	 */
	@Nullable
	public CredentialStore getSettings() {
		return store;
	}

	public void prepare(@NotNull ProgressListener listener, @NotNull SimpleCallback callback) {
		try {
			String stored = store.get(key);
			synchronized (this) {
				passwordStored = stored != null;
				if (password == null) {
					password = stored;
				}
			}
		} catch (IOException e) {
			fail(listener, callback, "Failed to read the stored credentials: " + e.getMessage(), e);
			return;
		}
		callback.onSuccess();
	}

	public void store(@NotNull ProgressListener listener, @NotNull SimpleCallback callback) {
		try {
			String secret = getPassword();
			store.put(key, secret);
			synchronized (this) {
				passwordStored = secret != null;
			}
		} catch (IOException e) {
			fail(listener, callback, "Failed to store the credentials: " + e.getMessage(), e);
			return;
		}
		callback.onSuccess();
	}

	private static void fail(@NotNull ProgressListener listener, @NotNull SimpleCallback callback, @NotNull String message, @NotNull IOException e) {
		listener.error(message);
		callback.onFailure(e);
	}

	private interface Job {
		@Nullable
		TaskResult run() throws GitException, TaskException;
	}

	/**
	 * Runs the operation, logging it under its name.
	 */
	public void run(@NotNull Runnable operation, @NotNull OperationName name) {
		LOG.debug("Running " + name);
		run(operation);
	}
}
