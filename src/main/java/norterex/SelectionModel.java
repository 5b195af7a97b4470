package norterex;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The repositories selected in the Log, told when one of their models was updated.
 */
public interface SelectionModel {
	@NotNull
	Collection<RepoEntry> getSelection();

	void remove(@NotNull Set<RepoEntry> entries);

	void notifyModelUpdated(@NotNull Model model);
}
