package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The files of a repository whose index or working tree differ, as "git status --porcelain" lists them.
 */
public final class WorkingTreeStatus {
	private final List<String> lines;

	private WorkingTreeStatus(@NotNull List<String> lines) {
		this.lines = lines;
	}

	@NotNull
	public static WorkingTreeStatus read(@NotNull IndexUpdater updater) throws GitException {
		return new WorkingTreeStatus(updater.readStatus());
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

	public boolean has(@NotNull FileStatusKind kind) {
		return !list(true, kind).isEmpty();
	}

	@NotNull
	private static String pathOf(@NotNull String line) {
		final String path = line.substring(3);
		final int arrow = path.indexOf(" -> ");
		return arrow >= 0 ? path.substring(arrow + 4) : path;
	}
}
