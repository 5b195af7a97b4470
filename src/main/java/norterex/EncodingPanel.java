/*
 * Builds a group holding an editable combo whose first entry is the default and whose other
 * entries are the names of the charsets the JVM offers. A null encoding maps to that first entry
 * and back. createControl must run first, since the other methods use the combo it makes.
 */
package norterex;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Chooses the commit message encoding; the first entry leaves it to git (UTF-8).
 */
public final class EncodingPanel {
	private static final String DEFAULT = "Default (UTF-8)";

	private Combo combo;

	@NotNull
	public Composite createControl(@NotNull Composite parent) {
		final Group group = new Group(parent, SWT.NONE);
		group.setText("Encoding");
		group.setLayout(new GridLayout(1, false));
		combo = new Combo(group, SWT.DROP_DOWN);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final List<String> items = new ArrayList<>();
		items.add(DEFAULT);
		items.addAll(Charset.availableCharsets().keySet());
		combo.setItems(items.toArray(new String[0]));
		combo.select(0);
		return group;
	}

	public void addListener(@NotNull Runnable listener) {
		combo.addListener(SWT.Modify, event -> listener.run());
	}

	public void setEncoding(@Nullable String encoding) {
		if (encoding == null) {
			combo.select(0);
		} else {
			// The combo is editable, so a name that is not among the items still shows as typed
			// text.
			combo.setText(encoding);
		}
	}

	/**
	 * The chosen encoding, or null for the default.
	 */
	@Nullable
	public String getEncoding() {
		final String text = combo.getText().trim();
		// Typed text need not match an item; blank text counts as the default, and " UTF-8 "
		// yields "UTF-8".
		return text.isEmpty() || text.equals(DEFAULT) ? null : text;
	}
}
