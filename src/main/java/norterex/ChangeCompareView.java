/*
 * Shows one file's changes either as HEAD against index or as index against working tree, and
 * follows the current change of a ChangeNavigator. syncSelection reacts to navigator events and
 * works out whether the content, the layout or the compare type changed, then reloads or reshows
 * the file. createChangeSource hands the current settings to a StageableChangeSource, and
 * refreshAfterChange reads back the type that source resolved. Two radio toggles and an
 * include-ignored toggle share refreshContext, reach the view through accessor objects, and have
 * their choices written to the CompareStateStore. createContent must run before any compare type
 * change, since updateVisibility touches the bars and the panel it builds.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The view for the changes of a file between HEAD, index and working tree.
 *
 */
public final class ChangeCompareView extends ChangesForm {

    /**
     * Shared by the toggles and notified after every change of compare type or of the
     * include-ignored switch.
     */
    private final ActionContext refreshContext;
    private final CompareStateStore compareStateStore;
    private final CheckableAction headCompare;
    private final CheckableAction workingCompare;
    @NotNull
    private final DateFormatSource dateFormatSource;
    @NotNull
    private final DefinedCompareTypeSource definedCompareTypeSource;
    private ChangeNavigator changeNavigator;
    private Composite panel;

    private Control headControl;
    private Control workingControl;

    /**
     * The type chosen by the user or by the DefinedCompareTypeSource; unlike compareType, it stays
     * as it is when a source resolves a different type for a file.
     */
    private CompareType definedCompareType;
    // what should be considered as index in panels
    CompareType compareType;
    /**
     * Package-visible, like compareType, so IncludeIgnoredAccessor can read it; it is passed to
     * each change source as that source's autoResolve flag.
     */
    boolean includeIgnored;
    /**
     * Policy for the next change source: syncSelection sets PREFER_DEFINED or PREFER_CURRENT
     * before showing a file, and updateCompareType resets it to NONE once a source has reported
     * its type.
     */
    private CompareTypePolicy compareMode;

    public ChangeCompareView(@NotNull ViewHost panel, @NotNull ViewServices page, CompareStateStore compareStateStore,
            ChangesSettings changeStore, LookupContext additionalAction, IconProvider viewSettings,
            @NotNull BaseContext symbolRepository, @NotNull ClientFactory options, TaskDispatcher localeSource,
            @NotNull UsageTracker editorSettings, @NotNull DateFormatSource dateFormatSource,
            @NotNull ProgressMonitor monitor, @NotNull ViewContext context,
            @NotNull DefinedCompareTypeSource definedCompareTypeSource) {
        super(panel, changeStore, options, symbolRepository, page, localeSource, monitor, viewSettings, editorSettings,
              additionalAction, context, true);
        // Both the defined and the current type start from the stored type, so the first load
        // begins from the last persisted choice.
        this.definedCompareType = compareStateStore.getCompareType();
        this.compareStateStore = compareStateStore;
        this.dateFormatSource = dateFormatSource;
        this.definedCompareTypeSource = definedCompareTypeSource;
        this.compareType = definedCompareType;
        this.includeIgnored = compareStateStore.isIncludeIgnored();
        refreshContext = new ActionContext();
        // One accessor backs both radio toggles, and each toggle selects its own type through it.
        CompareTypeModel model = new CompareTypeAccessor(this);
        this.headCompare = new CompareTypeToggle(refreshContext, CompareType.STAGED, model);
        this.workingCompare = new CompareTypeToggle(refreshContext, CompareType.UNSTAGED, model);
    }

