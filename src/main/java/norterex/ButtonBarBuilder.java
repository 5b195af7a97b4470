package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Fills a dialog's button bar with buttons that perform actions, in the order they are added.
 */
public final class ButtonBarBuilder {
	private final Composite bar;

	public ButtonBarBuilder(@NotNull Composite bar) {
		this.bar = bar;
		bar.setLayout(new GridLayout(0, true));
	}

	@NotNull
	public Button addButton(@NotNull CheckableAction action, @NotNull ButtonType type) {
		final Button button = ButtonFactory.createButton(action, bar);
		button.setData(type);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		((GridLayout) bar.getLayout()).numColumns++;
		return button;
	}
}
