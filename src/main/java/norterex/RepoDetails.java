package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The owner and the name of a repository at a hosting service.
 */
public final class RepoDetails {
	private final String owner;
	private final String name;

	public RepoDetails(@NotNull String owner, @NotNull String name) {
		this.owner = owner;
		this.name = name;
	}

	/**
	 * The details of a full name "owner/name"; a name without owner has an empty owner.
	 */
	@NotNull
	public static RepoDetails parse(@NotNull String fullName) {
		final int slash = fullName.lastIndexOf('/');
		return slash < 0 ? new RepoDetails("", fullName) : new RepoDetails(fullName.substring(0, slash), fullName.substring(slash + 1));
	}

	@NotNull
	public String getOwner() {
		return owner;
	}

	@NotNull
	public String getName() {
		return name;
	}
}
