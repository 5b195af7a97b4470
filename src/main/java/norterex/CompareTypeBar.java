package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * A bar above or below the changes view naming the other side of the comparison, with a button that switches to the
 * comparison with it.
 */
public final class CompareTypeBar {
	@NotNull
	private final Composite bar;

	public CompareTypeBar(@NotNull String sideName, boolean top, @NotNull CheckableAction compareAction, @NotNull FormToolkit toolkit,
	                      @NotNull Composite parent) {
		bar = new Composite(parent, SWT.NONE);
		bar.setLayout(new GridLayout(2, false));
		final Label label = new Label(bar, SWT.NONE);
		label.setText(sideName);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		label.setForeground(toolkit.getColor(label));
		final Button button = new Button(bar, SWT.PUSH);
		button.setText(top ? "Compare with " + sideName + " \u2191" : "Compare with " + sideName + " \u2193");
		button.addListener(SWT.Selection, e -> compareAction.invoke());
	}

	@NotNull
	public Control getControl() {
		return bar;
	}
}
