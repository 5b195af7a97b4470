/*
 * Runs each submitted task asynchronously on the supplied executor, always with the default client
 * and protocol flags, and forwards a non-null result to a result channel built from the current
 * settings mode. The channel is created once in the constructor and exposed through
 * getTaskResults, so every task submitted to one runner reports to the same listener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class BackgroundTaskRunner implements Progress {
    private final Listener2 taskResults;
    private final Executor executor;

    public BackgroundTaskRunner(Executor executor) {
        this.taskResults = new ResultChannelImpl(Environment.getSettings().getMode());
        this.executor = executor;
    }

    @Override
    public void submitTask(@NotNull TaskBody task) {
        this.executor.execute(() -> {
            TaskResult result = null;

            // A task that throws TaskException leaves result null, so nothing is reported for it;
            // the null check below also drops tasks that simply return null.
            try {
                result = task.run(ClientFlags.DEFAULT, ProtocolFlags.DEFAULT);
            } catch (TaskException ignored) {
            }

            if (result != null) {
                this.taskResults.onResult(result);
            }

        });
    }

    public Listener2 getTaskResults() {
        return this.taskResults;
    }
}
