package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The part of the Split Off dialog that lists the files moved to the second commit.
 */
public interface SplitForm {
	@NotNull
	Control create(@NotNull Composite parent, @NotNull Set<FileRef> files);
}
