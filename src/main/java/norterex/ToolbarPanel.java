package norterex;

import java.util.function.Function;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A panel's content below the panel's toolbar, where it has one.
 */
final class ToolbarPanel {
	private ToolbarPanel() {
	}

	/**
	 * Builds the content in a new composite, the toolbar above it; returns the composite.
	 */
	@NotNull
	static Composite create(@NotNull Composite parent, @Nullable PopupHandler toolbar, @NotNull Function<Composite, Control> content) {
		final Composite panel = Layouts.wrap(parent);
		if (toolbar == null) {
			panel.setLayout(new FillLayout());
			content.apply(panel);
			return panel;
		}
		final Popup popup = new Popup(panel);
		toolbar.install(popup);
		Layouts.stackToolbarAndContent(panel, popup.getToolBar(), content.apply(panel));
		return panel;
	}
}
