package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A folder of refs in a category of the Branches view, named by the refs' common path ("feature/").
 */
public final class SectionNode implements EntryNode {
	@NotNull
	private final String path;

	public SectionNode(@NotNull String path) {
		this.path = path;
	}

	@NotNull
	public String getPath() {
		return path;
	}

	@NotNull
	@Override
	public String getSortName() {
		return path;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SectionNode && ((SectionNode)obj).path.equals(path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return path;
	}
}
