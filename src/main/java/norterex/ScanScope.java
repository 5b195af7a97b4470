package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The parts of the working tree a scan covers.
 */
public final class ScanScope {
	private final List<PathRange> ranges;

	public ScanScope(@NotNull Collection<PathRange> ranges) {
		this.ranges = List.copyOf(ranges);
	}

	@NotNull
	public List<PathRange> getRanges() {
		return ranges;
	}
}
