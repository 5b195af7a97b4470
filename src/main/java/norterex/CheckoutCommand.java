/*
 * Runs git checkout in several forms: switching to a revision and optionally creating a branch,
 * restoring listed paths from the index or HEAD, taking one side of a conflict, or restoring the
 * whole tree. The request constructor stores a CheckoutRequest that execute turns into a checkout
 * call; the other constructor leaves request null, so execute fails its not-null check on such an
 * instance. Path forms go through runWithPathspecFile, which picks batches, one argument list or
 * --pathspec-from-file. After a revision checkout, an EolCheckout corrects line endings.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CheckoutCommand extends PathspecFileCommand implements RunnableCommand {
	private final GitRepository2 gitRepository;
	@Nullable
	private CheckoutRequest request;

	public CheckoutCommand(@NotNull Repository3 repository, @NotNull ConfigFactory environment, @NotNull GitRepository2 gitRepository, @NotNull TempFiles tempFiles) {
		super(repository, environment, tempFiles);
		this.gitRepository = gitRepository;
	}

	/**
	 * A checkout of the request's target, run by {@link #execute}.
	 */
	public CheckoutCommand(@NotNull Repository3 repository, @NotNull CheckoutRequest request, @Nullable Shell shell, @NotNull WindowContext windowContext, @NotNull ProgressMonitor monitor) {
		// Builds its own GitRepository2 over the repository directory with default config,
		// registry and process settings; the shell, window context and monitor arguments are not
		// stored.
		this(repository, repository.getEnvironment(), new GitRepository2(repository.getDirectory(), new RepositoryRegistry(), GitConfig.DEFAULT, new IndexStateReader(), ProcessCommand.DEFAULT), TempFiles.DEFAULT);
		this.request = request;
	}

	@Override
	public void execute(@NotNull Reporter reporter) throws GitException {
		final CheckoutRequest checkout = Check.notNull(request);
		final Resolvable target = checkout.getRepository();
		final RefName newBranch = checkout.getRef();
		// A branch ref is passed by its branch name and any other target by getName, so checkout
		// gets a plain name to wrap in a Revision.
		final String name = target instanceof RefName && ((RefName) target).isBranch() ? ((RefName) target).getBranchName() : target.getName();
		// quiet and checkOtherWorkingTrees are false here, so on Git 2.5 or later
		// --ignore-other-worktrees is added; a requested new branch is passed by its short name.
		checkout(Revision.of(name), newBranch != null ? newBranch.getShortName() : null, checkout.isForceCheckout(), false, false, reporter, ClientFlags.DEFAULT);
	}

	public void checkout(Revision target, @Nullable String newBranch, boolean force, boolean quiet, boolean checkOtherWorkingTrees, @NotNull Reporter reporter, ClientFlags clientFlags) throws GitException {
		final CommandLine cmd = new CommandLine("checkout");
		// The core.checkout.quiet setting wins over the argument, which only serves as its
		// default.
		quiet = EnvDefaults.getBoolean("core.checkout.quiet", quiet);
		if (quiet) {
			cmd.add("--quiet");
		}

		if (newBranch != null) {
			cmd.add("-b");
			cmd.add(newBranch);
		}

		if (force) {
			cmd.add("-f");
		}

		// The flag is only added for Git 2.5 or later; older versions run without it.
		if (!checkOtherWorkingTrees && GitExecutable.isVersionAtLeast(getGitVersion(), "2.5")) {
			cmd.add("--ignore-other-worktrees");
		}
		cmd.add(RefName.of(target));

		// The EolCheckout is created before git runs and applied after it, using the same client
		// flags as the progress message.
		final EolCheckout eol = EolCheckout.createIfEnabled(getRepository(), gitRepository, getEnvironment(), getTempFiles());
		run(cmd, reporter, true, null, null, new ProgressMessage(clientFlags, "Checking out files: "));

		eol.correctLineEndings(reporter, clientFlags);
	}

	/**
	 * With checkOutHead, HEAD comes before the paths, so files are restored from HEAD rather than
	 * from the index.
	 */
	public void checkoutPaths(List paths, boolean checkOutHead, @NotNull Reporter reporter, ClientFlags flags) throws GitException {
		final List additionalArgs = new ArrayList();
		if (checkOutHead) {
			additionalArgs.add("HEAD");
		}
		runWithPathspecFile("checkout", paths, additionalArgs, reporter, flags);
	}

	/**
	 * Maps the side to --ours, --theirs or --merge, where --merge recreates the conflicted file;
	 * any other value, such as null, throws UncheckedException.
	 */
	public void checkoutConflictSide(List paths, @NotNull ConflictSide side, @NotNull Reporter reporter, ClientFlags flags) throws GitException {
		final List additionalArgs = new ArrayList();
		if (side == ConflictSide.ours) {
			additionalArgs.add("--ours");
		} else if (side == ConflictSide.theirs) {
			additionalArgs.add("--theirs");
		} else {
			if (side != ConflictSide.conflict) {
				throw new UncheckedException(String.valueOf(side));
			}
			additionalArgs.add("--merge");
		}
		runWithPathspecFile("checkout", paths, additionalArgs, reporter, flags);
	}

	public void checkoutAllFiles(@NotNull Reporter reporter) throws GitException {
		// The pathspec "." restores every tracked file under the working directory from the index.
		run(CommandLine.of("checkout", new String[]{"."}), reporter);
	}
}
