package norterex;

/**
 * The line of a diff pane that a click or a selection is at.
 */
public final class DiffLocation {
	public final int line;

	DiffLocation(int line) {
		this.line = line;
	}
}
