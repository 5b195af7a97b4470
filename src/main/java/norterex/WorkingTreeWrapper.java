/*
 * Decorates another WorkingTree so every operation is also reported to a TreeEditor, with paths
 * joined onto basePath. Reads merge the editor's properties and attributes into the current entry
 * once per cursor position, tracked by attributesLoaded, and every cursor move clears that flag.
 * Edits, flushes and writes notify the editor before or after passing to the delegate. Children
 * are wrapped in turn with the path extended.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNPropertyValue;

public class WorkingTreeWrapper implements WorkingTree {
    private final WorkingTree wd;
    private final TreeEditor editor;
    private final String basePath;
    /**
     * When true, known paths that the delegate lacks are deleted during construction, and child
     * trees inherit this flag.
     */
    private final boolean attributeNode;
    /**
     * True once the current entry has had the editor's properties and attributes merged in.
     */
    private boolean attributesLoaded;

    public WorkingTreeWrapper(WorkingTree delegate, @NotNull TreeEditor editor, String nested, boolean prefix, boolean attributeNode) {
        this.editor = editor;
        this.basePath = nested;
        this.attributeNode = attributeNode;
        if (prefix) {
            // With prefix, the editor supplies the tree to use; otherwise the delegate is used as
            // it is.
            this.wd = editor.wrap(delegate, nested, attributeNode);
        } else {
            this.wd = delegate;
        }

        if (attributeNode) {
            // A set, so each relative path is deleted at most once.
            Set entries = new HashSet();
            Iterator pathIterator = editor.getKnownPaths(delegate, nested).iterator();

            while (pathIterator.hasNext()) {
                Object next = pathIterator.next();
                String path = (String) next;
                if (PathUtils.isUnder(path, nested, true)) {
                    entries.add(PathUtils.relativize(path, nested));
                }
            }

            Iterator entryIterator = entries.iterator();

            while (entryIterator.hasNext()) {
                Object next = entryIterator.next();
                String entry = (String) next;
                delegate.select(entry);
                // Only paths the delegate lacks are deleted, and this acts on the raw delegate,
                // not on wd.
                if (delegate.getEntry().isMissing()) {
                    delegate.delete();
                }
            }
        }

        // The selection is cleared before the placeholder is added and iteration restarts.
        delegate.select((String) null);
        delegate.addPlaceholder();
        delegate.reset();
        this.attributesLoaded = false;
    }

    /**
     * Always asks the editor to wrap the delegate.
     */
    public WorkingTreeWrapper(WorkingTree delegate, TreeEditor editor, String nested, boolean attributeTree) {
        this(delegate, editor, nested, true, attributeTree);
    }

    @Override
    public void selectRoot() {
        this.wd.selectRoot();
        this.attributesLoaded = false;
    }

    @Override
    public void flushEntry() {
        this.wd.flushEntry();
        // The editor receives the full path of the flushed entry, under basePath.
        this.editor.entryFlushed(this.wd, PathUtils.join(this.basePath, this.getSelectedName()));
    }

    @Override
    public void reset() {
        this.wd.reset();
        this.attributesLoaded = false;
    }

    @Override
    public void flushTree() {
        this.wd.flushTree();
        this.editor.treeFlushed(this.wd, this.basePath);
    }

    @Override
    public void next() {
        this.attributesLoaded = false;
        this.wd.next();
    }

    @Override
    @NotNull
    public WorkingTree createChild() {
        // The child is an attribute node only if this wrapper is one and the current entry is not
        // a file, gitlink or symlink.
        boolean tree = this.attributeNode && this.wd.getEntry().getMode() != FileMode2.FILE && this.wd.getEntry().getMode() != FileMode2.GITLINK && this.wd.getEntry().getMode() != FileMode2.SYMLINK;
        // The child's base path is the current entry's full path.
        return new WorkingTreeWrapper(this.wd.createChild(), this.editor, this.currentPath(), tree);
    }

    @Override
    public void select(String path) {
        this.attributesLoaded = false;
        this.wd.select(path);
    }

    @Override
    public String getSelectedName() {
        return this.wd.getSelectedName();
    }

    @Override
    public void setEntry(TreeEntry e) {
        String path = this.wd.getSelectedName();
        // A name must be selected before setting an entry.
        Check.notNull((Object) path);
        TreeEntry old = this.wd.getEntry();
        String nested = PathUtils.join(this.basePath, path);
        // Removal is reported before the identity check, so it is reported even when old and new
        // are the same MISSING object.
        if (e.isMissing()) {
            this.editor.markRemoved(this.wd, nested);
        }

        // Compared by identity; setting the very same entry object changes nothing further.
        if (old == e) {
            ;
        } else {
            // A path that is being newly created has its editor state cleared before the change is
            // reported.
            if (old.isMissing()) {
                this.editor.clearPath(this.wd, nested);
            }

            this.editor.entryChanged(this.wd, nested, old, e);
            this.wd.setEntry(e);
        }
    }

    @Override
    public void delete() {
        String path = this.wd.getSelectedName();
        Check.notNull((Object) path);
        String nested = PathUtils.join(this.basePath, path);
        this.wd.delete();
        this.attributesLoaded = false;
        // The editor is told only after the delegate has deleted the entry.
        this.editor.clearPath(this.wd, nested);
    }

    @Override
    public void setProperty(String property, SVNPropertyValue value) {
        String path = this.wd.getSelectedName();
        Check.notNull((Object) path);
        this.editor.setProperty(this.wd, PathUtils.join(this.basePath, path), property, value);
    }

    @Override
    @NotNull
    public TreeEntry getEntry() {
        TreeEntry e = this.wd.getEntry();
        // Missing entries and entries already merged are returned as they are.
        if (e.isMissing() || this.attributesLoaded) {
            return e;
        } else {
            String currentNested = PathUtils.join(this.basePath, e.getName());
            // Mutates the delegate's entry object: editor properties overwrite same-named keys,
            // and attributes are replaced outright; the lookup uses the entry's own name, not the
            // selection.
            e.getProperties().putAll(this.editor.getProperties(this.wd, currentNested));
            e.setAttributes(this.editor.getAttributes(this.wd, currentNested));
            this.attributesLoaded = true;

            return e;
        }
    }

    @Override
    public ObjectId2 writeTree() {
        // The editor prepares first. A nested tree with no entry carrying an object id writes
        // nothing and returns null, while the root (empty basePath) is always written.
        this.editor.prepareWrite(this.wd, this.basePath);
        return this.seekNextEntry() && this.basePath.length() > 0 ? null : this.wd.writeTree();
    }

    /**
     * Restarts iteration and moves the cursor forward. Returns true when it reaches the end
     * without finding an entry that has an object id, and false, with the cursor on that entry,
     * otherwise.
     */
    public boolean seekNextEntry() {
        this.wd.reset();
        this.attributesLoaded = false;

        do {
            this.wd.next();
            if (this.wd.getEntry() == TreeEntry.MISSING) {
                return true;
            }
        } while (this.wd.getEntry().getObjectId() == null);

        return false;
    }

    @Override
    public void addPlaceholder() {
        this.wd.addPlaceholder();
    }

    @Override
    @NotNull
    public WorkingTree copy() {
        // Goes through the four-argument constructor, so editor.wrap and the constructor's setup
        // steps run again on the copied delegate.
        return new WorkingTreeWrapper(this.wd.copy(), this.editor.copy(), this.basePath, this.attributeNode);
    }

    @Override
    public ContentFilter getContentFilter() {
        // The editor may replace or wrap the delegate's content filter for entries under basePath.
        return this.editor.wrapContentFilter(this.wd, this.basePath, this.wd.getContentFilter());
    }

    @NotNull
    public TreeEditor getEditor() {
        TreeEditor editor = this.editor;

        return editor;
    }

    public String getPrefix() {
        return this.basePath;
    }

    private String currentPath() {
        // A missing entry, such as one about to be created, falls back to the selected name;
        // either name must be non-null.
        String path = this.wd.getEntry().isMissing() ? this.wd.getSelectedName() : this.wd.getEntry().getName();
        Check.notNull((Object) path);
        return PathUtils.join(this.basePath, path);
    }
}
