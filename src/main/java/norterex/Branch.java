package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A branch of the log graph, by its name.
 */
public class Branch {
	/**
	 * The branch checked out: what HEAD names.
	 */
	public static final Branch CURRENT = new Branch("HEAD");

	private final String name;

	public Branch(@NotNull String name) {
		this.name = name;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Branch && ((Branch) obj).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
