/*
 * Small helpers that create SWT widgets as children of the given parent with the given text. Links
 * mark their clickable part with anchor tags, and the listener receives the SWT.Selection event a
 * click fires.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

public final class Widgets {
	private Widgets() {
	}

	@NotNull
	public static Composite createComposite(@NotNull Composite parent) {
		return new Composite(parent, SWT.NONE);
	}

	@NotNull
	public static Label createLabel(@NotNull String text, int style, @NotNull Composite parent) {
		final Label label = new Label(parent, style);
		label.setText(text);
		return label;
	}

	@NotNull
	public static Link createLink(@NotNull String text, @NotNull Listener listener, @NotNull Composite parent) {
		final Link link = new Link(parent, SWT.NONE);
		link.setText(text);
		link.addListener(SWT.Selection, listener);
		return link;
	}
}
