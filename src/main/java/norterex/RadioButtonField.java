/*
 * Wraps a RadioItem as a ValidatedEditor and keeps a static, weakly keyed registry of the fields
 * of each group. This lets selecting one field notify every field in its group, including those
 * being deselected. A field leaves the registry when its control is disposed, and the group's
 * entry is dropped once it is empty.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A radio option of a group as an editor: its listeners hear when it is selected or deselected.
 */
public final class RadioButtonField extends ValidatedEditor {
	private static final Map<RadioGroup, List<RadioButtonField>> GROUPS = new WeakHashMap<>();

	private final RadioItem item;
	private final RadioGroup group;

	public RadioButtonField(@NotNull String label, @NotNull RadioGroup group, @NotNull Composite parent) {
		this.group = group;
		item = new RadioItem(label, group, parent);
		GROUPS.computeIfAbsent(group, g -> new ArrayList<>()).add(this);
		item.getControl().addListener(SWT.Selection, e -> fireChanged());
		item.getControl().addListener(SWT.Dispose, e -> {
			List<RadioButtonField> fields = GROUPS.get(group);
			if (fields != null) {
				fields.remove(this);
				if (fields.isEmpty()) {
					GROUPS.remove(group);
				}
			}
		});
	}

	public void select() {
		item.select();
		// Every field of the group fires, since selecting one changes the state of the others too.
		for (RadioButtonField field : GROUPS.get(group)) {
			field.fireChanged();
		}
	}

	public boolean isSelected() {
		return item.isSelected();
	}

	@NotNull
	@Override
	public Control getControl() {
		return item.getControl();
	}

	@NotNull
	@Override
	protected Control[] getControls() {
		return new Control[] {item.getControl()};
	}
}
