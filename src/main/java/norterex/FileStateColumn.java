/*
 * Shows a change entry as a name cell with an icon and a tooltip. The text is the display file
 * name, with a suffix in parentheses for a rename or a duplicate. The icon can come from two
 * paths. When the entry has an index mode, a ModeIcons value is chosen from that mode and the
 * index state. Otherwise an ImageKey is chosen from the index state, work-tree state and rename
 * info, and a Git-LFS lock overlay may be added. The tooltip holds only lock text, and its date is
 * formatted with the CommitCache this column keeps.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileStateColumn extends IconTextColumn {
    /**
     * Read only when building tooltips, for its date format.
     */
    @NotNull
    private final CommitCache repository;

    protected FileStateColumn(@NotNull String name, @NotNull CommitCache repository) {
        super(name);

        this.repository = repository;
    }

    @NotNull
    protected String getText(@NotNull ChangeEntry changeNode) {
        // The name shown comes from the display file, but decorateName judges a rename from
        // getFile(). These two names can differ.
        String name = changeNode.getDisplayFile().getName();
        final String decoratedName = decorateName(name, changeNode);
        return decoratedName;
    }

    @NotNull
    protected String getText(@NotNull ChangeNode changeNode) {
        // Goes through Object so that a ChangeNode can be passed on. The runtime value must really
        // be a ChangeEntry, or the cast throws ClassCastException.
        return getText((ChangeEntry) (Object) changeNode);
    }

    @Nullable
    public final IconImage getNodeIcon(@NotNull ChangeEntry workDifference) {
        // May return null, since getIcon on the chosen provider is declared @Nullable here.
        return iconFor(workDifference,
                workDifference.getIndexState(),
                workDifference.getWorkTreeState(),
                workDifference.getIndexMode(),
                workDifference.getRenameInfo()).getIcon();
    }

    public void appendTooltip(@NotNull ChangeEntry workDifference, int columnWidth, @NotNull OutputSink cc) {
        // Only the lock state and the repository affect the text. The entry's other arguments are
        // passed through to appendLockInfo, which does not read them.
        appendLockInfo(workDifference.getLockEntry(),
                workDifference.getTreeEntry(),
                workDifference.getLockState(),
                workDifference.getRenameInfo(),
                cc,
                repository);
    }

    /**
     * This instance overload only adds the entry's lock state, so subclasses can override how a
     * provider is picked per entry.
     */
    protected IconProvider iconFor(@NotNull ChangeEntry entry, @Nullable IndexState indexState, @Nullable WorktreeState workTreeState,
            @Nullable IndexMode indexMode, @Nullable RenameInfo renameStats) {
        return iconFor(indexState, workTreeState, indexMode,
                entry.getLockState(), renameStats);
    }

    public static IconProvider iconFor(@Nullable IndexState indexState, @Nullable WorktreeState workTreeState,
            @Nullable IndexMode indexMode, @NotNull LockState lock, @Nullable RenameInfo renameStats) {
        // A non-null index mode always wins. On that path no lock overlay is ever applied.
        if (indexMode != null) {
            return iconFromMode(indexState, indexMode);
        } else {
            return iconForLock(indexState, workTreeState, lock, renameStats);
        }
    }

    private static IconProvider iconForLock(@Nullable IndexState indexState, @Nullable WorktreeState workTreeState,
            @NotNull LockState lock,
            @Nullable RenameInfo renameStats) {
        // The base key is picked first and the lock marker is layered on top of it. A held lock,
        // whether self or other, takes precedence over merely lockable.
        final ImageKey iconKey = selectImageKey(indexState, workTreeState, renameStats);

        final LfsLock lfsLock = lock.getLock();
        if (lfsLock != null) {
            if (lfsLock.isOwnedByMe()) {
                return iconKey.withOverlay(Overlay.selfLocked);
            } else {
                return iconKey.withOverlay(Overlay.othersLocks);
            }
        } else if (lock.isLockable()) {
            return iconKey.withOverlay(Overlay.lockable);
        } else {
            return iconKey;
        }
    }

    @NotNull
    private static ImageKey selectImageKey(@Nullable IndexState indexState, @Nullable WorktreeState workTreeState,
            @Nullable RenameInfo renameStats) {
        // Rename info is checked before everything else, so a renamed entry never gets the
        // CONFLICT key, whatever its index state. The source side only looks at whether the work
        // tree is MISSING. The target side looks at whether it is untracked or modified.
        if (renameStats != null) {
            if (renameStats.isSource()) {
                final ImageKey imageKey = (workTreeState == WorktreeState.MISSING)
                        ? ImageKey.RENAME_SOURCE_MISSING
                        : ImageKey.RENAME_SOURCE;
                return imageKey;
            } else if (workTreeState == WorktreeState.UNTRACKED) {
                final ImageKey imageKey = ImageKey.RENAMED_UNTRACKED;
                return imageKey;
            } else if ((workTreeState == WorktreeState.MODIFIED) || (workTreeState == WorktreeState.MODIFIED_AS_HEAD)) {
                final ImageKey imageKey = ImageKey.RENAMED_MODIFIED;
                return imageKey;
            } else {
                final ImageKey imageKey = ImageKey.RENAMED;
                return imageKey;
            }
        } else if (indexState == IndexState.CONFLICT) {
            final ImageKey imageKey = ImageKey.CONFLICT;
            return imageKey;
        } else if (WorktreeState.isModified(workTreeState)) {
            if (indexState == IndexState.MODIFIED) {
                final ImageKey imageKey = ImageKey.STAGED_MODIFIED;
                return imageKey;
            } else if (indexState == IndexState.ADDED) {
                final ImageKey imageKey = ImageKey.ADDED_MODIFIED;
                return imageKey;
            } else if (indexState == IndexState.INTENT_TO_ADD) {
                final ImageKey imageKey = ImageKey.INTENT_TO_ADD;
                return imageKey;
            } else {
                final ImageKey imageKey = ImageKey.MODIFIED;
                return imageKey;
            }
        } else if (indexState == IndexState.REMOVED) {
            final ImageKey imageKey = ImageKey.REMOVED;
            return imageKey;
        } else if (workTreeState == WorktreeState.UNTRACKED) {
            final ImageKey imageKey = ImageKey.UNTRACKED;
            return imageKey;
        } else if (workTreeState == WorktreeState.MISSING) {
            final ImageKey imageKey = ImageKey.MISSING;
            return imageKey;
        } else if (workTreeState == WorktreeState.SUBMODULE) {
            final ImageKey imageKey = ImageKey.SUBMODULE;
            return imageKey;
        } else if (workTreeState == WorktreeState.TYPE_CHANGED) {
            final ImageKey imageKey = ImageKey.TYPE_CHANGED;
            return imageKey;
        } else if (workTreeState == WorktreeState.SYMLINK) {
            final ImageKey imageKey = ImageKey.SYMLINK;
            return imageKey;
        } else if ((workTreeState == WorktreeState.IGNORED) || (workTreeState == WorktreeState.EXCLUDED)) {
            final ImageKey imageKey = ImageKey.IGNORED;
            return imageKey;
        } else {
            // Every work-tree value with its own key has been handled above, so the check expects
            // an unchanged work tree. Here any index state not listed, including null, gives
            // STAGED.
            Check.isTrue(WorktreeState.isUnchanged(workTreeState));
            if (indexState == IndexState.UNCHANGED) {
                final ImageKey imageKey = ImageKey.UNCHANGED;
                return imageKey;
            } else if (indexState == IndexState.ADDED) {
                final ImageKey imageKey = ImageKey.ADDED;
                return imageKey;
            } else if (indexState == IndexState.INTENT_TO_ADD) {
                final ImageKey imageKey = ImageKey.INTENT_TO_ADD;
                return imageKey;
            } else {
                final ImageKey imageKey = ImageKey.STAGED;
                return imageKey;
            }
        }
    }

    /**
     * Uses the same order of precedence as selectImageKey, but tests IndexMode values. CONFLICT
     * comes first, then a modified mode combined with the index state, then REMOVED, then the
     * plain modes. ADDED and COPIED both map to NEW_FILE.
     */
    private static IconProvider iconFromMode(@Nullable IndexState indexState, @Nullable IndexMode indexMode) {
        if (indexState == IndexState.CONFLICT)
            return ModeIcons.CONFLICT;
        else if (indexMode == IndexMode.MODIFIED) {
            if (indexState == IndexState.MODIFIED)
                return ModeIcons.STAGED_MODIFIED;
            else if (indexState == IndexState.ADDED)
                return ModeIcons.ADDED_MODIFIED;
            else if (indexState == IndexState.INTENT_TO_ADD)
                return ModeIcons.INTENT_TO_ADD;
            else
                return ModeIcons.MODIFIED;
        } else if (indexState == IndexState.REMOVED) {
            return ModeIcons.REMOVED;
        }

        else if (indexMode == IndexMode.UNTRACKED) {
            return ModeIcons.UNTRACKED;
        } else if (indexMode == IndexMode.DELETED) {
            return ModeIcons.DELETED;
        } else if (indexMode == IndexMode.MISSING) {
            return ModeIcons.MISSING;
        } else if ((indexMode == IndexMode.EXCLUDED) || (indexMode == IndexMode.IGNORED))
            return ModeIcons.IGNORED;
        else if (indexMode == IndexMode.ADDED)
            return ModeIcons.NEW_FILE;
        else if (indexMode == IndexMode.COPIED)
            return ModeIcons.NEW_FILE;

        else if (indexMode == IndexMode.SUBMODULE) {
            return ModeIcons.SUBMODULE;
        }

        else if (indexMode == IndexMode.TYPE_CHANGED) {
            return ModeIcons.TYPE_CHANGED;
        }

        else if (indexMode == IndexMode.SYMLINK) {
            return ModeIcons.SYMLINK;
        }

        else {
            // At this point the mode is expected to be UNCHANGED. A null index state maps to
            // UNCHANGED, and any unlisted state maps to STAGED.
            Check.isTrue(indexMode == IndexMode.UNCHANGED);
            if (indexState == null)
                return ModeIcons.UNCHANGED;
            else if (indexState == IndexState.UNCHANGED)
                return ModeIcons.UNCHANGED;
            else if (indexState == IndexState.ADDED)
                return ModeIcons.ADDED;
            else if (indexState == IndexState.INTENT_TO_ADD)
                return ModeIcons.INTENT_TO_ADD;
            else
                return ModeIcons.STAGED;
        }
    }

    /**
     * Factory for the column titled "Name".
     */
    public static TextColumn createNameColumn(@NotNull CommitCache repository) {
        return new FileStateColumn("Name", repository);
    }

    /**
     * Keeps only CONFLICT and INTENT_TO_ADD and turns every other value, null included, into
     * UNCHANGED. For example, MODIFIED becomes UNCHANGED.
     */
    @NotNull
    public static IndexState normalizeState(@Nullable IndexState indexState) {
        if ((indexState == IndexState.CONFLICT) || (indexState == IndexState.INTENT_TO_ADD)) {
            return indexState;
        } else {
            final IndexState f = IndexState.UNCHANGED;
            return f;
        }
    }

    /**
     * Writes nothing when the file is neither locked nor lockable. For a lock held by another user
     * with a null owner it writes "File is locked (using Git-LFS) by <unknown> since <date>." The
     * date is formatted with the repository's format, and the owner (or "yourself") is in bold.
     */
    public static void appendLockInfo(@Nullable LockEntry lock_, @Nullable TreeEntry treeEntry_, @NotNull LockState lockState, @Nullable RenameInfo renameStats,
            @NotNull OutputSink cc, @NotNull CommitCache repository) {
        boolean lockable = lockState.isLockable();
        LfsLock lock = lockState.getLock();
        if (lockable || (lock != null)) {
            if (lock != null) {
                cc.append("File is locked (using Git-LFS) by ");
                if (lock.isOwnedByMe()) {
                    cc.appendBold("yourself");
                } else {
                    String user = lock.getOwner();
                    cc.appendBold((user != null) ? user : "<unknown>");
                }
                cc.append(" since ");
                cc.append(repository.getDateFormat().format(lock.getLockedSince()));
                cc.append(".");
            } else {
                cc.append("File can be locked by Git-LFS.");
            }
        }
    }

    /**
     * A null original name means the entry was not renamed, and so does an original name equal to
     * the current file name.
     */
    public static boolean isRenamed(ChangeEntry changeNode) {
        final String oldPath = changeNode.getOriginalName();
        final String newPath = changeNode.getFile().getName();
        return (oldPath != null) && !oldPath.equals(newPath);
    }

    /**
     * Example: name "x", original "old", file "new", duplicate. The suffix becomes "new,
     * duplicate!" and the result is "x (new, duplicate!)". With neither case the name comes back
     * unchanged.
     */
    public static String decorateName(String name, ChangeEntry changeNode) {
        StringBuilder postfix = new StringBuilder();

        final String newPath = changeNode.getFile().getName();
        if (isRenamed(changeNode)) {
            postfix.append(newPath);
        }
        if (changeNode.isDuplicate()) {
            // The separator is only needed when a rename target was already written.
            if (postfix.length() > 0)
                postfix.append(", ");
            postfix.append("duplicate!");
        }

        if (postfix.toString().equals("")) {
            return name;
        } else {
            return name + " (" + postfix.toString() + ")";
        }
    }

    /**
     * The Object-typed overrides below are the column's entry points. Each casts the cell value to
     * ChangeEntry and calls the typed method.
     */
    @Override
    @NotNull
    protected String getCellText(@NotNull Object value) {
        return getText((ChangeEntry) value);
    }

    @Override
    @Nullable
    public IconImage getCellIcon(@NotNull Object value) {
        return getNodeIcon((ChangeEntry) value);
    }

    @Override
    public void appendTooltip(@NotNull Object value, int columnWidth, @NotNull OutputSink cc) {
        appendTooltip((ChangeEntry) value, columnWidth, cc);
    }
}
