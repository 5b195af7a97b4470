/*
 * Changes index entries by running git commands through the inherited run methods. The flag
 * setters put the paths after "--", so a path that begins with a dash is not read as an option.
 * updateContent chains three commands: ls-files reads the entry's mode, hash-object stores the new
 * blob, and update-index points the entry at that blob.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Sets and clears the flags of index entries.
 */
public final class IndexUpdater extends RepositoryCommand {
	public IndexUpdater(@NotNull Path workingDir, @NotNull ConfigFactory environment) {
		super(workingDir, environment);
	}

	/**
	 * The list is raw, so each prefix is added with toString; a GitException from git is rethrown
	 * wrapped in ExecutionException.
	 */
	public void setSkipWorktree(@NotNull List pathPrefixes, boolean skip, @NotNull Reporter reporter) throws ExecutionException {
		final CommandLine cmd = CommandLine.of("update-index", skip ? "--skip-worktree" : "--no-skip-worktree", "--");
		for (Object path : pathPrefixes) {
			cmd.add(path.toString());
		}
		try {
			run(cmd, reporter);
		} catch (GitException e) {
			throw new ExecutionException(e);
		}
	}

	public void setAssumeUnchanged(@NotNull List<String> paths, boolean assume) throws GitException {
		final CommandLine cmd = CommandLine.of("update-index", assume ? "--assume-unchanged" : "--no-assume-unchanged", "--");
		paths.forEach(cmd::add);
		run(cmd, Reporter.DEFAULT);
	}

	/**
	 * The lines of "git status --porcelain" for all files.
	 */
	@NotNull
	public List<String> readStatus() throws GitException {
		final List<String> lines = new ArrayList<>();
		final int exitCode = run(CommandLine.of("status", "--porcelain", "--untracked-files=all"), line -> lines.add((String) line), Reporter.SILENT, false, null, null);
		if (exitCode != 0) {
			throw new GitException("git status failed with exit code " + exitCode + ".");
		}
		return lines;
	}

	/**
	 * Refreshes the stat information of the index, so that a status read afterwards is exact.
	 */
	public void refresh(@NotNull Reporter reporter) throws GitException {
		run(CommandLine.of("update-index", "-q", "--refresh"), reporter);
	}

	/**
	 * Shows the progress text, refreshes the index, and only after the refresh returns marks the
	 * selection as 1 of 1.
	 */
	public void run(@NotNull Reporter reporter, @NotNull ClientFlags clientFlags) throws GitException {
		clientFlags.setText("Refreshing the index");
		refresh(reporter);
		clientFlags.setSelection(1, 1);
	}

	/**
	 * Stores the content as the file's staged version, keeping its mode.
	 */
	public void updateContent(@NotNull String path, @NotNull byte[] content) throws GitException {
		final List<String> entry = new ArrayList<>();
		// ls-files -s prints "mode id stage<TAB>path" for a matching entry; an empty result means
		// the path is not staged, and that is reported before any blob is written.
		run(CommandLine.of("ls-files", "-s", "--", path), line -> entry.add((String) line), Reporter.SILENT, false, null, null);
		if (entry.isEmpty()) {
			throw new GitException("'" + path + "' is not in the index.");
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		// hash-object -w --stdin writes the content as a blob and prints its id, which is captured
		// in out; git's messages go to err so they can become the error text.
		final int exitCode = run(CommandLine.of("hash-object", "-w", "--stdin"), new VersionOutputHandler(out, err, new ByteArrayInputStream(content)), null, Reporter.SILENT);
		if (exitCode != 0) {
			throw new GitException("git hash-object failed: " + err.toString(StandardCharsets.UTF_8).trim());
		}
		// The first field of the first ls-files line is the mode, e.g. "100644" from "100644 <id>
		// 0<TAB>file.txt"; --cacheinfo then gets "100644,<id>,file.txt", so the mode stays while
		// the content changes.
		final String mode = entry.get(0).split(" ", 2)[0];
		run(CommandLine.of("update-index", "--cacheinfo", mode + "," + out.toString(StandardCharsets.UTF_8).trim() + "," + path), Reporter.SILENT);
	}
}
