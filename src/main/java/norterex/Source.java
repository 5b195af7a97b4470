package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the file list shows files of: the index (with the working tree) or a commit.
 */
public class Source {
	public static final Source INDEX = new Source("Index");

	@NotNull
	private final String name;

	protected Source(@NotNull String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