    @Override
    protected Control createContent(FormToolkit base, Composite panel) {
        // The view's own panel wraps the inherited content so the two compare bars can sit above
        // and below it.
        this.panel = WidgetFactory.createComposite(panel);
        Control toolbar = super.createContent(base, this.panel);

        // Each bar holds the toggle for the opposite comparison: the HEAD bar carries the STAGED
        // toggle and the working tree bar carries the UNSTAGED one.
        headControl = new CompareTypeBar("HEAD", true, headCompare, base, this.panel).getControl();
        workingControl = new CompareTypeBar("Working Tree", false, workingCompare, base, this.panel).getControl();

        GridLayoutBuilder layout = GridLayoutBuilder.create(this.panel, true);
        layout.addRow();
        layout.addFillRow();
        layout.addRow();
        layout.apply();
        // The middle, filling row takes the inherited content, with the HEAD bar on top and the
        // working tree bar at the bottom.
        layout.add(headControl, 0, 0);
        layout.add(toolbar, 1, 0);
        layout.add(workingControl, 2, 0);

        // Runs only after both bars and the panel exist, because updateVisibility dereferences all
        // three.
        updateVisibility();

        return this.panel;
    }

    @Override
    protected @NotNull String getTitle() {
        // The title for a renamed file has the shape "Changes of <source> → <path> - <type name>".
        // With no rename, or a trivial one, the arrow part is left out, and with nothing selected
        // the title is just "Changes".
        RepositoryFile revision = (RepositoryFile) getSelection();
        return revision == null ? "Changes" : "Changes of " +
               (revision.getRename() == null || revision.getRename().isTrivial() ? ""
                : (PathFormat.toDisplayString(revision.getRename().getSourcePath()) + " \u2192 ")) +
               PathFormat.toDisplayString(revision.getPath()) + " - " + compareType.getDisplayName();
    }

    protected @NotNull PathPrefix getRevisionRef(@NotNull RepositoryFile revision) {
        return revision.getPath();
    }

    protected @NotNull Repository3 getRepository(@NotNull RepositoryFile revision) {
        return ((RepositoryAware) revision).getRepository();
    }

    @Override
    protected @Nullable RepositoryFile findNextChange(int delta) {
        // If filtering leaves only one change there is nowhere to step to, so the walk uses the
        // full list instead.
        List<RepositoryFile> changes = changeNavigator.getFilteredChanges();
        if (changes.size() == 1) {
            changes = changeNavigator.getAllChanges();
        }
        // The search below matches entries by equal path and by the identical repository object,
        // not by equals on the file itself.
        RepositoryFile current = (RepositoryFile) getSelection();
        if (current == null) {
            return null;
        }

        // find the same change in filtered or changed list
        int index = Sorting.indexOf(changes, current,
                                        (a, b) -> Objects.equals(((RepositoryFile) a).getPath(), ((RepositoryFile) b).getPath()) &&
                                        ((RepositoryAware) a).getRepository() == ((RepositoryAware) b).getRepository());
        if (index < 0) {
            // the current change is no longer in the list
            return null;
        }

        // Walks from the current position in steps of delta, stays within 0..last, and stops at
        // the first file for which resolveCompareType finds something to compare. For example,
        // index 2 with delta -1 checks 1 and then 0. The file found is also selected in the
        // navigator.
        int last = changes.size() - 1;
        for (int i = index + delta; MathUtil.isBetween(0, i, last); i += delta) {
            RepositoryFile next = changes.get(i);
            // UNSTAGED only breaks the tie when a file has both staged and working tree changes;
            // here only whether the result is non-null matters.
            if (resolveCompareType(next, CompareType.UNSTAGED) != null) {
                changeNavigator.select(next);

                return next;
            }
        }

        return null;
    }

    protected @NotNull ChangesSource createChangeSource(@NotNull RepositoryFile revision) {
        // includeIgnored goes into the autoResolve position. The source captures the types and
        // compareMode at this moment, so later changes take effect only through a new source.
        return new StageableChangeSource(revision, definedCompareType, compareType, includeIgnored,
                                         compareMode, dateFormatSource);
    }

    protected @NotNull Markers getChangeActions(@NotNull RepositoryFile revision) {
        return Markers.EMPTY;
    }

    /**
     * Called with the source after a load: adopts the type the source resolved, then switches the
     * line action labels and the selection handler to match that type.
     */
    protected void refreshAfterChange(@NotNull RepositoryFile revision, @NotNull StageableChangeSource model) {
        updateCompareType(model.getCompareType());
        updateActions();
        setSelectionHandler(getSelectionConsumer(revision));
    }

