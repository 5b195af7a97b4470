package norterex;

/**
 * What a node of the repository tree shows beyond its repository; {@link #NONE} shows nothing more.
 */
public final class NodeSettings {
	public static final NodeSettings NONE = new NodeSettings();

	private NodeSettings() {
	}
}
