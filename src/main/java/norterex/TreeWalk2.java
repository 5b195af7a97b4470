package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

/**
 * Walks an old and a new tree side by side, path by path in name order, and tells a visitor of
 * each path with the entries of both sides ({@link TreeEntry#MISSING} where a side lacks it).
 */
public final class TreeWalk2 {
	private final TreeEntry[] entries = {TreeEntry.MISSING, TreeEntry.MISSING};

	@NotNull
	public TreeEntry getEntry(int side) {
		return entries[side];
	}

	public void walk(@NotNull WorkingTree oldTree, @NotNull WorkingTree newTree, @NotNull TreeVisitor visitor) throws CommitSkipException, TreeWalkException {
		final TreeMap<String, TreeEntry[]> paths = new TreeMap<>();
		collect(oldTree, 0, paths);
		collect(newTree, 1, paths);
		for (String name : paths.keySet()) {
			final TreeEntry[] pair = paths.get(name);
			entries[0] = pair[0];
			entries[1] = pair[1];
			visitor.enterEntry(this);
			if (pair[0].getMode() == FileMode2.TREE || pair[1].getMode() == FileMode2.TREE) {
				walk(child(oldTree, name), child(newTree, name), visitor);
			}
			entries[0] = pair[0];
			entries[1] = pair[1];
			visitor.leaveEntry(this);
		}
	}

	private static void collect(@NotNull WorkingTree tree, int side, @NotNull TreeMap<String, TreeEntry[]> paths) {
		final List<TreeEntry> children = new ArrayList<>();
		tree.reset();
		for (tree.next(); !tree.getEntry().isMissing(); tree.next()) {
			children.add(tree.getEntry());
		}
		for (TreeEntry child : children) {
			paths.computeIfAbsent(child.getName(), name -> new TreeEntry[] {TreeEntry.MISSING, TreeEntry.MISSING})[side] = child;
		}
	}

	@NotNull
	private static WorkingTree child(@NotNull WorkingTree tree, @NotNull String name) {
		tree.select(name);
		final WorkingTree child = tree.createChild();
		tree.select(null);
		return child;
	}
}
