/*
 * Base for Git commands that take many repository paths. It turns absolute paths into
 * repository-relative strings, splits path lists into batches whose summed length stays near a
 * command-line limit, or feeds paths to git over stdin. Subclasses build a CommandLine, then call
 * runWithFiles once per batch or runWithStdin once; both end in RepositoryCommand's run methods in
 * the repository's directory. takeNextBatch removes what it takes from the list it is given, so
 * splitIntoBatches empties its argument.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BatchedPathCommand extends RepositoryCommand {
	/**
	 * Length budget for one batch, read once when the class loads; takeNextBatch compares the
	 * summed path lengths against it.
	 */
	private static final int maxCommandLineLength = EnvDefaults.getInt("debug.core.maxCommandLineLength", 0, Integer.MAX_VALUE, 32000);
	private final Repository3 repository;

	protected BatchedPathCommand(@NotNull Repository3 repository, @NotNull ConfigFactory environment) {
		super(repository.getDirectory(), environment);
		this.repository = repository;
	}

	protected final Repository3 getRepository() {
		return repository;
	}

	/**
	 * Maps each Path to toRelativePath's string and keeps the order; an element that is not a Path
	 * makes the cast throw ClassCastException.
	 */
	protected final List toRelativePaths(List paths) {
		final List result = new ArrayList<>();
		for (Iterator iPath = paths.iterator(); iPath.hasNext(); ) {
			final Path path = (Path) iPath.next();
			result.add(toRelativePath(path));
		}
		return result;
	}

	/**
	 * Strips the repository root by plain string prefix, then one leading separator, so root /r
	 * and path /r/a/b give a/b and the root itself gives the empty string. A path outside the root
	 * is logged and returned absolute, so the caller still has an argument to pass.
	 */
	protected final String toRelativePath(Path path) {
		final String reposRoot = PathUtils.toPathString(repository.getDirectory());
		final String absolutePath = PathUtils.toPathString(path);
		if (!absolutePath.startsWith(reposRoot)) {
			LOG.warn("Path '" + absolutePath + "' is not contained in repository.");
			return absolutePath;
		}
		String relativePath = absolutePath.substring(reposRoot.length());
		if (relativePath.startsWith(File.separator)) {
			relativePath = relativePath.substring(1);
		}
		return relativePath;
	}

	protected final Path resolvePath(UrlFactory src) throws PathResolveException {
		return repository.resolvePath(src);
	}

	protected final List resolvePaths(List srcs) throws PathResolveException {
		return PathResolver.resolveAll(srcs, repository);
	}

	/**
	 * Adds --stdin and writes the sources' paths to git's stdin as UTF-8, joined by newlines with
	 * no trailing newline; stdout and stderr collect in buffers local to this call.
	 */
	protected void runWithStdin(CommandLine cmd, List srcs, @NotNull Reporter reporter) throws GitException {
		LOG.debug("Using --stdin containing following: " + srcs);
		cmd.add("--stdin");

		final StringBuilder paths = new StringBuilder();
		for (Iterator iSrc = srcs.iterator(); iSrc.hasNext(); ) {
			final UrlFactory src = (UrlFactory) iSrc.next();
			paths.append(src.getPath());
			if (iSrc.hasNext()) {
				paths.append("\n");
			}
		}

		final ByteArrayOutputStream rawOut = new ByteArrayOutputStream();
		final ByteArrayOutputStream errOut = new ByteArrayOutputStream();
		final ByteArrayInputStream in = new ByteArrayInputStream(paths.toString().getBytes(StandardCharsets.UTF_8));
		run(cmd, new ProcessStreams(this, rawOut, errOut, in), null, reporter);
	}

	/**
	 * Calls takeNextBatch until it returns an empty batch and stores a copy of each batch; an
	 * empty input gives an empty result. With a limit of 10 and three path strings of length 4,
	 * the running costs are 5, 10 and 15, so the batches are [p1, p2] and [p3].
	 */
	protected final List splitIntoBatches(List paths) {
		final List result = new ArrayList<>();

		List batch = takeNextBatch(paths);
		while (batch.size() > 0) {
			result.add(new ArrayList<>(batch));
			batch = takeNextBatch(paths);
		}

		if (result.isEmpty()) {
			return result;
		}

		final List lastBatch = (List) result.get(result.size() - 1);
		if (lastBatch.isEmpty()) {
			result.remove(result.size() - 1);
		}

		Check.isTrue(((List) result.get(result.size() - 1)).size() > 0);
		return result;
	}

	/**
	 * Builds "command args -- paths" with repository-relative paths; the -- stops git reading a
	 * path as an option or revision, and with srcs null no -- is added. Codes 0 and okExitCodes
	 * pass, other codes throw through the ExitCodeChecker, and true is passed for
	 * refreshIndexAfterChange.
	 */
	void runWithFiles(@NotNull String command, @Nullable List srcs, @Nullable List args, @NotNull Reporter reporter, int... okExitCodes) throws GitException {
		final CommandLine cmd = new CommandLine(command);
		if (args != null) {
			cmd.add(args);
		}
		if (srcs != null) {
			cmd.add("--");
			cmd.add(toRelativePaths(srcs));
		}
		final ExitCodeChecker checker = new ExitCodeChecker(reporter, null);
		runForExitCode(cmd, checker, true, null, okExitCodes, null);
	}

	/**
	 * Takes paths from the front while the running length, each path string plus one separator,
	 * stays within maxCommandLineLength. The first path is taken even when it alone exceeds the
	 * limit, so each call on a non-empty list removes at least one path and the loop in
	 * splitIntoBatches ends.
	 */
	private List takeNextBatch(List paths) {
		final List result = new ArrayList();
		int commandLineLength = 0;

		while (paths.size() > 0) {
			/*
			 * Add one char for separator
			 */
			final Path nextPath = (Path) paths.get(0);
			commandLineLength += PathUtils.toPathString(nextPath).length() + 1;
			if (commandLineLength > maxCommandLineLength && result.size() > 0) {
				return result;
			}
			paths.remove(0);
			result.add(nextPath);
		}

		return result;
	}
}
