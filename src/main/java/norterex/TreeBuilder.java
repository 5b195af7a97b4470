package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.TreeFormatter;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tree being built: the entries of a tree read from the object database, changed by name, and
 * written back as a new tree.
 */
public class TreeBuilder extends TreeEntry {
	private static final Comparator<TreeEntry> GIT_ORDER = Comparator.comparing(entry -> entry.getMode() == FileMode2.TREE ? entry.getName() + "/" : entry.getName());

	private final Map<String, TreeEntry> children = new HashMap<>();
	private final Map<GroupNode, List<Node>> groups = new LinkedHashMap<>();
	@Nullable
	private ObjectId2 treeId;
	@NotNull
	private TreeFilter filter = TreeFilter.DEFAULT;

	public TreeBuilder() {
		super("", FileMode2.TREE, null, false);
	}

	public void setTreeId(@Nullable ObjectId2 treeId) {
		this.treeId = treeId;
	}

	@Override
	@Nullable
	public ObjectId2 getObjectId() {
		return treeId;
	}

	@Override
	public void setName(String name) {
		super.setName(name);
	}

	/**
	 * Adds the entries of the tree; with recursive, subtrees come as builders holding their own entries.
	 */
	public void load(@NotNull Repository2 repository, @NotNull ObjectId2 tree, boolean recursive) {
		try (TreeWalk walk = new TreeWalk(repository.getRepository())) {
			walk.addTree(tree);
			while (walk.next()) {
				final FileMode2 mode = FileMode2.of(walk.getFileMode(0));
				final ObjectId2 id = new ObjectId2(walk.getObjectId(0));
				if (recursive && mode == FileMode2.TREE) {
					final TreeBuilder child = new TreeBuilder();
					child.setName(walk.getNameString());
					child.setTreeId(id);
					child.load(repository, id, true);
					put(child);
				} else {
					put(new TreeEntry(walk.getNameString(), mode, id));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void setFilter(@NotNull TreeFilter filter) {
		this.filter = filter;
	}

	/**
	 * The entries the filter accepts, in git's order; the tree may be changed while they are iterated.
	 */
	@NotNull
	public Iterator iterator() {
		final List<TreeEntry> entries = new ArrayList<>();
		for (TreeEntry entry : children.values()) {
			if (filter.accept(entry)) {
				entries.add(entry);
			}
		}
		entries.sort(GIT_ORDER);
		return entries.iterator();
	}

	public void put(@NotNull TreeEntry entry) {
		children.put(entry.getName(), entry);
	}

	public void remove(@Nullable String name) {
		children.remove(name);
	}

	@Nullable
	public TreeEntry getChild(@NotNull String name) {
		return children.get(name);
	}

	public boolean isEmpty() {
		return children.isEmpty();
	}

	/**
	 * Writes the entries that have an object as a tree; deleted names and the placeholder are left out.
	 *
	 * @param flush whether to flush the inserted objects to the repository
	 * @param recursive whether to write child builders first and take their new ids
	 */
	@NotNull
	public ObjectId2 write(@NotNull Repository2 repository, boolean flush, boolean recursive) {
		try (ObjectInserter inserter = repository.getRepository().newObjectInserter()) {
			final ObjectId2 id = write(inserter, recursive);
			if (flush) {
				inserter.flush();
			}
			return id;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private ObjectId2 write(@NotNull ObjectInserter inserter, boolean recursive) throws IOException {
		final List<TreeEntry> entries = new ArrayList<>();
		for (TreeEntry entry : children.values()) {
			if (!entry.isMissing() && entry != PLACEHOLDER) {
				entries.add(entry);
			}
		}
		entries.sort(GIT_ORDER);
		final TreeFormatter formatter = new TreeFormatter();
		for (TreeEntry entry : entries) {
			ObjectId id = entry.getObjectId();
			if (recursive && entry instanceof TreeBuilder) {
				id = ((TreeBuilder) entry).write(inserter, true);
			}
			if (id != null) {
				formatter.append(entry.getName(), entry.getMode().toFileMode(), id);
			}
		}
		return new ObjectId2(inserter.insert(formatter));
	}

	/**
	 * Adds a group of the repository tree.
	 */
	public void addRoot(@NotNull GroupNode group) {
		groups.computeIfAbsent(group, g -> new ArrayList<>());
	}

	/**
	 * Adds a node below a group; the node shows only once its group is added.
	 */
	public void addChild(@NotNull GroupNode group, @NotNull Node child) {
		groups.computeIfAbsent(group, g -> new ArrayList<>()).add(child);
	}
}
