package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The files of a repository whose index or working tree differ, as "git status --porcelain" lists them.
 */
public final class WorkingTreeStatus {
	private final List<String> lines;
	@Nullable
	private final Path workTree;
	@Nullable
	private final GitException error;

	private WorkingTreeStatus(@NotNull List<String> lines, @Nullable Path workTree, @Nullable GitException error) {
		this.lines = lines;
		this.workTree = workTree;
		this.error = error;
	}

	@NotNull
	public static WorkingTreeStatus read(@NotNull IndexUpdater updater) throws GitException {
		return new WorkingTreeStatus(updater.readStatus(), updater.getWorkingDir(), null);
	}

	/**
	 * The status of a working tree whose reading failed: no details, only the error.
	 */
	@NotNull
	public static WorkingTreeStatus failed(@NotNull GitException error) {
		return new WorkingTreeStatus(new ArrayList<>(), null, error);
	}

	@NotNull
	public static String describe(@Nullable WorkingTreeStatus status) {
		if (status == null) {
			return "no status";
		}
		if (status.error != null) {
			return "error: " + status.error.getMessage();
		}
		return status.getChangedCount() + " changed, " + status.getStagedCount() + " staged, " + status.getSubmoduleCount() + " submodules";
	}

	/**
	 * The "git status --porcelain" lines, or null where the status could not be read.
	 */
	@Nullable
	public List<String> getDetails() {
		return error == null ? lines : null;
	}

	/**
	 * The root of the working tree whose status this is, or null where the status could not be read.
	 */
	@Nullable
	public Path getWorkTree() {
		return workTree;
	}

	@Nullable
	public GitException getError() {
		return error;
	}

	/**
	 * The files changed in the working tree against the index, untracked ones included.
	 */
	public int getChangedCount() {
		return (int) lines.stream().filter(line -> line.charAt(1) != ' ' && line.charAt(1) != '!').count();
	}

	public int getStagedCount() {
		return getStagedPaths().size();
	}

	/**
	 * The changed entries that are directories of the working tree, that is submodules.
	 */
	public int getSubmoduleCount() {
		if (workTree == null) {
			return 0;
		}
		int count = 0;
		for (String line : lines) {
			if (!line.startsWith("??") && Files.isDirectory(workTree.resolve(pathOf(line)))) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Whether a file is unmerged: either side "U", or added or deleted by both.
	 */
	public boolean hasConflicts() {
		return getConflictCount() > 0;
	}

	/**
	 * The number of unmerged files.
	 */
	public int getConflictCount() {
		int count = 0;
		for (String line : lines) {
			final String xy = line.substring(0, 2);
			if (xy.indexOf('U') >= 0 || xy.equals("AA") || xy.equals("DD")) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The staged files; with includeUntracked also the untracked ones, which staging everything would add.
	 */
	@NotNull
	public List<String> listStaged(boolean includeUntracked) {
		final List<String> paths = new ArrayList<>();
		for (String line : lines) {
			final char index = line.charAt(0);
			if (index != ' ' && index != '?' && index != '!' || includeUntracked && index == '?') {
				paths.add(pathOf(line));
			}
		}
		return paths;
	}

	@NotNull
	public List<String> getStagedPaths() {
		return listStaged(false);
	}

	/**
	 * The files of that kind; untracked files only with includeUntracked.
	 */
	@NotNull
	public List<String> list(boolean includeUntracked, @NotNull FileStatusKind kind) {
		final List<String> paths = new ArrayList<>();
		for (String line : lines) {
			final boolean untracked = line.startsWith("??");
			if (kind.matches(line) && (includeUntracked || !untracked)) {
				paths.add(pathOf(line));
			}
		}
		return paths;
	}

	/**
	 * Whether there are files and all of them are of that kind.
	 */
	public boolean has(@NotNull FileStatusKind kind) {
		return !lines.isEmpty() && list(true, kind).size() == lines.size();
	}

	@NotNull
	private static String pathOf(@NotNull String line) {
		final String path = line.substring(3);
		final int arrow = path.indexOf(" -> ");
		return arrow >= 0 ? path.substring(arrow + 4) : path;
	}
}
