package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.Nullable;

/**
 * Whether a name can stand for a commit: a full object id or a name git accepts for a ref.
 */
public final class RefValidator {
	private RefValidator() {
	}

	public static boolean isValid(@Nullable RefName name) {
		if (name == null || name.getFullName().isEmpty()) {
			return false;
		}
		final String fullName = name.getFullName();
		return ObjectId.isId(fullName) ? !ObjectId.zeroId().name().equals(fullName) : Repository.isValidRefName(fullName);
	}
}
