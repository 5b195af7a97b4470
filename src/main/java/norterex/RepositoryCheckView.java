package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Shows and runs the verification of a clone source.
 */
public interface RepositoryCheckView {
	@NotNull
	Control createControl(@NotNull Composite parent);

	void startCheck(@NotNull RepositoryCheck check);
}
