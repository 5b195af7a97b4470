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
	@Nullable
	private PathPrefix path;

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

	void setPath(@NotNull PathPrefix path) {
		this.path = path;
	}

	/**
	 * The path of the tree entry the commit was read from, if it was.
	 */
	@Nullable
	public String getPath() {
		return path != null ? path.asString() : null;
	}

	@NotNull
	public String getFileName() {
		return path != null ? path.name() : hash;
	}

	@NotNull
	public String getRef() {
		return hash;
	}

	@Nullable
	public String getParent() {
		return parentIds.isEmpty() ? null : parentIds.get(0).getHash();
	}

	@Nullable
	public String getAuthor() {
		return authorRef != null ? authorRef.toString() : null;
	}

	@Nullable
	public String getDate() {
		return authorIdent != null ? authorIdent.getTime().toString() : null;
	}

	/**
	 * Who committed, as the header of a commit's details shows it.
	 */
	@Nullable
	public String getRevision() {
		return committerRef != null ? committerRef.toString() : null;
	}
}