    @Override
    protected boolean hasPendingChanges(RepoRef changed) {
        RepositoryFile revision = (RepositoryFile) getSelection();
        // True only when a file is shown and its file key equals the file key of the changed one.
        return revision != null &&
               revision.getFileKey().equals(changed.getFileKey());
    }

    protected boolean isCompareHead(@NotNull RepositoryFile revision) {
        // Ignores its argument; the answer depends only on the view's current type.
        return compareType == CompareType.STAGED;
    }

    @Override
    protected void decorateSelection(@NotNull DiffSide additional, int index,
                                     @NotNull DiffLocation list,
                                     MenuBuilder composite) {
        // The menu is prepared before the inherited code adds its entries.
        composite.prepare();
        super.decorateSelection(additional, index, list, composite);
    }

    /**
     * Sets the navigator whose current change is shown.
     *
     * @param navigator the navigator that notifies about the current change
     * @param nextRevision provider of the follow-up step
     */
    public void setNavigator(@NotNull ChangeNavigator navigator,
                             FollowUpProvider nextRevision) {
        // A listener is added on every call, and the follow-up is fetched from nextRevision once,
        // here.
        this.changeNavigator = navigator;
        changeNavigator.addChangeListener(this::syncSelection);
        setFollowUp(nextRevision.get());
    }

    /**
     * Follows the navigator's current change; once a staged or reverted file has no changes left, steps to the next
     * change, unless the window is closing.
     */
    public void attach(@NotNull ChangeNavigator navigator, @NotNull ClientFlags progress) {
        // The follow-up steps forward by one change, and is skipped once progress reports
        // cancellation.
        setNavigator(navigator, () -> () -> {
            if (!progress.isCancelled()) {
                findNextChange(1);
            }
        });
    }

    /**
     * Changes a way changes are compared.
     *
     * @param compareType type to be applied
     */
    public void setCompareType(@NotNull CompareType compareType) {
        // Returns early when the requested type is already both defined and current, so selecting
        // the same type again causes no reshow.
        if (!applyCompareType(compareType)) {
            return;
        }

        RepositoryFile revision = (RepositoryFile) getSelection();
        if (revision == null) {
            return;
        }
        // The scroll flags favour the HEAD side for any type other than UNSTAGED and the working
        // side for UNSTAGED. Both uncomputed flags are set when the file has working tree or
        // staged changes.
        boolean shouldOpenHead = compareType != CompareType.UNSTAGED;
        boolean shouldOpenWorking = compareType == CompareType.UNSTAGED;
        boolean shouldOpenUncomputed = !WorktreeState.isUnchanged(revision.getWorkingTreeState())
                                       || IndexState.hasStagedChanges(revision.getIndexState());

        showChange(revision, computeScrollTarget(true, shouldOpenHead, shouldOpenWorking,
                                             shouldOpenUncomputed, shouldOpenUncomputed));
    }

    public void setIncludeIgnored(boolean includeIgnored) {
        // The value is persisted and announced before anything is reloaded; it reaches the content
        // through the next change source.
        this.includeIgnored = includeIgnored;
        compareStateStore.setIncludeIgnored(includeIgnored);
        refreshContext.notifyChanged();
    }

    /**
     * Creates the action that toggles including ignored files.
     */
    public CheckableAction createToggleModel() {
        // Each call builds a new action bound to the shared refreshContext.
        return new IncludeIgnoredToggle(refreshContext, new IncludeIgnoredAccessor(this));
    }

    /**
     * The action shown in the HEAD bar to select its compare type.
     *
     * @return the compare model
     */
    public CheckableAction getHeadCompare() {
        return headCompare;
    }

    /**
     * The action shown in the working tree bar to select its compare type.
     *
     * @return the compare model
     */
    public CheckableAction getWorkingCompare() {
        return workingCompare;
    }

    /**
     * Returns the current compare type.
     *
     * @return the compare type
     */
    public CompareType getCompareType() {
        return compareType;
    }

