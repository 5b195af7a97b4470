/*
 * Resolves conflicted entries to the "ours" or "theirs" version, or hands them to a conflict
 * solver. isEnabled checks each selected entry with canApply. run either resolves straight away
 * without staging or first asks whether to stage. resolveWith then queues one
 * ResolveSubmoduleOperation for a single entry, or one ResolveEntries task for several. The static
 * resolve works separately: it narrows the options that all given entries share, rejects mixed
 * repositories, and runs ResolveRunner with labels read from the repository.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResolveConflictAction
        extends ServiceAction {

    /**
     * A multi-entry selection is only considered when its status falls in this set, which holds
     * just UNMERGED.
     */
    private static final Set allowedTypes = EntryStatus.setOf(EntryStatus.UNMERGED);

    private final ResolveMode strategy;

    private final boolean stageable;

    private final boolean promptStage;

    /**
     * Ours and theirs actions can stage; prompted decides whether run asks before staging.
     */
    public static ServiceAction oursAction(boolean prompted, ServiceContext serviceContext) {
        return new ResolveConflictAction(serviceContext, ResolveMode.equalsOurs, true, prompted);
    }

    public static ServiceAction theirsAction(boolean prompted, ServiceContext serviceContext) {
        return new ResolveConflictAction(serviceContext, ResolveMode.equalsTheirs, true, prompted);
    }

    /**
     * The unequal strategy is never stageable and never prompts, so a single conflicted entry
     * disables it and run always resolves without staging.
     */
    public static ServiceAction unequalAction(ServiceContext serviceContext) {
        return new ResolveConflictAction(serviceContext, ResolveMode.unequal, false, false);
    }

    private ResolveConflictAction(ServiceContext serviceContext, ResolveMode strategy, boolean stageable, boolean promptStage) {
        super(serviceContext);
        this.strategy = strategy;
        this.stageable = stageable;
        this.promptStage = promptStage;
    }

    @Override
    public boolean isEnabled(@NotNull ActionEvent e) {
        Selection selection = e.selection();
        Entry entry = selection.getSingle();

        // A single conflicted entry is judged on its own details; any other single entry falls
        // through and is rejected by the isSingle check below.
        if (entry != null && entry.getConflict() != null && entry.getStatus() == EntryStatus.UNMERGED) {
            if (!this.stageable)
                return false;

            ConflictDetails details = entry.getDetails();
            return this.canApply(details != null ? details.getResolveMode() : null, entry.getConflictKind());
        }

        if (selection.isSingle())
            return false;

        if (selection.hasStatusIn(allowedTypes)) {
            boolean changed = false;

            // The canApply results are OR-ed, so one applicable entry among several non-applicable
            // ones is enough to enable the action.
            for (Entry selectedEntry : (Collection<Entry>) selection.getEntries()) {
                EntryInfo info = selectedEntry.getInfo();
                changed |= this.canApply(info != null ? info.getResolveMode() : null, selectedEntry.getConflictKind());
            }

            return changed;
        } else {
            return false;
        }
    }

    @Override
    public void run(@NotNull ActionEvent e) {
        Selection selection = e.selection();
        if (selection.isEmpty()) {
            return;
        }

        // Without a prompt the resolve never stages; with one, the dialog's answer goes to
        // StageChoiceHandler together with this action and the selection.
        if (!this.promptStage) {
            this.resolveWith(false, selection);
        } else {
            PromptDialog promptDialog = new PromptDialog(
                    "resolveStage",
                    "Resolve",
                    "Do you want to stage after resolving?",
                    "Staging tells Git that the conflict has been resolved. Without staging you can try the other resolve option, but the file remains in conflicted state.",
                    "Stage",
                    "Don't Stage",
                    true,
                    false,
                    this.context.getProgressMonitor()
            );
            promptDialog.open(new StageChoiceHandler(this, selection));
        }
    }

    void resolveWith(boolean performStage, Selection selection) {
        TaskName taskName = new TaskName("Resolve");
        TaskRunner taskRunner = this.context.getTaskRunner();
        // A single entry needs a stage to check out, so only ours and theirs are accepted here;
        // the unequal strategy throws UnexpectedTypeException. checkModified is true, so
        // ResolveSubmoduleOperation asks before overwriting a pointer that matches neither side.
        if (selection.isSingle()) {
            Entry entry = Check.check(selection.getSingle());
            EntryStage stageValue;
            if (this.strategy == ResolveMode.equalsOurs) {
                stageValue = EntryStage.OURS;
            } else {
                if (this.strategy != ResolveMode.equalsTheirs) {
                    throw new UnexpectedTypeException(String.valueOf(this.strategy));
                }

                stageValue = EntryStage.THEIRS;
            }

            taskRunner.execute(new ResolveSubmoduleOperation(entry.getRepoRef(), stageValue, performStage, true, this.context.getProgressMonitor()), taskName);
        } else {
            Collection collection = new ArrayList();

            for (Entry entry : (Collection<Entry>) selection.getEntries()) {
                collection.add(entry.getRepoRef());
            }

            // For several entries the strategy maps to a ResolveOption, with unequal becoming
            // CONFLICT_SOLVER, and ResolveEntries runs with checkModified false.
            ResolveOption option;
            if (this.strategy == ResolveMode.equalsOurs)
                option = ResolveOption.OURS;
            else if (this.strategy == ResolveMode.equalsTheirs)
                option = ResolveOption.THEIRS;
            else if (this.strategy == ResolveMode.unequal)
                option = ResolveOption.CONFLICT_SOLVER;
            else
                throw new UnexpectedTypeException();

            taskRunner.execute(new ResolveEntries(collection, option, performStage, true, this.context.getProgressMonitor()), taskName);
        }
    }

    /**
     * Decides whether this strategy still makes sense for one entry. NONE conflicts never qualify.
     * Unequal needs a known resolve mode and a both-modified or both-added conflict. A known mode
     * qualifies only if it differs from the strategy: an entry already resolved to ours leaves
     * theirs enabled but ours disabled. With no mode, ours is blocked only for ADDED_BY_US and
     * theirs only for ADDED_BY_THEM. A null conflict kind passes every check except the unequal
     * one.
     */
    private boolean canApply(@Nullable ResolveMode resolveMode, @Nullable ConflictType conflictKind) {
        if(ConflictType.NONE == conflictKind)
            return false;
        if(ResolveMode.unequal == strategy)
            return  resolveMode != null && (ConflictType.BOTH_MODIFIED == conflictKind || ConflictType.BOTH_ADDED == conflictKind);
        if(resolveMode != null)
            return resolveMode != strategy;
        // resolveMode == null
        return (ResolveMode.equalsOurs == strategy && ConflictType.ADDED_BY_US != conflictKind) ||
                (ResolveMode.equalsTheirs == strategy && ConflictType.ADDED_BY_THEM != conflictKind);
    }

    /**
     * A single entry with a conflict gets the submodule dialog and the method stops there; every
     * other case continues into the shared-option computation.
     */
    public static void resolve(Collection entryList, ServiceContext serviceContext, @NotNull ResolveListener listener) {
        final ProgressMonitor progressMonitor = serviceContext.getProgressMonitor();
        final TaskName taskName = new TaskName("Resolve");
        final Entry singleSelectedEntry;
        if (entryList.size() == 1) {
            singleSelectedEntry = (Entry) entryList.iterator().next();
            if (singleSelectedEntry.getConflict() != null) {
                final ResolveSubmoduleDialog resolveSubmoduleDialog = new ResolveSubmoduleDialog(progressMonitor);
                resolveSubmoduleDialog.open(new ResolveSubmoduleTask(resolveSubmoduleDialog, serviceContext, singleSelectedEntry, progressMonitor, taskName));
                return;
            }
        } else { // entries.size() != 1
            singleSelectedEntry = null;
        }
        // allowedOptions starts with ASIS, OURS and THEIRS, and sideOptions with OURS and THEIRS.
        // Each entry removes what its conflict kind rules out, so only options common to all
        // entries survive. Example: one DELETED_BY_THEM and one DELETED_BY_US entry leave
        // allowedOptions as just ASIS, and a NONE entry removes ASIS and empties sideOptions.
        final Set allowedOptions = new HashSet(Arrays.asList(new ResolveOption[]{
                ResolveOption.ASIS, ResolveOption.OURS, ResolveOption.THEIRS
        }));
        final Set sideOptions = new HashSet(Arrays.asList(new ResolveOption[]{
                ResolveOption.OURS, ResolveOption.THEIRS
        }));
        final Set repoPaths = new HashSet();

        for (Entry entry : (Collection<Entry>) entryList) {
            repoPaths.add(entry.getLocation().getPath());
            ConflictType conflictKind = entry.getConflictKind();
            if (conflictKind == ConflictType.DELETED_BY_THEM) {
                allowedOptions.remove(ResolveOption.OURS);
            } else if (conflictKind == ConflictType.DELETED_BY_US) {
                allowedOptions.remove(ResolveOption.THEIRS);
            } else if (conflictKind == ConflictType.ADDED_BY_US) {
                sideOptions.remove(ResolveOption.OURS);
            } else if (conflictKind == ConflictType.ADDED_BY_THEM) {
                sideOptions.remove(ResolveOption.THEIRS);
            } else if (conflictKind == ConflictType.NONE) {
                allowedOptions.remove(ResolveOption.ASIS);
                sideOptions.remove(ResolveOption.OURS);
                sideOptions.remove(ResolveOption.THEIRS);
            }
        }
        // CONFLICT_SOLVER is added after the loop for a single entry, so a single-entry call never
        // reaches the no-common-resolution error.
        if (singleSelectedEntry != null) {
            allowedOptions.add(ResolveOption.CONFLICT_SOLVER);
        }
        if (allowedOptions.isEmpty()) {
            Dialogs.showError("sgResolveNoCommonResolution", Messages.getResources(), "There are no common resolutions possible for the selected files.", "Please resolve the files either one-by-one or by only selecting files of the same conflict-type.", false, progressMonitor);
        } else if (repoPaths.size() != 1) {
            Dialogs.showError("sgResolveCantResolveFromDifferentRepositories", Messages.getResources(), "Can't resolve files from different repositories at once.", "Please resolve files from one repository after another.", false, progressMonitor);
        } else {
            final RepoLocation repoLocation = new RepoLocation((Path) repoPaths.iterator().next());
            // The labels are built first, inside a repository context that is closed before the
            // returned step runs. That step then collects each entry's RepoRef and runs
            // ResolveRunner with ResolveSelection.
            serviceContext.getTaskRunner().execute((ClientCallable) (clientFactory, clientFlags, protocolFlags, progressMonitor2) -> {
                ResolveLabels resolveLabels;
                try (RepoContext repoContext = clientFactory.createClientEnvironment(repoLocation)) {
                    resolveLabels = ResolveLabels.create(listener, repoContext.getRepository());
                }

                return (innerMonitor) -> {
                    Collection collection = new ArrayList();

                    for (Entry entry : (Collection<Entry>) entryList) {
                        collection.add(entry.getRepoRef());
                    }

                    ResolveRunner resolveRunner = new ResolveRunner(resolveLabels, allowedOptions, sideOptions, innerMonitor);
                    resolveRunner.run(new ResolveSelection(resolveRunner, serviceContext, collection, repoLocation, listener, progressMonitor, taskName));
                };
            });
        }

    }
}
