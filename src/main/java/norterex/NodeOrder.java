package norterex;

/**
 * Where groups of the repository tree are placed: the lower, the higher up.
 */
public final class NodeOrder {
	public static final int BASE = 100;

	private NodeOrder() {
	}
}
