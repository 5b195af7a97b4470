/*
 * Extends the batched path runner with Git's --pathspec-from-file option. runWithPathspecFile
 * takes one of three routes: command-line batches when Git is older than 2.25 or the debug switch
 * is off; one plain command line when the paths fit and forcing is off; otherwise a NUL-separated
 * pathspec passed over stdin or through a temporary file, as the stdin setting chooses. The three
 * settings are read on every call through static property objects.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Similar to {@link BatchedPathCommand}, but makes use of {@code --pathspec-file} (if supported by the Git version).
 */
public class PathspecFileCommand extends BatchedPathCommand {
	/**
	 * Debug switch read once at class load; false turns off the pathspec-file route on every Git
	 * version.
	 */
	private static final boolean pathspecFileEnabled = EnvDefaults.getBoolean("debug.core.pathspecFile.enabled", true);
	private static final BooleanProperty stdinPathspecProp = new StdinPathspecProp();
	private static final BooleanProperty keepPathspecFilesProp = new KeepPathspecFilesProp();
	private static final BooleanProperty forcePathspecFileProp = new ForcePathspecFileProp();
	@NotNull
	private final TempFiles tempFiles;

	protected PathspecFileCommand(@NotNull Repository3 repository, @NotNull ConfigFactory environment, @NotNull TempFiles tempFiles) {
		super(repository, environment);
		this.tempFiles = tempFiles;
	}

	@NotNull
	protected TempFiles getTempFiles() {
		return tempFiles;
	}

	/**
	 * Requires both Git 2.25 or later and the debug switch.
	 */
	protected final boolean supportsPathspecFile() throws AuthException, NotInstalledException {
		return GitExecutable.isVersionAtLeast(getGitVersion(), "2.25") && pathspecFileEnabled;
	}

	protected final void runWithPathspecFile(String command, List srcs, @Nullable List args, @NotNull Reporter reporter, ClientFlags clientFlags, int... okExitCodes) throws GitException {
		final boolean supported = supportsPathspecFile();
		if (!supported) {
			// Paths are resolved first because toRelativePaths and takeNextBatch work on Path
			// objects.
			runInBatches(command, resolvePaths(srcs), args, reporter, clientFlags, okExitCodes);
			return;
		}

		// All paths go on one command line only when forcing is off and the length estimate stays
		// within its limit.
		if (!forcePathspecFileProp.getValue() && !exceedsCommandLine(getRepository().getDirectory(), srcs)) {
			runWithFiles(command, resolvePaths(srcs), args, reporter, okExitCodes);
			return;
		}

		LOG.debug("Using --pathspec-from-file containing following: " + srcs);
		Path tempFile = null;
		try {
			final ExitCodeChecker checker = new ExitCodeChecker(reporter, null);
			// The same checker serves as the reporter during the run and as the exit-code check
			// afterwards.
			final Reporter checkerReporter = ExitCodeAdapter.adapt(checker);
			final CommandLine cmd = new CommandLine(command);
			if (args != null) {
				cmd.add(args);
			}

			final byte[] pathsByteArray = toNulSeparatedBytes(srcs);
			final DefaultStreams streamProvider;
			// On the stdin route "-" makes git read the pathspec from standard input, which
			// PathspecStdinSource serves; the file route writes the same bytes to a temporary file
			// ending in .nul.
			if (stdinPathspecProp.getValue()) {
				final ByteArrayInputStream stdin = new ByteArrayInputStream(pathsByteArray);
				streamProvider = new PathspecStdinSource(this, checkerReporter, stdin);
				cmd.add("--pathspec-from-file=-");
			} else {
				streamProvider = new DefaultStreams(reporter);
				tempFile = tempFiles.createTempFile("pathspec", ".nul");
				Files.write(tempFile, pathsByteArray);
				cmd.add("--pathspec-from-file=" + tempFile.toString());
			}
			// Needed on both routes because entries end in NUL bytes, which lets a path contain
			// newlines.
			cmd.add("--pathspec-file-nul");

			// Passes true for refreshIndexAfterChange, as runWithFiles does.
			final int exitCode = execute(cmd, null, streamProvider, null, true, null, checkerReporter);

			checkExitCode(command, checker, okExitCodes, exitCode);
		} catch (IOException e) {
			throw new GitException(e);
		} finally {
			if (tempFile != null) {
				final boolean keep = keepPathspecFilesProp.getValue();
				if (!keep) {
					try {
						StreamUtils.delete(tempFile);
					} catch (IOException ignored) {
					}
				}
			}
		}
	}

	/**
	 * Runs one git process per batch from splitIntoBatches, stepping through a ProgressIterator
	 * with the client flags. The copy keeps srcs intact, since splitting empties its list, and a
	 * failing batch throws and stops the rest.
	 */
	private void runInBatches(String command, List srcs, @Nullable List args, @NotNull Reporter reporter, ClientFlags clientFlags, int... okExitCodes) throws GitException {
		final List batches = splitIntoBatches(new ArrayList<>(srcs));
		for (Iterator iBatch = new ProgressIterator(batches, clientFlags); iBatch.hasNext(); ) {
			final List batch = (List) iBatch.next();
			runWithFiles(command, batch, args, reporter, okExitCodes);
		}
	}

	/**
	 * Writes each path as UTF-8 followed by a zero byte, so [a, b c] becomes a\0b c\0; an empty
	 * list gives no bytes.
	 */
	private static byte[] toNulSeparatedBytes(@NotNull List paths) throws GitException {
		try {
			final ByteArrayOutputStream data = new ByteArrayOutputStream();
			final Iterator iPath = paths.iterator();

			while (iPath.hasNext()) {
				final UrlFactory file = (UrlFactory) iPath.next();
				data.write(file.getPath().getBytes(StandardCharsets.UTF_8));
				data.write(0);
			}

			return data.toByteArray();
		} catch (IOException e) {
			throw new GitException(e.getMessage(), e);
		}
	}

	/**
	 * Estimates the length as if each file were given with the absolute directory, one separator
	 * and one space, plus its encoded path, and returns as soon as the total passes 32000. The
	 * limit is fixed here and is separate from maxCommandLineLength. Example: at 100 characters
	 * per file, 320 files total exactly 32000 and pass, and the 321st returns true.
	 */
	private static boolean exceedsCommandLine(@NotNull Path workDir, @NotNull List relativeFiles) {
		final int basicLineLength = workDir.toAbsolutePath().toString().length() + 1 + 1;
		int length = 0;
		for (Iterator iFile = relativeFiles.iterator(); iFile.hasNext(); ) {
			final UrlFactory relativeFile = (UrlFactory) iFile.next();
			length += basicLineLength + relativeFile.getEncodedPath().length();
			if (length > 32000) {
				return true;
			}
		}

		return false;
	}
}
