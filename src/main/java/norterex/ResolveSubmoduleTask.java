/*
 * Turns the ResolveSubmoduleDialog choice into a ResolveSubmoduleOperation when executed.
 */
package norterex;

class ResolveSubmoduleTask
        extends BackgroundTask {

    final ResolveSubmoduleDialog owner;
    final ServiceContext context;
    final Entry conflict;
    final ProgressMonitor scope;
    final TaskName taskName;

    ResolveSubmoduleTask(ResolveSubmoduleDialog resolveSubmoduleDialog, ServiceContext context, Entry entry, ProgressMonitor progressMonitor, TaskName taskName) {
        this.owner = resolveSubmoduleDialog;
        this.context = context;
        this.conflict = entry;
        this.scope = progressMonitor;
        this.taskName = taskName;
    }

    @Override
    protected void execute() {
        // "theirs" checks out the THEIRS stage, while null skips the checkout. Staging is always
        // on here, and the overwrite confirmation is always off.
        EntryStage mode;
        if (this.owner.isTheirsSelected())
            mode = EntryStage.THEIRS;
        else
            mode = null;

        this.context.getTaskRunner().execute(new ResolveSubmoduleOperation(this.conflict.getRepoRef(), mode, true, false, this.scope), this.taskName);
    }
}
