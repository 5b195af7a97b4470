package norterex;

/**
 * What a change is compared with: the index against HEAD, or the working tree against the index.
 */
public enum CompareType {
	STAGED("Index vs. HEAD"),
	UNSTAGED("Working Tree vs. Index");

	private final String displayName;

	CompareType(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
