package norterex;

/**
 * The user's options of the conflict solver: whether saving the merge result stages the file.
 */
public final class ConflictOptions {
	private final boolean stageOnSave;

	public ConflictOptions(boolean stageOnSave) {
		this.stageOnSave = stageOnSave;
	}

	public boolean isStageOnSave() {
		return stageOnSave;
	}
}
