/*
 * Indexes the files of a scan by their parent directory and records which directories hold which
 * subdirectories. Adding a file registers its directory and every ancestor not yet known, so the
 * hierarchy is complete up to the topmost parent. replace swaps a file in its directory list but
 * leaves the list of additions as it was. traverse walks the directories depth-first, each before
 * its children, with the children sorted by PathComparator. add and replace require that the tree
 * is not sealed.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The files a working-tree scan found, by directory; sealed once complete.
 */
public final class FileTree {
	/**
	 * Children of each directory in registration order; traversal sorts copies.
	 */
	private final Map<UrlFactory, List<UrlFactory>> subdirectories = new HashMap<>();
	private final Map<UrlFactory, List<WorkingTreeFile>> files = new HashMap<>();
	/**
	 * Every added file in the order of adding; replace leaves this list alone.
	 */
	private final List<WorkingTreeFile> rawFiles = new ArrayList<>();
	private boolean sealed;

	/**
	 * The files as they were added, before any were replaced.
	 */
	@NotNull
	public static List getRawFiles(@NotNull FileTree tree) {
		return Collections.unmodifiableList(tree.rawFiles);
	}

	public void add(@NotNull WorkingTreeFile file) {
		Check.check(!sealed);
		// A file must have a parent directory; registering it first makes sure the list fetched
		// next exists.
		final UrlFactory directory = Check.notNull(file.getRelativePath().getParent());
		registerDirectory(directory);
		files.get(directory).add(file);
		rawFiles.add(file);
	}

	public boolean isSealed() {
		return sealed;
	}

	@NotNull
	public List<WorkingTreeFile> getFiles(@NotNull UrlFactory directory) {
		// Unknown directories give an empty list; the view can't be changed but follows later
		// adds.
		final List<WorkingTreeFile> list = files.get(directory);
		return list != null ? Collections.unmodifiableList(list) : List.of();
	}

	/**
	 * Puts 'replacement' where 'file' was; false where the tree doesn't hold 'file'.
	 */
	public boolean replace(@NotNull WorkingTreeFile file, @NotNull WorkingTreeFile replacement) {
		Check.check(!sealed);
		// Looks in the file's own directory only; indexOf goes by equals, so the first equal entry
		// is replaced.
		final List<WorkingTreeFile> list = files.get(file.getRelativePath().getParent());
		final int index = list != null ? list.indexOf(file) : -1;
		if (index < 0) {
			return false;
		}
		list.set(index, replacement);
		return true;
	}

	/**
	 * Visits 'root' and the directories below it, each before its subdirectories (in path order), unless the visitor skips them.
	 */
	public void traverse(@NotNull UrlFactory root, @NotNull TraversalOrder order, @NotNull Visitor visitor) {
		visit(root, null, visitor);
	}

	private void visit(@NotNull UrlFactory directory, @Nullable UrlFactory parent, @NotNull Visitor visitor) {
		if (visitor.visit(directory, null, parent, getFiles(directory), 0, false) == VisitResult.skipChildren) {
			return;
		}
		// Sorting a copy keeps the stored registration order unchanged.
		final List<UrlFactory> children = new ArrayList<>(subdirectories.getOrDefault(directory, List.of()));
		children.sort(PathComparator.INSTANCE);
		for (UrlFactory child : children) {
			visit(child, directory, visitor);
		}
	}

	private void registerDirectory(@NotNull UrlFactory directory) {
		// A known directory has its ancestors known too, so the recursion stops there and each
		// directory joins its parent's list once; e.g. adding a/b/x then a/c/y registers a/b and
		// a, then only a/c.
		if (files.containsKey(directory)) {
			return;
		}
		files.put(directory, new ArrayList<>());
		subdirectories.put(directory, new ArrayList<>());
		final UrlFactory parent = directory.getParent();
		if (parent != null) {
			registerDirectory(parent);
			subdirectories.get(parent).add(directory);
		}
	}

	/**
	 * Returning skipChildren prunes the subtree below the visited directory.
	 */
	@FunctionalInterface
	public interface Visitor {
		@NotNull
		VisitResult visit(@NotNull UrlFactory directory, @Nullable EntryInfo info, @Nullable UrlFactory parent, @NotNull List<WorkingTreeFile> children, int squashCount, boolean isSquashFail);
	}
}
