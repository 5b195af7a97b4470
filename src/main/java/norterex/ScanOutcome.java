package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a refresh found: the refs of the commit net in the ref groups the configuration names, and what the status
 * scan went through.
 */
public final class ScanOutcome {
	@NotNull
	private final Map<String, List<RefName>> groups;
	@Nullable
	private final ScanResult scan;

	private ScanOutcome(@NotNull Map<String, List<RefName>> groups, @Nullable ScanResult scan) {
		this.groups = groups;
		this.scan = scan;
	}

	/**
	 * @param groups the ref groups; a ref falls in the first group whose pattern its name starts with
	 */
	@NotNull
	public static ScanOutcome of(@NotNull CommitNet net, @Nullable ScanResult scan, @NotNull RefSet2 groups) {
		final Map<String, List<RefName>> grouped = new LinkedHashMap<>();
		for (RefName ref : (List<RefName>) Sorting.sort(net.getRefs(), RefOrder.COMPARATOR)) {
			EnvPair group = groups.findLeft(ref);
			if (group == null) {
				group = groups.findRight(ref);
			}
			if (group != null) {
				grouped.computeIfAbsent((String) group.value, pattern -> new ArrayList<>()).add(ref);
			}
		}
		return new ScanOutcome(Collections.unmodifiableMap(grouped), scan);
	}
}
