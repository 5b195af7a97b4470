/*
 * Value key for a pull request; two keys are equal when both owner and number match.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A pull request by its repository and number.
 */
public final class PullRequestKey {
	private final PullRequestRef owner;
	private final int number;

	public PullRequestKey(@NotNull PullRequestRef owner, int number) {
		this.owner = owner;
		this.number = number;
	}

	@NotNull
	public PullRequestRef getOwner() {
		return owner;
	}

	public int getNumber() {
		return number;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PullRequestKey && ((PullRequestKey) obj).owner.equals(owner) && ((PullRequestKey) obj).number == number;
	}

	@Override
	public int hashCode() {
		// Consistent with equals. For example, an owner hash of 10 and number 7 give 10 * 31 + 7 =
		// 317.
		return owner.hashCode() * 31 + number;
	}

	@Override
	public String toString() {
		// Uses the owner's repository name, for example "web#42".
		return owner.getName() + "#" + number;
	}
}
