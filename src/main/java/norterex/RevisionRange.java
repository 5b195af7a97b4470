package norterex;

/**
 * How many revisions a Log reads first and at most per step.
 */
final class RevisionRange {
	private final int initial;
	private final int step;

	RevisionRange(int initial, int step) {
		this.initial = initial;
		this.step = step;
	}

}
