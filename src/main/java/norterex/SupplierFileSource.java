/*
 * Asks the supplier for the current files on each findPaths call and tests each file's path
 * against the filter. With allowRename, the source path of a rename is tested as well. Matches are
 * returned sorted and without duplicates, in a TreeSet.
 */
package norterex;

import java.util.Collection;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * The paths of the working tree files a supplier gives; with 'allowRename', renamed files also by their old path.
 */
public class SupplierFileSource implements FileSource {
	private final boolean allowRename;
	private final Supplier files;

	public SupplierFileSource(boolean allowRename, @NotNull Supplier files) {
		this.allowRename = allowRename;
		this.files = files;
	}

	@NotNull
	@Override
	public Collection<String> findPaths(@NotNull Predicate<String> filter) {
		final TreeSet<String> paths = new TreeSet<>();
		// The supplier is raw; its result is cast to a Collection of WorkingTreeFile, and any
		// other element type throws ClassCastException.
		for (Object o : (Collection) files.get()) {
			final WorkingTreeFile file = (WorkingTreeFile) o;
			if (filter.test(file.getPath())) {
				paths.add(file.getPath());
			}
			// The old and the new path are tested separately: for a rename a.txt to b.txt with a
			// filter matching only a.txt, the result is ["a.txt"].
			if (allowRename && file.getRename() != null && filter.test(file.getRename().getSourcePath())) {
				paths.add(file.getRename().getSourcePath());
			}
		}
		return paths;
	}
}
