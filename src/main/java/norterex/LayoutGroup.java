package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a label was drawn in a row of the Log's graph column, with what it stands for.
 */
public final class LayoutGroup {
	private final int x;
	private final int width;
	@NotNull
	private final Object data;

	public LayoutGroup(int x, int width, @NotNull Object data) {
		this.x = x;
		this.width = width;
		this.data = data;
	}

	public boolean contains(int pointX) {
		return pointX >= x && pointX < x + width;
	}

	@NotNull
	public Object getData() {
		return data;
	}
}
