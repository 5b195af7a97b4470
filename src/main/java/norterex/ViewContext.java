/*
 * Bundles the shared services a view needs, among them the repository callback, task runner,
 * session, URL builder, commit cache, executor and UI callbacks, in package-visible final fields
 * set once by the constructor. SideBySidePane and DetailPane read fields such as session,
 * executor, commitCache, uiCallbacks and urlBuilder straight from it.
 */
package norterex;

public class ViewContext {
    final ResultCallback repository;
    final Progress taskRunner;
    final Session session;
    final HostingProvider urlBuilder;
    final CommitCache commitCache;
    final Executor executor;
    final ProgressMonitor uiCallbacks;

    public ViewContext(ResultCallback repository, Progress taskRunner, Session session, HostingProvider urlBuilder, CommitCache commitCache, Executor executor, ProgressMonitor uiCallbacks) {
        this.repository = repository;
        this.taskRunner = taskRunner;
        this.session = session;
        this.urlBuilder = urlBuilder;
        this.commitCache = commitCache;
        this.executor = executor;
        this.uiCallbacks = uiCallbacks;
    }
}
