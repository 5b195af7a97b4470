package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Which side of a rename a changed file may be: a deleted file may be where it starts, an added one where it ends.
 */
public enum RenameCandidateKind {
	DELETE(CandidateState.removed),
	ADD(CandidateState.added);

	@NotNull
	private final CandidateState state;

	RenameCandidateKind(@NotNull CandidateState state) {
		this.state = state;
	}

	@NotNull
	CandidateState getState() {
		return state;
	}
}
