package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An operation on a repository: either one that a request asks for, or one on files of the repository that a task
 * runs through {@link #run}.
 */
public abstract class RepoOperation {
	protected final Logger log = LoggerFactory.getLogger(getClass().getName());
	@NotNull
	private final Set<RepoRef> files;

	protected RepoOperation() {
		this(Collections.emptySet());
	}

	protected RepoOperation(@NotNull Set<RepoRef> files) {
		this.files = Collections.unmodifiableSet(new LinkedHashSet<>(files));
	}

	/**
	 * Returns whether the request was done; an operation on files does none.
	 */
	public boolean handle(@NotNull RepoContext repo, @NotNull Session session, @NotNull Request request, @NotNull ClientFlags flags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		return false;
	}

	/**
	 * Runs the operation on its files, as paths relative to the repository's root.
	 */
	@Nullable
	public final TaskResult run(@NotNull RepoContext context, @NotNull TaskContext taskContext, @NotNull ResultSink sink, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws ExecutionException {
		final Path root = context.getRef().getLocation();
		final List<PathPrefix> paths = new ArrayList<>();
		for (RepoRef file : files) {
			paths.add(PathPrefix.of(root.relativize(file.getLocation()).toString().replace('\\', '/')));
		}
		return execute(paths, context, taskContext, sink, clientFlags, protocolFlags);
	}

	/**
	 * Runs the operation in the repository of its files; the files it updates, and the repository it asks to show, are noted as changed.
	 */
	@Nullable
	final TaskResult run(@NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws TaskException {
		final RepoRef root = new RepoRef(RepoRef.resolveRoot(files.iterator().next()));
		final ResultSink sink = new ResultSink() {
			@Override
			public void select(@NotNull RepoRef repository, @NotNull Target target) {
				notifier.notifyChanged(repository, ChangeKind.REPOSITORY, true);
			}

			@Override
			public void selectTarget(@NotNull Target target, boolean activate) {
				notifier.notifyChanged(root, ChangeKind.REPOSITORY, true);
			}

			@Override
			public void update(@NotNull List paths, @NotNull FileUpdate update, boolean recursive) {
				for (Object path : paths) {
					notifier.notifyChanged(new RepoRef(root.getLocation(), UrlFactory.of(path.toString())), ChangeKind.CHANGED, true);
				}
			}

			@Override
			public void accept(@NotNull RepoState repository, @NotNull RefSummary summary) {
				notifier.notifyChanged(repository.getRepoRef(), ChangeKind.REPOSITORY, true);
			}
		};
		try (RepoContext context = new RepoContext(root, ConfigFactory.getDefault())) {
			return run(context, new TaskContext(new TaskProgress(Reporter.DEFAULT)), sink, clientFlags, protocolFlags);
		} catch (ExecutionException e) {
			throw new TaskException(e);
		}
	}

	@Nullable
	protected TaskResult execute(List paths, RepoContext context, TaskContext taskContext, ResultSink sink, ClientFlags clientFlags, ProtocolFlags protocolFlags) throws ExecutionException {
		return null;
	}
}
