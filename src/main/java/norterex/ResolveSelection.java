/*
 * Carries out the option the ResolveRunner ended with, for a set of entries in one repository.
 */
package norterex;

import java.util.Collection;

class ResolveSelection
        extends BackgroundTask {
    final ResolveRunner resolver;
    final ServiceContext context;
    final Collection files;
    final RepoLocation repoLocation;
    final ResolveListener listener;
    final ProgressMonitor monitor;
    final TaskName taskName;

    ResolveSelection(ResolveRunner runner, ServiceContext context, Collection files, RepoLocation repoLocation, ResolveListener listener, ProgressMonitor progressMonitor, TaskName taskName) {
        this.resolver = runner;
        this.context = context;
        this.files = files;
        this.repoLocation = repoLocation;
        this.listener = listener;
        this.monitor = progressMonitor;
        this.taskName = taskName;
    }

    @Override
    protected void execute() {
        ResolveOption option = this.resolver.getOption();
        TaskRunner taskRunner = this.context.getTaskRunner();
        // CONFLICT_SOLVER with exactly one file opens a repository context and hands that file to
        // SubmoduleResolver. Every other case, including CONFLICT_SOLVER with several files, goes
        // to ResolveEntries with the runner's stage-after choice and checkModified false.
        if (option == ResolveOption.CONFLICT_SOLVER && this.files.size() == 1) {
            taskRunner.execute((clientFactory, clientFlags, protocolFlags, progressMonitor) -> {
                try (RepoContext repoContext = clientFactory.createClientEnvironment(this.repoLocation)) {
                    return SubmoduleResolver.resolve((RepoRef) this.files.iterator().next(), repoContext, this.listener, taskRunner, progressMonitor);
                }
            });
        } else {
            taskRunner.execute(new ResolveEntries(this.files, option, this.resolver.isStageAfter(), false, this.monitor), this.taskName);
        }

    }
}
