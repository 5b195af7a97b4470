package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * How the refs of a snapshot are marked in the Log's layout.
 */
public final class RefLayout {
	@NotNull
	private final Map<RefName, RefMark> marks;

	private RefLayout(@NotNull Map<RefName, RefMark> marks) {
		this.marks = Collections.unmodifiableMap(marks);
	}

	/**
	 * The marks of the snapshot's refs; a ref without one is UNKNOWN.
	 */
	@NotNull
	public static RefLayout create(@NotNull RefModel snapshot, @NotNull Map<RefName, RefMark> marks) {
		final Map<RefName, RefMark> all = new HashMap<>();
		for (RefName ref : snapshot.getAllRefs()) {
			all.put(ref, marks.getOrDefault(ref, RefMark.UNKNOWN));
		}
		return new RefLayout(all);
	}
}
