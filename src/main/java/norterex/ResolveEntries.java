/*
 * Resolves conflicted files of one repository as ours, theirs or the merged conflict version, or
 * leaves them as they are, then stages them if asked. The constructor finds the work tree from the
 * first file and keeps each path relative to it. With checkModified, confirmOverwrite asks the
 * user on the UI thread before files changed by hand are overwritten. The repository is notified
 * of the change even when git fails.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves the conflicts of files of one repository with the chosen option and, if asked, stages them.
 * With checkModified, the user confirms before files that were edited by hand are overwritten.
 */
final class ResolveEntries extends RepositoryTask {
	private final Path root;
	/**
	 * Paths relative to root, with forward slashes, as the conflict commands take them.
	 */
	private final List<String> paths = new ArrayList<>();
	private final ResolveOption option;
	private final boolean stageAfter;
	private final boolean checkModified;
	private final ProgressMonitor monitor;

	ResolveEntries(@NotNull Collection files, @NotNull ResolveOption option, boolean stageAfter, boolean checkModified, @NotNull ProgressMonitor monitor) {
		// The root comes from the first file only, so every file must lie in the same work tree;
		// an empty collection fails here.
		this(findRoot(((RepoRef) files.iterator().next()).getLocation()), files, option, stageAfter, checkModified, monitor);
	}

	private ResolveEntries(@NotNull Path root, @NotNull Collection files, @NotNull ResolveOption option, boolean stageAfter, boolean checkModified, @NotNull ProgressMonitor monitor) {
		super(new Repository3(root, ConfigFactory.getDefault()));
		this.root = root;
		for (RepoRef file : (Collection<RepoRef>) files) {
			// For example, with root /r the file /r/src/A.java gives "src/A.java"; on Windows the
			// backslashes become '/'.
			paths.add(root.relativize(file.getLocation()).toString().replace('\\', '/'));
		}
		this.option = option;
		this.stageAfter = stageAfter;
		this.checkModified = checkModified;
		this.monitor = monitor;
	}

	@Override
	@Nullable
	protected TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		logger.info("Resolve " + paths + " (option=" + option + ", stage=" + stageAfter + ")");
		final ConflictCommand conflicts = context.getConflicts();
		final Reporter reporter = progress.getReporter();
		// ASIS overwrites nothing, so no confirmation is needed; a refusal returns before git
		// runs.
		if (checkModified && option != ResolveOption.ASIS && !confirmOverwrite(conflicts, reporter)) {
			return null;
		}
		try {
			switch (option) {
				case OURS:
					conflicts.checkout(EntryStage.OURS, paths, reporter);
					break;
				case THEIRS:
					conflicts.checkout(EntryStage.THEIRS, paths, reporter);
					break;
				case CONFLICT_SOLVER:
					conflicts.checkoutMerge(paths, reporter);
					break;
				case ASIS:
					break;
			}
			if (stageAfter) {
				conflicts.stage(paths, reporter);
			}
		} finally {
			// In finally so the views reload even after a partly done checkout or stage.
			notifier.notifyChanged(ref, ChangeKind.CHANGED, true);
		}
		return null;
	}

	private boolean confirmOverwrite(@NotNull ConflictCommand conflicts, @NotNull Reporter reporter) throws GitException {
		final List<ConflictCommand.UnmergedEntry> entries = conflicts.listUnmerged(paths, reporter);
		final List<String> modified = new ArrayList<>();
		for (String path : paths) {
			// Files that are not regular files, such as deleted ones, are never counted as changed
			// by hand.
			if (Files.isRegularFile(root.resolve(path)) && isEditedByHand(path, conflicts.hashObject(path, reporter), entries)) {
				modified.add(path);
			}
		}
		if (modified.isEmpty()) {
			return true;
		}
		final boolean[] confirmed = new boolean[1];
		// The dialog must run on the SWT display thread; the one-element array carries the answer
		// out of the lambda.
		Display.getDefault().syncExec(() -> confirmed[0] = MessageDialogs.showInformation("sgResolveManuallyModified", "Resolve", "Do you want to overwrite the modified files?", String.join("\n", modified) + "\n\nTheir changes will be lost when continuing.", true, monitor));
		return confirmed[0];
	}

	private boolean isEditedByHand(@NotNull String path, @NotNull String hash, @NotNull List<ConflictCommand.UnmergedEntry> entries) throws GitException {
		final ConflictCommand.UnmergedEntry ours = ConflictCommand.UnmergedEntry.find(entries, path, EntryStage.OURS);
		final ConflictCommand.UnmergedEntry theirs = ConflictCommand.UnmergedEntry.find(entries, path, EntryStage.THEIRS);
		// A file whose blob hash equals the ours or theirs stage is an unchanged copy of one side
		// and holds no hand edits.
		if (ours != null && ours.getObjectId().equals(hash) || theirs != null && theirs.getObjectId().equals(hash)) {
			return false;
		}
		try {
			// The leading newline lets a marker on the file's first line match the search below.
			final String content = "\n" + new String(Files.readAllBytes(root.resolve(path)), StandardCharsets.UTF_8);
			// A file that still holds a conflict marker is taken as git's merge output; one with
			// neither side's hash and no marker was edited by hand.
			return !content.contains("\n<<<<<<< ");
		} catch (IOException e) {
			throw new GitException(e);
		}
	}

	/**
	 * The working tree that holds the file: the nearest directory above it with a .git entry.
	 */
	@NotNull
	static Path findRoot(@NotNull Path file) {
		final Path absolute = file.toAbsolutePath();
		// Starts at the file's own directory; Files.exists matches .git as a directory or as a
		// file.
		for (Path dir = absolute.getParent(); dir != null; dir = dir.getParent()) {
			if (Files.exists(dir.resolve(".git"))) {
				return dir;
			}
		}
		// With no .git above it, the file's directory is used as the root.
		return absolute.getParent();
	}
}
