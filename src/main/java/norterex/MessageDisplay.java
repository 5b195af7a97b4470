package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Labels for messages and hints that wrap at a given width.
 */
public final class MessageDisplay {
	private MessageDisplay() {
	}

	@NotNull
	public static Control createLabel(@NotNull String text, @NotNull Font font, int width, @NotNull Composite parent) {
		Label label = createWrapping(text, width, parent);
		label.setFont(font);
		return label;
	}

	@NotNull
	public static Control createWrappingLabel(@NotNull String text, @NotNull Color color, int width, @NotNull Composite parent) {
		Label label = createWrapping(text, width, parent);
		label.setForeground(color);
		return label;
	}

	@NotNull
	public static Control createWrapping(@NotNull String text, @NotNull Color color, int width, @NotNull Composite parent) {
		return createWrappingLabel(text, color, width, parent);
	}

	@NotNull
	public static Control create(@NotNull String text, @NotNull Color color, @NotNull Composite parent) {
		Label label = new Label(parent, SWT.WRAP);
		label.setText(text);
		label.setForeground(color);
		return label;
	}

	@NotNull
	private static Label createWrapping(@NotNull String text, int width, @NotNull Composite parent) {
		Label label = new Label(parent, SWT.WRAP);
		label.setText(text);
		LayoutHelper.setWidthHint(label, width);
		return label;
	}
}
