package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Keeps the SVN properties and git attributes of the paths of the trees being built, by their
 * repository-relative path, while the SVN revision is applied to them.
 */
public class TreeEditor {
	private final Map<String, Map> properties = new HashMap<>();
	private final Map<String, Map> attributes = new HashMap<>();
	private final Set<String> removed = new HashSet<>();
	private final Set<String> flushed = new HashSet<>();

	@NotNull
	public WorkingTree wrap(@NotNull WorkingTree tree, @NotNull String path, boolean attributeNode) {
		if (attributeNode) {
			attributes.computeIfAbsent(path, p -> new HashMap());
		}
		return tree;
	}

	/**
	 * The paths the editor holds properties or attributes of.
	 */
	@NotNull
	public Collection getKnownPaths(@NotNull WorkingTree tree, @NotNull String path) {
		final Set<String> paths = new HashSet<>(properties.keySet());
		paths.addAll(attributes.keySet());
		paths.removeIf(known -> !PathUtils.isUnder(known, path, false));
		return paths;
	}

	public void setProperty(@NotNull WorkingTree tree, @NotNull String path, @NotNull String name, SVNPropertyValue value) {
		if (value == null) {
			properties.getOrDefault(path, new HashMap()).remove(name);
		} else {
			properties.computeIfAbsent(path, p -> new HashMap()).put(name, value);
		}
		flushed.remove(path);
	}

	@NotNull
	public Map getProperties(@NotNull WorkingTree tree, @NotNull String path) {
		return new HashMap(properties.getOrDefault(path, new HashMap()));
	}

	@NotNull
	public Map getAttributes(@NotNull WorkingTree tree, @NotNull String path) {
		return new HashMap(attributes.getOrDefault(path, new HashMap()));
	}

	public void entryChanged(@NotNull WorkingTree tree, @NotNull String path, @NotNull TreeEntry oldEntry, @NotNull TreeEntry newEntry) {
		if (newEntry.isMissing()) {
			return;
		}
		properties.put(path, new HashMap(newEntry.getProperties()));
		attributes.put(path, new HashMap(newEntry.getAttributes()));
		removed.remove(path);
		flushed.remove(path);
	}

	public void markRemoved(@NotNull WorkingTree tree, @NotNull String path) {
		removed.add(path);
	}

	/**
	 * Forgets the path and everything below it.
	 */
	public void clearPath(@NotNull WorkingTree tree, @NotNull String path) {
		properties.keySet().removeIf(known -> PathUtils.isUnder(known, path, false));
		attributes.keySet().removeIf(known -> PathUtils.isUnder(known, path, false));
		flushed.removeIf(known -> PathUtils.isUnder(known, path, false));
	}

	public void entryFlushed(@NotNull WorkingTree tree, @NotNull String path) {
		flushed.add(path);
	}

	public void treeFlushed(@NotNull WorkingTree tree, @NotNull String path) {
		flushed.add(path);
	}

	/**
	 * Forgets the paths below the tree that were removed, before the tree is written.
	 */
	public void prepareWrite(@NotNull WorkingTree tree, @NotNull String path) {
		for (Iterator<String> it = removed.iterator(); it.hasNext(); ) {
			final String removedPath = it.next();
			if (PathUtils.isUnder(removedPath, path, true)) {
				clearPath(tree, removedPath);
				it.remove();
			}
		}
	}

	/**
	 * The content of the tree's current entry converted to the line ending that its "eol" attribute asks for.
	 *
	 * @param path the path of the tree
	 */
	@NotNull
	public ContentFilter wrapContentFilter(@NotNull WorkingTree tree, @NotNull String path, @NotNull ContentFilter filter) {
		final Object eol = attributes.getOrDefault(PathUtils.join(path, tree.getEntry().getName()), new HashMap()).get("eol");
		if (eol == null) {
			return filter;
		}
		final EolType type = "crlf".equalsIgnoreCase(eol.toString()) ? EolType.CRLF : "lf".equalsIgnoreCase(eol.toString()) ? EolType.LF : EolType.NATIVE;
		return LineUtils.applyEol(filter, EolSetting.SET, type);
	}

	@NotNull
	public TreeEditor copy() {
		final TreeEditor copy = new TreeEditor();
		properties.forEach((path, map) -> copy.properties.put(path, new HashMap(map)));
		attributes.forEach((path, map) -> copy.attributes.put(path, new HashMap(map)));
		copy.removed.addAll(removed);
		copy.flushed.addAll(flushed);
		return copy;
	}
}
