package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the Log shows of a commit: its hash, subject, parents, author and committer.
 */
public final class CommitInfo {
	private final String hash;
	private final String subject;
	private final List<CommitId> parentIds;
	@Nullable
	private final AuthorIdent authorIdent;
	@Nullable
	private final UserRef authorRef;
	@Nullable
	private final UserRef committerRef;
	@Nullable
	private final String email;
	@Nullable
	private HostingSettings settings;
	@Nullable
	private CommitId treeId;
	@Nullable
	private String message;

	public CommitInfo(@NotNull String hash, @NotNull String subject, @NotNull List<CommitId> parentIds, @Nullable AuthorIdent authorIdent, @Nullable UserRef authorRef, @Nullable UserRef committerRef, @Nullable String email) {
		this.hash = hash;
		this.subject = subject;
		this.parentIds = List.copyOf(parentIds);
		this.authorIdent = authorIdent;
		this.authorRef = authorRef;
		this.committerRef = committerRef;
		this.email = email;
	}

	/**
	 * A commit read from a repository, with the id of its tree.
	 */
	public CommitInfo(@NotNull String hash, @NotNull CommitId treeId, @NotNull String subject, @NotNull List<CommitId> parentIds, @Nullable AuthorIdent authorIdent, @Nullable UserRef authorRef, @Nullable UserRef committerRef, @Nullable String email) {
		this(hash, subject, parentIds, authorIdent, authorRef, committerRef, email);
		this.treeId = treeId;
	}

	/**
	 * The entry of a hosting account: its name stands as the subject.
	 */
	public CommitInfo(@NotNull String name, @NotNull HostingSettings settings) {
		this("", name, List.of(), null, null, null, null);
		this.settings = settings;
	}

	@NotNull
	public String getName() {
		return subject;
	}

	@Nullable
	public HostingSettings getSettings() {
		return settings;
	}

	@NotNull
	public String getHash() {
		return hash;
	}

	/**
	 * The full message where the commit was read with it, else the subject.
	 */
	@NotNull
	public String getMessage() {
		return message != null ? message : subject;
	}

	void setMessage(@NotNull String message) {
		this.message = message;
	}

	@NotNull
	public CommitObject getCommitObject() {
		return new CommitObject(CacheIds.parse(hash));
	}

	@NotNull
	public String getSubject() {
		return subject;
	}

	@NotNull
	public List<CommitId> getParentIds() {
		return parentIds;
	}

	@NotNull
	public List<CommitId> getParents() {
		return getParentIds();
	}

	@Nullable
	public AuthorIdent getAuthorIdent() {
		return authorIdent;
	}

	@Nullable
	public UserRef getAuthorRef() {
		return authorRef;
	}

	@Nullable
	public UserRef getCommitterRef() {
		return committerRef;
	}

	@Nullable
	public String getEmail() {
		return email;
	}

	@NotNull
	public CommitId getCommitId() {
		return CacheIds.parse(hash);
	}

	@NotNull
	public CommitId getId() {
		return getCommitId();
	}

	@NotNull
	public CommitId getTreeId() {
		return Check.notNull(treeId);
	}

	/**
	 * The id of the commit's tree as a list; empty for an entry not read from a repository.
	 */
	@NotNull
	public List<CommitId> getTreeIds() {
		return treeId != null ? List.of(treeId) : List.of();
	}
}
