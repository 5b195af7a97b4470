/*
 * A page gives a title, builds its controls under a parent, and applies its values through a
 * control registry.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A page of the preferences dialog.
 */
public interface PreferencePage {
	String getTitle();

	@NotNull
	Control createControl(@NotNull Composite parent);

	void apply(@NotNull ControlRegistry resources);
}
