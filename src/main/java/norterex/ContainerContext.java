package norterex;

/**
 * Where a panel is shown: a dialog page puts its own margin around it, while an embedded panel
 * has none.
 */
public final class ContainerContext {
	private final int margin;

	public ContainerContext(int margin) {
		this.margin = margin;
	}

	public int getMargin() {
		return margin;
	}
}
