package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the repository tree's nodes of refs.
 */
public final class RefNodeFactory {
	private RefNodeFactory() {
	}

	@NotNull
	public static ReferenceNode create(@NotNull RefName refName) {
		return new ReferenceNode(refName);
	}
}
