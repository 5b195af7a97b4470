package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the labelled text fields of dialogs and settings pages.
 */
public final class TextField extends InputEditor {
	private final Text text;
	private boolean mandatory;
	@Nullable
	private Composite container;

	public TextField(@NotNull String label, @NotNull Composite parent) {
		this(label, SWT.SINGLE | SWT.BORDER, parent);
	}

	private TextField(@NotNull String label, int style, @NotNull Composite parent) {
		super(label, parent);
		text = new Text(parent, style);
	}

	/**
	 * A field that shows the value and can't be edited; its label and text sit in a composite of their own.
	 */
	@NotNull
	public static TextField createReadOnly(@NotNull String label, @Nullable String value, @NotNull Composite parent) {
		final Composite container = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		container.setLayout(layout);
		final TextField field = new TextField(label, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY, container);
		field.text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		field.setValue(value);
		field.container = container;
		return field;
	}

	@NotNull
	public Text getText() {
		return text;
	}

	/**
	 * The control to lay out for the field: the composite holding label and text, if it has one.
	 */
	@NotNull
	public Control getContainer() {
		return container != null ? container : text;
	}

	@NotNull
	public static TextField create(@NotNull String label, @NotNull Composite parent) {
		return new TextField(label, parent);
	}

	@NotNull
	@Override
	public Text getControl() {
		return text;
	}

	/**
	 * Marks the field as one that must be filled.
	 */
	public void setMandatory() {
		if (!mandatory) {
			mandatory = true;
			getLabel().setText(getLabel().getText() + " *");
		}
	}

	/**
	 * The entered text without surrounding white space, or null if there is none.
	 */
	@Nullable
	public String getValue() {
		return ShellSplitter.emptyToNull(text.getText().trim());
	}

	public void setValue(@Nullable String value) {
		text.setText(value != null ? value : "");
	}

	/**
	 * Shows the information as the field's tool tip.
	 */
	public void setInfo(@Nullable String info) {
		text.setToolTipText(info);
	}

	@NotNull
	public static DisplayField createDisplay(@NotNull String label, @Nullable String value, @NotNull Composite parent) {
		DisplayField field = new DisplayField(label, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY, parent);
		field.setValue(value);
		return field;
	}
}
