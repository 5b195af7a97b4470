package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Log tab's job queue: the jobs of the tab's actions run one after the other in the tab's command queue, with
 * the clients of the tab's client factory; their progress goes to the Output panel, and a failed job's error is shown.
 */
final class LogDispatcher implements JobQueue, TaskScheduler, ServiceFactory {
	@NotNull
	private final Progress queue;
	@NotNull
	private final ClientFactory clientFactory;
	@NotNull
	private final Reporter output;

	LogDispatcher(@NotNull Progress queue, @NotNull ClientFactory clientFactory, @NotNull Reporter output) {
		this.queue = queue;
		this.clientFactory = clientFactory;
		this.output = output;
	}

	@Override
	public void submit(@NotNull TaskFactory task) {
		this.queue.submitTask((clientFlags, protocolFlags) -> {
			try {
				return task.run(this.clientFactory, clientFlags, protocolFlags, this.output);
			} catch (GitException ex) {
				return monitor -> ErrorHandler.show(ex, false, monitor);
			}
		});
	}

	@Override
	public void submit(@NotNull TaskBody task, @NotNull TaskName name) {
		this.queue.submitTask(new TaskBody() {
			@Override
			public TaskResult run(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws TaskException {
				return task.run(clientFlags, protocolFlags);
			}

			@Override
			@NotNull
			public String getName() {
				return name.getName();
			}
		});
	}

	@Override
	public void schedule(@NotNull TaskBody task) {
		this.queue.submitTask(task);
	}
}
