package norterex;

/**
 * Why a file may be one side of a rename: removed or missing files are where a rename starts, added or untracked files where it ends.
 */
public enum CandidateState {
	added(false), removed(true), untracked(false), missing(true);

	private final boolean source;

	CandidateState(boolean source) {
		this.source = source;
	}

	public boolean isSource() {
		return source;
	}
}
