/*
 * Renames are kept in the order add is called and are exposed as a read-only view, and each Rename
 * bundles the two candidates with their score. The order is whatever the caller adds;
 * RenameDetector adds renames from the highest score down.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The renames a detection found, best matches first.
 */
public final class RenameResult {
	private final List<Rename> renames = new ArrayList<>();

	/**
	 * Package-private, so only code in this package can add renames, and no duplicate check is
	 * made.
	 */
	void add(@NotNull RenameCandidate from, @NotNull RenameCandidate to, int score) {
		renames.add(new Rename(from, to, score));
	}

	@NotNull
	public List<Rename> getRenames() {
		// A read-only view over the live list, so later add calls show through but callers cannot
		// modify the list.
		return Collections.unmodifiableList(renames);
	}

	@Override
	public String toString() {
		return renames.toString();
	}

	public static final class Rename {
		private final RenameCandidate from;
		private final RenameCandidate to;
		private final int score;

		Rename(@NotNull RenameCandidate from, @NotNull RenameCandidate to, int score) {
			this.from = from;
			this.to = to;
			this.score = score;
		}

		@NotNull
		public RenameCandidate getFrom() {
			return from;
		}

		@NotNull
		public RenameCandidate getTo() {
			return to;
		}

		public int getScore() {
			return score;
		}

		@Override
		public String toString() {
			// Formats as "old -> new (score)", for example "a.txt -> b.txt (87)", and the result's
			// toString joins these entries.
			return from.getGitPath() + " -> " + to.getGitPath() + " (" + score + ")";
		}
	}
}
