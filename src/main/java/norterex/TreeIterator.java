/*
 * Presents one stored tree, held in memory as a TreeBuilder, through the WorkingTree cursor
 * interface. The cursor is in one of three states: root selected, a child selected by name, or
 * plain iteration. getEntry answers according to that state. setEntry and delete edit the
 * in-memory root, and writeTree stores the root back into the repository. createChild opens child
 * trees as new instances, and copy reloads from the original tree id.
 */
package norterex;

import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNPropertyValue;

public class TreeIterator implements WorkingTree {
    private final Repository2 repository;
    /**
     * The original tree id, kept so copy can rebuild from it; null for an empty tree.
     */
    private final ObjectId2 tree;
    private Iterator iterator;
    private TreeEntry current;
    private final TreeBuilder root;
    /**
     * When set, getEntry looks the child up by this name instead of using the iteration position.
     */
    private String selectedName;
    private boolean rootSelected;

    public static WorkingTree forRepository(Repository2 repository) {
        return new TreeIterator(repository, (ObjectId2) null);
    }

    public TreeIterator(Repository2 repository, ObjectId2 tree) {
        this.repository = repository;
        this.tree = tree;
        this.root = new TreeBuilder();
        this.root.setTreeId(tree);
        // Only a loaded tree gets a placeholder entry; a null id leaves the root empty.
        if (tree != null) {
            this.root.load(repository, tree, false);
            this.addPlaceholder();
        }

        // Set after loading so the root always reports the name "".
        this.root.setName("");
        this.current = this.root;
        this.iterator = this.root.iterator();
        this.rootSelected = false;
    }

    @Override
    public void selectRoot() {
        this.rootSelected = true;
        this.current = this.root;
    }

    @Override
    public void flushEntry() {
    }

    @Override
    public void reset() {
        // Restarts iteration from the first child with the default filter and clears any name
        // selection.
        this.root.setFilter(TreeFilter.DEFAULT);
        this.iterator = this.root.iterator();
        if (this.rootSelected) {
            this.current = this.root;
        }

        this.selectedName = null;
    }

    @Override
    public void flushTree() {
    }

    @Override
    public void next() {
        this.rootSelected = false;
        // MISSING marks the end of iteration; WorkingTreeWrapper.seekNextEntry stops on it.
        this.current = this.iterator.hasNext() ? (TreeEntry) this.iterator.next() : TreeEntry.MISSING;
        this.selectedName = null;
    }

    @Override
    @NotNull
    public WorkingTree createChild() {
        TreeEntry e = this.getEntry();
        WorkingTree child;
        // Only entries whose mode is exactly TREE get a loaded child; files and other modes get an
        // empty iterator.
        if (e.getMode() != FileMode2.TREE) {
            child = this.newEmptyIterator();

            return child;
        } else {
            child = new TreeIterator(this.repository, e.getObjectId());
            return child;
        }
    }

    @NotNull
    public WorkingTree newEmptyIterator() {
        return new TreeIterator(this.repository, (ObjectId2) null);
    }

    @Override
    public void select(String path) {
        this.selectedName = path;
        this.rootSelected = false;
    }

    @Override
    public String getSelectedName() {
        return this.rootSelected ? "" : this.selectedName;
    }

    @Override
    public void setEntry(TreeEntry e) {
        // With the root selected and a name set, the named child is replaced. With no name, the
        // root itself takes the entry's attributes and name and keeps its children. Either way,
        // reset then clears the selection. Without the root selected, the named child is replaced
        // and no reset happens.
        if (this.rootSelected) {
            if (this.selectedName != null) {
                this.root.remove(this.selectedName);
                if (e != TreeEntry.MISSING) {
                    // Dropping any child already using the new name keeps a single entry per name
                    // when an entry is renamed onto an existing one.
                    this.root.remove(e.getName());
                    this.root.put(e);
                }

                this.current = e;
            } else {
                Map m = this.root.getAttributes();
                m.clear();
                m.putAll(e.getAttributes());
                this.root.setName(e.getName());
            }

            this.reset();
        } else {
            this.root.remove(this.selectedName);
            if (e != TreeEntry.MISSING) {
                this.root.remove(e.getName());
                this.root.put(e);
            }

            this.current = e;
        }
    }

    @Override
    public void delete() {
        // Needs a selected name; the entry is replaced by a new TreeEntryBuilder under that name.
        Check.notNull((Object) this.selectedName);
        this.root.put((TreeEntry) (new TreeEntryBuilder(this.selectedName, false)));
    }

    /**
     * Properties are not stored by this class.
     */
    @Override
    public void setProperty(String property, SVNPropertyValue value) {
    }

    @Override
    @NotNull
    public TreeEntry getEntry() {
        if (this.rootSelected) {
            return this.root;
        } else if (this.selectedName == null) {
            return this.current;
        } else {
            // Looked up again on every call so edits are seen; an absent child becomes MISSING.
            this.current = this.root.getChild(this.selectedName);
            if (this.current == null) {
                this.current = TreeEntry.MISSING;
            }

            return this.current;
        }
    }

    @Override
    public ObjectId2 writeTree() {
        // An empty root writes nothing and returns null.
        return this.root.isEmpty() ? null : this.root.write(this.repository, true, false);
    }

    @Override
    public void addPlaceholder() {
        this.root.put(TreeEntry.PLACEHOLDER);
    }

    @Override
    @NotNull
    public WorkingTree copy() {
        // Edits made to this instance's root are not carried into the copy.
        return new TreeIterator(this.repository, this.tree);
    }

    @Override
    public ContentFilter getContentFilter() {
        ObjectId2 tree = this.getEntry().getObjectId();
        // The current entry must carry an object id.
        return ContentFilter.forObject(this.repository, (ObjectId2) Check.notNull(tree));
    }
}
