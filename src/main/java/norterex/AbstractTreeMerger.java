/*
 * Walks an old tree (entry 0) and a new tree (entry 1) side by side and turns each pair of entries
 * into calls on abstract hooks that a subclass implements. enterEntry adds the entry's name to a
 * running path and leaveEntry trims it back to the parent, so every enter must be matched by a
 * leave. Each pair is classified by which side is missing and, for present entries, by whether the
 * mode is a file or a tree. enterEntry dispatches to the named hooks and leaveEntry dispatches a
 * second time to the onSingle* hooks. skippedTree silences entries lying beneath a tree already
 * reported while entering.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractTreeMerger implements TreeVisitor {
    /**
     * Full path of the entry being visited; starts at the root path, or at "" when none is given.
     */
    private String path;
    /**
     * Path of the last tree reported through handleAddedPath; null until the first one, and it is
     * replaced rather than cleared.
     */
    private String skippedTree;

    protected abstract void onModify(String path, String name, TreeWalk2 walk, TreeEntry oldEntry, TreeEntry newEntry);

    protected abstract void onAddTree(String path, String name, TreeWalk2 walk, TreeEntry oldEntry, TreeEntry newEntry) throws CommitSkipException;

    protected abstract void onRemoveTree(String path, String name, TreeWalk2 walk, TreeEntry oldEntry, TreeEntry newEntry) throws CommitSkipException;

    protected abstract void onReplaceTree(String path, String name, TreeWalk2 walk, TreeEntry oldEntry, TreeEntry newEntry) throws CommitSkipException;

    protected abstract void onAddFile(String path, String name, TreeWalk2 walk, TreeEntry oldEntry, TreeEntry newEntry);

    protected abstract void onRemoveFile(String path, String name, TreeWalk2 walk, TreeEntry oldEntry, TreeEntry newEntry);

    protected abstract void onSingleModify(String path, TreeWalk2 walk, TreeEntry oldEntry, TreeEntry newEntry) throws TreeWalkException;

    protected abstract void onSingleRemove(String path, TreeWalk2 walk, TreeEntry oldEntry, TreeEntry newEntry);

    protected abstract void onSingleAdd(String path, TreeWalk2 walk, TreeEntry oldEntry, TreeEntry newEntry);

    public AbstractTreeMerger(@Nullable String rootPath) {
        this.path = rootPath == null ? "" : rootPath;
    }

    @Override
    public void enterEntry(TreeWalk2 tw) throws CommitSkipException {
        TreeEntry oldEntry = tw.getEntry(0);
        TreeEntry newEntry = tw.getEntry(1);
        // The name comes from whichever side is present; when both are missing, the new entry's
        // name is used.
        String name = oldEntry.isMissing() ? newEntry.getName() : oldEntry.getName();
        // The path is extended before dispatch so hooks receive the child's full path; leaveEntry
        // undoes this.
        this.path = PathUtils.join(this.path, name);
        // The one-side-missing checks must come first because isBothFiles tests only presence; a
        // pair with both sides missing falls through to onSingleAdd.
        if (this.isDeletion(oldEntry, newEntry)) {
            this.handleAddedPath(this.path, name, tw, oldEntry, newEntry);
        } else if (this.isAddition(oldEntry, newEntry)) {
            this.handleRemovedPath(this.path, name, tw, oldEntry, newEntry);
        } else if (this.isBothFiles(oldEntry, newEntry)) {
            this.handleChangedPath(this.path, name, tw, oldEntry, newEntry);
        } else {
            this.onSingleAdd(this.path, tw, oldEntry, newEntry);
        }

    }

    @Override
    public void leaveEntry(TreeWalk2 tw) throws TreeWalkException {
        TreeEntry oldEntry = tw.getEntry(0);
        TreeEntry newEntry = tw.getEntry(1);
        // A pair whose new side is missing gets no hook on leave.
        if (this.isDeletion(oldEntry, newEntry)) {
            ;
        } else if (this.isAddition(oldEntry, newEntry)) {
            this.handleSingle(this.path, tw, oldEntry, newEntry);
        } else if (this.isBothFiles(oldEntry, newEntry)) {
            this.handleSingle(this.path, tw, oldEntry, newEntry);
        } else {
            this.onSingleAdd(this.path, tw, oldEntry, newEntry);
        }
        // Runs after the hooks so they still see the child path, restoring the parent path for the
        // next sibling.
        this.path = PathUtils.getParent(this.path);
    }

    /**
     * Picks the hook by the new entry's mode: a file goes to onSingleRemove, a tree to
     * onSingleModify, anything else to onSingleAdd; diff equals this.path at both call sites.
     */
    private void handleSingle(String diff, TreeWalk2 tw, TreeEntry oldEntry, TreeEntry newEntry) throws TreeWalkException {
        FileMode2 mode = newEntry.getMode();
        if (mode.isFile()) {
            this.onSingleRemove(diff, tw, oldEntry, newEntry);
        } else if (mode.isTree()) {
            this.onSingleModify(diff, tw, oldEntry, newEntry);
        } else {
            this.onSingleAdd(this.path, tw, oldEntry, newEntry);
        }

    }

    /**
     * Picks the hook by the old entry's mode; when the path lies under skippedTree, no hook runs
     * at all.
     */
    private void handleAddedPath(String diff, String name, TreeWalk2 tw, TreeEntry oldEntry, TreeEntry newEntry) {
        // entries below an already reported tree are skipped
        if (this.skippedTree == null || !PathUtils.isUnder(diff, this.skippedTree, false)) {
            FileMode2 mode = oldEntry.getMode();
            if (mode.isFile()) {
                this.onRemoveFile(diff, name, tw, oldEntry, newEntry);
            } else if (mode.isTree()) {
                this.onAddFile(diff, name, tw, oldEntry, newEntry);
                // Entries entered below this tree now fail the check above and report nothing.
                this.skippedTree = diff;
            } else {
                this.onSingleAdd(this.path, tw, oldEntry, newEntry);
            }

        }
    }

    /**
     * Picks the hook by the new entry's mode; hook failures surface as CommitSkipException.
     */
    private void handleRemovedPath(String diff, String name, TreeWalk2 tw, TreeEntry oldEntry, TreeEntry newEntry) throws CommitSkipException {
        FileMode2 mode = newEntry.getMode();
        if (mode.isFile()) {
            this.onReplaceTree(diff, name, tw, oldEntry, newEntry);
        } else if (mode.isTree()) {
            this.onRemoveTree(diff, name, tw, oldEntry, newEntry);
        } else {
            this.onSingleAdd(this.path, tw, oldEntry, newEntry);
        }

    }

    /**
     * Both sides are present here; when their kinds match, one hook runs, and when the kind
     * changed, the pair is split into two one-sided events.
     */
    private void handleChangedPath(String diff, String name, TreeWalk2 tw, TreeEntry oldEntry, TreeEntry newEntry) throws CommitSkipException {
        FileMode2 oldMode = oldEntry.getMode();
        FileMode2 newMode = newEntry.getMode();
        // Matching kinds means both files, both trees, or both neither.
        if (oldMode.isFile() == newMode.isFile() && oldMode.isTree() == newMode.isTree()) {
            if (oldMode.isFile()) {
                this.onAddTree(diff, name, tw, oldEntry, newEntry);
            } else if (oldMode.isTree()) {
                this.onModify(diff, name, tw, oldEntry, newEntry);
            } else {
                this.onSingleAdd(this.path, tw, oldEntry, newEntry);
            }
        } else {
            // The old side goes first, with the new side as MISSING. For example, old file "a" and
            // new tree "a" give onRemoveFile, then onRemoveTree for the new tree.
            // handleRemovedPath ignores skippedTree, so the new side is reported even when this
            // step just set it.
            this.handleAddedPath(diff, name, tw, oldEntry, TreeEntry.MISSING);
            this.handleRemovedPath(diff, name, tw, TreeEntry.MISSING, newEntry);
        }

    }

    private boolean isAddition(TreeEntry oldEntry, TreeEntry newEntry) {
        return oldEntry.isMissing() && !newEntry.isMissing();
    }

    private boolean isDeletion(TreeEntry oldEntry, TreeEntry newEntry) {
        return !oldEntry.isMissing() && newEntry.isMissing();
    }

    /**
     * True whenever both entries are present, regardless of whether they are files or trees.
     */
    private boolean isBothFiles(TreeEntry oldEntry, TreeEntry newEntry) {
        return !oldEntry.isMissing() && !newEntry.isMissing();
    }
}
