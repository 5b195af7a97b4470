package norterex;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The repositories selected in the Log, told when one of their models was updated.
 */
public interface SelectionModel {
	@NotNull
	Collection<RepositoryEntry> getSelection();

	void remove(@NotNull Set<RepositoryEntry> entries);

	void notifyModelUpdated(@NotNull Model model);
}
