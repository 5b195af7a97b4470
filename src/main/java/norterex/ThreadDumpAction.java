/*
 * Writes a dump of every live thread (its name, state, awaited lock and stack) to the debug logger
 * as one info message.
 */
package norterex;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ThreadDumpAction extends Command {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.debug");

	@Override
	protected void execute() {
		final StringBuilder dump = new StringBuilder("Thread dump:");
		// Both flags ask the JVM to include locked monitors and synchronizers, though only the
		// lock name and the frames are written.
		for (ThreadInfo thread : ManagementFactory.getThreadMXBean().dumpAllThreads(true, true)) {
			dump.append("\n\"").append(thread.getThreadName()).append("\" ").append(thread.getThreadState());
			if (thread.getLockName() != null) {
				dump.append(" on ").append(thread.getLockName());
			}
			for (StackTraceElement frame : thread.getStackTrace()) {
				dump.append("\n\tat ").append(frame);
			}
		}
		LOG.info(dump.toString());
	}
}
