package norterex;

/**
 * The buttons that close a notice.
 */
public enum Dismissal {
	DISMISS("Dismiss");

	private final String label;

	Dismissal(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
