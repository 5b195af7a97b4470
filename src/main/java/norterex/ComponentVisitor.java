package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Goes over the widgets of a panel in display order.
 */
public class ComponentVisitor {
	private final Consumer<Control> action;
	private final List<Control> visited = new ArrayList<>();

	public ComponentVisitor(@NotNull Consumer<Control> action) {
		this.action = action;
	}

	/**
	 * A visitor that collects the widgets; {@link #apply()} makes their order the tab order.
	 */
	@NotNull
	public static ComponentVisitor create() {
		return new ComponentVisitor(control -> {
		});
	}

	public void visit(@NotNull Control control) {
		visited.add(control);
		action.accept(control);
	}

	public void apply() {
		final Map<Composite, List<Control>> byParent = new LinkedHashMap<>();
		for (Control control : visited) {
			byParent.computeIfAbsent(control.getParent(), p -> new ArrayList<>()).add(control);
		}
		for (Map.Entry<Composite, List<Control>> entry : byParent.entrySet()) {
			entry.getKey().setTabList(entry.getValue().toArray(new Control[0]));
		}
	}
}
