package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A node of the repository tree that stands for a ref.
 */
public final class ReferenceNode {
	private final RefName refName;

	ReferenceNode(@NotNull RefName refName) {
		this.refName = refName;
	}

	@NotNull
	public RefName getRefName() {
		return refName;
	}
}