    private void updateCompareType(CompareType compareType) {
        // Reset even when the type is unchanged, so later sources keep the type the view already
        // has until syncSelection asks for a fresh choice.
        compareMode = CompareTypePolicy.NONE;

        if (compareType == this.compareType) {
            return;
        }

        // Only the current type moves; definedCompareType and the store keep the user's choice.
        this.compareType = compareType;
        updateVisibility();
        refreshContext.notifyChanged();
    }

    private Consumer getSelectionConsumer(RepositoryFile revision) {
        // In working tree mode, edits are reverts of that path; the other mode uses the default
        // handler.
        return compareType == CompareType.UNSTAGED
               ? createRevertListener(revision.getPath())
               : defaultSelectionHandler;
    }

    private void updateActions() {
        setLabels(compareType == CompareType.UNSTAGED
                     ? new RevertLabels(this)
                     : new StageLabels(this));
    }

    private void syncSelection() {
        // A null from the source leaves both types as they are.
        CompareType nextCompareType = definedCompareTypeSource.getDefinedCompareType();
        boolean shouldUpdateType = nextCompareType != null && applyCompareType(nextCompareType);
        RepositoryFile previous = (RepositoryFile) getSelection();
        RepositoryFile current = changeNavigator.getCurrentChange();

        // changeChanged means one of these: a file appeared or vanished, the same path now has a
        // different file state or sits in another repository, or a refresh is pending.
        boolean changeChanged = previous == null && current != null || previous != null && current ==
                                null || previous != null && !isSameChangeContent(previous, current) || isRefreshPending();
        // layoutChanged means a file is present before and after, but its staged flag or its
        // unchanged-working-tree flag flipped. An example is a file that was only modified and
        // then gets a hunk staged.
        boolean layoutChanged =
                previous != null && current != null && (IndexState.hasStagedChanges(previous.getIndexState()) != IndexState.hasStagedChanges(
                        current.getIndexState()) ||
                                                        WorktreeState.isUnchanged(previous.getWorkingTreeState()) != WorktreeState.isUnchanged(
                                                                current.getWorkingTreeState()));

        if (!changeChanged && (!layoutChanged && !shouldUpdateType)) {
            return;
        }

        if (current == null) {
            clear();
            return;
        }

        // A content or type change reloads with the defined type preferred. A pure layout change
        // keeps the current type where the file still supports it and does not reload.
        if (changeChanged || shouldUpdateType) {
            this.compareMode = CompareTypePolicy.PREFER_DEFINED;
            reload();
        } else {
            Check.isTrue(layoutChanged);
            this.compareMode = CompareTypePolicy.PREFER_CURRENT;
        }

        // The first display, with no previous file, scrolls to the first change. Otherwise the
        // target depends on whether it is the same file and on the working tree and staged flags
        // before and after.
        ScrollMode direction = previous != null ? computeScrollTarget(
                isSameChange(previous, current), !WorktreeState.isUnchanged(previous.getWorkingTreeState()),
                !WorktreeState.isUnchanged(current.getWorkingTreeState()),
                                                                            !WorktreeState.isUnchanged(previous.getWorkingTreeState()) && IndexState.hasStagedChanges(
                                                                                    previous.getIndexState()),
                                                                            !WorktreeState.isUnchanged(current.getWorkingTreeState()) && IndexState.hasStagedChanges(
                                                                                    current.getIndexState()))
                                         : ScrollMode.TO_FIRST_CHANGE;
        showChange(current, direction);
    }

    private boolean applyCompareType(@NotNull CompareType compareType)  {
        // Returns true only when something changed, which tells the caller to reshow the file.
        if (definedCompareType == compareType && this.compareType == compareType) {
            return false;
        }

        this.definedCompareType = compareType;
        this.compareType = compareType;
        updateVisibility();
        // The choice is persisted and announced so both radio toggles can re-read their selected
        // state.
        compareStateStore.setCompareType(compareType);
        refreshContext.notifyChanged();
        return true;
    }

    private void updateVisibility() {
        // A bar is visible only while the opposite comparison is active, so it offers the switch
        // back. For example, in UNSTAGED mode only the HEAD bar, with its STAGED toggle, shows.
        headControl.setVisible(compareType == CompareType.UNSTAGED);
        workingControl.setVisible(compareType == CompareType.STAGED);

        // The panel is laid out again so hidden bars give up their space.
        panel.layout();
    }

