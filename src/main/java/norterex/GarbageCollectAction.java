/*
 * Asks the JVM for a garbage collection and logs the used heap (total minus free) before and
 * after, in KB, against the maximum heap, to the norterex.debug logger.
 */
package norterex;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class GarbageCollectAction extends Command {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.debug");

	@Override
	protected void execute() {
		final Runtime runtime = Runtime.getRuntime();
		final long usedBefore = runtime.totalMemory() - runtime.freeMemory();
		System.gc();
		final long usedAfter = runtime.totalMemory() - runtime.freeMemory();
		LOG.info("Garbage collection: used memory " + usedBefore / 1024 + " KB -> " + usedAfter / 1024 + " KB of " + runtime.maxMemory() / 1024 + " KB");
	}
}
