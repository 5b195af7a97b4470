package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Other refs of the Log: refs under "refs/" that are neither branches, remote-tracking
 * branches nor tags, such as "refs/notes/commits" or "refs/pull/1/head".
 */
public final class OtherRefs {
	private OtherRefs() {
	}

	public static boolean isOther(@NotNull RefName name) {
		return name.isFullRef() && !name.isBranch() && !name.isRemote(true) && !name.isTag();
	}
}