    private static boolean isSameChange(RepositoryFile a, RepositoryFile b) {
        // Repositories are compared with Repositories.isSame here, unlike the identity check in
        // findNextChange.
        return Repositories.isSame(((RepositoryAware) a).getRepository(), ((RepositoryAware) b).getRepository())
               && Objects.equals(a.getPath(), b.getPath());
    }

    private static boolean isSameChangeContent(RepositoryFile a, RepositoryFile b) {
        // True for the same file with the same state from FileStates; a state change of the same
        // file counts as new content.
        return isSameChange(a, b)
               && Objects.equals(FileStates.getState(a), FileStates.getState(b));
    }

    /**
     * Returns def when the file has both staged and working tree changes, and the single matching
     * type when it has only one kind. Returns UNSTAGED for a missing tracked file or for an
     * unversioned file with no index state, and null when there is nothing to compare.
     */
    private static @Nullable CompareType resolveCompareType(RepositoryFile revision, CompareType def) {
        IndexState uncomputed = revision.getIndexState();
        WorktreeState revisionType = revision.getWorkingTreeState();
        boolean hasStagedChanges = IndexState.hasStagedChanges(uncomputed);
        boolean hasCurrentState = false;
        try {
            // Working tree changes count only if the working file exists as a regular file; a path
            // that cannot be converted counts as absent.
            hasCurrentState = Files.isRegularFile(
                    RepoRef.toPath(revision.getWorkingFile()));
        } catch (InvalidPathException ignore) {
        }

        boolean hasChanges = hasCurrentState && WorktreeState.isChanged(revisionType);
        if (hasStagedChanges && hasChanges) {
            return def;
        } else if (hasChanges) {
            return CompareType.UNSTAGED;
        } else if (hasStagedChanges) {
            return CompareType.STAGED;
        } else if (uncomputed == IndexState.UNCHANGED &&
                   revisionType == WorktreeState.MISSING) {
            return CompareType.UNSTAGED;
        } else if (uncomputed == null &&
                   revisionType == WorktreeState.UNVERSIONED) {
            return CompareType.UNSTAGED;
        } else {
            return null;
        }
    }

    @Override
    protected boolean isIgnoredFile(@NotNull Object timestamp) {
        // True for any item while the view is in STAGED mode.
        return isCompareHead((RepositoryFile) timestamp);
    }

    @Override
    protected void restoreState(@NotNull Object ref, @NotNull Object revision) {
        refreshAfterChange((RepositoryFile) ref,
                           (StageableChangeSource) revision);
    }

    @Override
    protected @NotNull Markers resolveSelection(@NotNull Object ref) {
        return getChangeActions((RepositoryFile) ref);
    }

    @Override
    protected @NotNull ChangesSource resolveChanges(@NotNull Object ref) {
        return createChangeSource((RepositoryFile) ref);
    }

    @Override
    protected @NotNull Repository3 resolveFileSystem(@NotNull Object item) {
        return getRepository((RepositoryFile) item);
    }

    @Override
    protected @NotNull PathPrefix getLocation(@NotNull Object item) {
        return getRevisionRef((RepositoryFile) item);
    }

    @NotNull
    PanelDescriptor createPanel(@NotNull String id, @NotNull PanelSelection panelSelection) {
        // The content is built lazily in the given parent with a fresh FormToolkit.
        return new SelectablePanel(id, panelSelection, parent -> createContent(new FormToolkit(), parent));
    }

    public boolean isVisible() {
        // Returns false before the content exists or after its panel is disposed.
        return panel != null && !panel.isDisposed() && panel.isVisible();
    }

    /**
     * The working tree against the index is the view's alternate comparison.
     */
    @NotNull
    public ChangesViewMode getMode() {
        // PRIMARY for HEAD against index, ALTERNATE for index against working tree.
        return compareType == CompareType.UNSTAGED ? ChangesViewMode.ALTERNATE : ChangesViewMode.PRIMARY;
    }
}
