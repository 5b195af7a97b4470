/*
 * Index stage values: 0 for fully merged and 1 to 3 for the conflict sides. Each stage has its own
 * bit mask, so stages can be looked up by number and tested against a flag word.
 */
package norterex;

public class EntryStage {
	public static final EntryStage FULLY_MERGED = new EntryStage(0, 1, "fully merged");
	public static final EntryStage BASE = new EntryStage(1, 2, "base");
	public static final EntryStage OURS = new EntryStage(2, 4, "ours");
	public static final EntryStage THEIRS = new EntryStage(3, 8, "theirs");

	/**
	 * Any number outside 0 to 3 throws GitException.
	 */
	public static EntryStage fromNumber(int stage) throws GitException {
		if (FULLY_MERGED.stage == stage) {
			return FULLY_MERGED;
		} else if (BASE.stage == stage) {
			return BASE;
		} else if (OURS.stage == stage) {
			return OURS;
		} else if (THEIRS.stage == stage) {
			return THEIRS;
		}
		throw new GitException("Invalid file stage " + stage);
	}

	public static boolean matches(int flags, EntryStage entryStage) {
		// True only when all bits of the stage's mask are set. Example: flags 6 (4|2) matches BASE
		// and OURS but not THEIRS.
		return (flags & entryStage.mask) == entryStage.mask;
	}

	private final int stage;
	private final int mask;
	private final String label;

	private EntryStage(int stage, int mask, String label) {
		this.stage = stage;
		this.mask = mask;
		this.label = label;
	}

	@Override
	public String toString() {
		// For example, OURS prints as "[Stage ours: 2]".
		return new StringBuilder()
				.append("[Stage ")
				.append(label)
				.append(": ")
				.append(stage)
				.append("]")
				.toString();
	}

	public int getStage() {
		return stage;
	}

	public int getMask() {
		return mask;
	}

	public String getLabel() {
		return label;
	}
}
