package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

public final class WidgetFactory {
	private WidgetFactory() {
	}

	@NotNull
	public static Composite createComposite(@NotNull Composite parent) {
		return new Composite(parent, SWT.NONE);
	}

	/**
	 * A link whose text marks the clickable part with {@code <a>}; a click calls the handler.
	 */
	@NotNull
	public static Link createLink(@NotNull String text, @NotNull Consumer<Event> onClick, @NotNull Composite parent) {
		Link link = new Link(parent, SWT.NONE);
		link.setText(text);
		link.addListener(SWT.Selection, onClick::accept);
		return link;
	}
}
