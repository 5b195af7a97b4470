package norterex;

/**
 * Which side of a comparison a file's content comes from.
 */
public final class SideType {
	public static final SideType INDEX = new SideType("index");
	public static final SideType WORKING_TREE = new SideType("working tree");

	private final String name;

	private SideType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
