package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A {@link GridLayoutBuilder} for a single column of choices, one row per choice with gaps
 * between them.
 */
public final class GridHelper extends GridLayoutBuilder {
	private GridHelper(@NotNull Composite composite) {
		super(composite);
	}

	@NotNull
	public static GridHelper forComposite(@NotNull Composite composite) {
		return new GridHelper(composite);
	}

	public void setup() {
		addFillColumn();
		addRow();
	}

	public void addSpacer() {
		addGapRow();
	}

	public void pack() {
		addRow();
	}

	public void place(@NotNull CheckBox checkBox, int row, int column) {
		add(checkBox.getControl(), row, column);
	}
}
