/*
 * Pairs a path prefix with a rule mode as a value; two rules are equal exactly when both fields
 * match, and ROOT pairs the root prefix with RECURSIVE.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class RepoRule {
	public static final RepoRule ROOT = new RepoRule(PathPrefix.ROOT, RuleMode.RECURSIVE);

	@NotNull
	private final PathPrefix prefix;
	@NotNull
	private final RuleMode mode;

	public RepoRule(@NotNull PathPrefix prefix, @NotNull RuleMode mode) {
		this.prefix = prefix;
		this.mode = mode;
	}

	@Override
	public boolean equals(Object o) {
		if(this == o) {
			return true;
		}
		if(!(o instanceof RepoRule)) {
			return false;
		}
		RepoRule other = (RepoRule)o;
		return this.prefix.equals(other.prefix) && this.mode == other.mode;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal rules hash alike.
		return Objects.hash(this.prefix, this.mode);
	}
}
