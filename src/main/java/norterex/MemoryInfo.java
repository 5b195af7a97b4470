package norterex;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

import com.sun.management.HotSpotDiagnosticMXBean;

/**
 * The memory of the running application: how much is used and a dump of its heap.
 */
public final class MemoryInfo {
	private static final MemoryInfo INSTANCE = new MemoryInfo();

	private MemoryInfo() {
	}

	@NotNull
	public static MemoryInfo getInstance() {
		return INSTANCE;
	}

	/**
	 * Writes the live objects of the heap to file (in hprof format), replacing a file already there.
	 */
	public void dumpHeap(@NotNull Path file) throws IOException {
		Files.deleteIfExists(file);
		ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(file.toString(), true);
	}

	/**
	 * The bytes of the heap in use now.
	 */
	public long getUsedMemory() {
		final Runtime runtime = Runtime.getRuntime();
		return runtime.totalMemory() - runtime.freeMemory();
	}
}
