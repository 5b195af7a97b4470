package norterex;

/**
 * The state of one side of a change-list entry.
 */
public final class SideState {
	private final boolean binary;

	public SideState(boolean binary) {
		this.binary = binary;
	}

	/**
	 * Whether the side's content is no text, so that it is shown without lines.
	 */
	public boolean isBinary() {
		return binary;
	}
}
