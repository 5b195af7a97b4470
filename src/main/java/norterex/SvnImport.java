/*
 * For each logged revision, runs an SVNKit update with itself as the editor, rebuilding the git
 * tree on top of the previous revision's tree. It then writes one commit per revision whose parent
 * is the previous commit. Open directories are kept on a stack of WorkingTree levels with a
 * parallel path stack: opening a directory pushes onto both, and closeDir pops a level and writes
 * its tree into the parent. Closing the root sets the 'tree' field that becomes the commit's tree.
 * File text is rebuilt from SVN deltas into one shared buffer and stored as a blob in closeFile,
 * so editor calls must arrive nested as SVNKit reports them.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.dircache.DirCacheCheckout;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.io.diff.SVNDeltaProcessor;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

/**
 * Imports the revisions of an SVN location into a new git repository, a commit for each: SVNKit reports a revision's
 * changes to this editor, which applies them to the trees of the revision before.
 */
final class SvnImport implements ISVNEditor {
	private final Repository2 repository;
	private final TreeEditor treeEditor = new TreeEditor();
	/**
	 * One level per open directory, with the root at the bottom.
	 */
	private final Deque<WorkingTree> trees = new ArrayDeque<>();
	/**
	 * Paths of the open non-root directories; the root pushes none, so this holds one entry fewer
	 * than trees.
	 */
	private final Deque<String> paths = new ArrayDeque<>();
	private final SVNDeltaProcessor deltas = new SVNDeltaProcessor();
	/**
	 * New text of the file being changed; reset for each added or delta-changed file.
	 */
	private final ByteArrayOutputStream content = new ByteArrayOutputStream();
	/**
	 * closeFile writes a blob only for this path.
	 */
	@Nullable
	private String changedFile;
	/**
	 * Before an update, the base tree the root is opened on; after the root closes, the newly
	 * written tree.
	 */
	@Nullable
	private ObjectId2 tree;

	private SvnImport(@NotNull Repository2 repository) {
		this.repository = repository;
	}

	/**
	 * Imports the revisions from the first one (null for all), or those after the git-svn-id of an existing HEAD, into the git
	 * repository at target, made where there is none, and checks out the last, on the branch or, with detached, for
	 * {@link #join} to put on the branch.
	 */
	static void run(@NotNull String url, @Nullable Long firstRevision, @NotNull Path target, boolean detached) throws SVNException, IOException, GitAPIException {
		final SVNRepository svn = SVNRepositoryFactory.create(SVNURL.parseURIEncoded(url));
		try {
			final long latest = svn.getLatestRevision();
			try (Git git = Git.init().setDirectory(target.toFile()).call()) {
				final Repository repo = git.getRepository();
				final SvnImport editor = new SvnImport(new Repository2(repo));
				// No HEAD means a new or empty repository, so the import starts from
				// firstRevision.
				ObjectId head = repo.resolve(Constants.HEAD);
				long previous = -1;
				if (head != null) {
					final RevCommit last = repo.parseCommit(head);
					final String message = last.getFullMessage();
					if (!message.contains("\ngit-svn-id: ")) {
						throw new IOException("The HEAD commit has no git-svn-id.");
					}
					// Takes the number after the last '@' of the message: a trailer "git-svn-id:
					// url@42" gives 42.
					previous = Long.parseLong(message.substring(message.lastIndexOf('@') + 1).trim());
					editor.tree = new ObjectId2(last.getTree());
				}
				// The tree before this run, kept as the starting side of the final checkout.
				final ObjectId2 start = editor.tree;
				// Resuming after 42 with latest 45 logs 43 to 45; without a HEAD it starts at
				// firstRevision or 1; with nothing newer the list is empty.
				final Collection<?> entries = previous < latest ? svn.log(new String[] {""}, null, previous >= 0 ? previous + 1 : firstRevision != null ? firstRevision : 1, latest, false, false) : List.of();
				for (Object item : entries) {
					final SVNLogEntry entry = (SVNLogEntry) item;
					final long from = previous;
					svn.update(entry.getRevision(), null, SVNDepth.INFINITY, false, reporter -> {
						// On the first revision the report starts empty, so SVNKit sends full
						// contents; later ones report the previous revision, so only the changes
						// arrive.
						reporter.setPath("", null, from < 0 ? entry.getRevision() : from, SVNDepth.INFINITY, from < 0);
						reporter.finishReport();
					}, editor);
					// Updated so the next update is reported relative to this revision.
					previous = entry.getRevision();
					final String name = entry.getAuthor() != null ? entry.getAuthor() : "(no author)";
					// The e-mail is the author joined with the repository UUID; the date comes
					// from the log entry, in UTC.
					final PersonIdent author = new PersonIdent(name, name + "@" + svn.getRepositoryUUID(true), entry.getDate(), TimeZone.getTimeZone("UTC"));
					final CommitBuilder commit = new CommitBuilder();
					// The root tree written by closeDir during the update just run.
					commit.setTreeId(editor.tree);
					// The very first commit of a new repository gets no parent.
					if (head != null) {
						commit.setParentId(head);
					}
					commit.setAuthor(author);
					commit.setCommitter(author);
					// A later run reads this trailer to find where to resume.
					commit.setMessage((entry.getMessage() != null ? entry.getMessage() : "") + "\n\ngit-svn-id: " + url + "@" + entry.getRevision());
					try (ObjectInserter inserter = repo.newObjectInserter()) {
						// The new commit becomes the parent of the next one and, at the end,
						// HEAD's target.
						head = inserter.insert(commit);
						inserter.flush();
					}
				}
				final StoredConfig config = repo.getConfig();
				config.setString("svn-remote", "svn", "url", url);
				config.save();
				if (!entries.isEmpty()) {
					// Moves the index and working tree from the start tree to the final one; this
					// runs only if at least one revision was imported.
					new DirCacheCheckout(repo, start, repo.lockDirCache(), editor.tree).checkout();
					// With detached, HEAD holds the commit id itself instead of moving the branch
					// it points to.
					final RefUpdate update = repo.updateRef(Constants.HEAD, detached);
					update.setNewObjectId(head);
					update.forceUpdate();
				}
			}
		} finally {
			svn.closeSession();
		}
	}

	/**
	 * Joins the repository's detached HEAD with its branch.
	 */
	static void join(@NotNull Path repository) throws GitException {
		try (Git git = Git.open(repository.toFile())) {
			// setCreateBranch makes the checkout fail when the branch already exists; otherwise
			// the branch is created at the current HEAD and checked out.
			git.checkout().setCreateBranch(true).setName(Constants.MASTER).call();
		} catch (IOException | GitAPIException e) {
			throw new GitException(e.getMessage(), e);
		}
	}

	@NotNull
	private WorkingTree select(@NotNull String path) {
		// The innermost open directory; its entry is chosen by the last path segment, so
		// "a/b/c.txt" selects "c.txt" in the tree of a/b.
		final WorkingTree parent = Check.notNull(trees.peek());
		parent.select(path.substring(path.lastIndexOf('/') + 1));
		return parent;
	}

	private void openChild(@NotNull String path) {
		// The pushed path is popped again by the matching closeDir.
		trees.push(select(path).createChild());
		paths.push(path);
	}

	@Override
	public void targetRevision(long revision) {
	}

	@Override
	public void openRoot(long revision) {
		// The root level is opened on the tree of the previous revision held in 'tree'.
		trees.push(new WorkingTreeWrapper(new TreeIterator(repository, tree), treeEditor, "", false));
	}

	@Override
	public void deleteEntry(String path, long revision) {
		// Deletes the entry from the innermost open directory.
		select(path).delete();
	}

	@Override
	public void absentDir(String path) {
	}

	@Override
	public void absentFile(String path) {
	}

	@Override
	public void addDir(String path, String copyFromPath, long copyFromRevision) {
		openChild(path);
	}

	@Override
	public void openDir(String path, long revision) {
		openChild(path);
	}

	@Override
	public void changeDirProperty(String name, SVNPropertyValue value) {
	}

	@Override
	public void closeDir() {
		// A null id from writeTree puts TreeEntry.MISSING in the parent instead of a tree entry.
		final ObjectId2 id = trees.pop().writeTree();
		// Closing the root pops no path, since the root pushed none; its id becomes the commit
		// tree.
		if (trees.isEmpty()) {
			tree = id;
			return;
		}
		final String path = paths.pop();
		select(path).setEntry(id != null ? new TreeEntry(path.substring(path.lastIndexOf('/') + 1), FileMode2.TREE, id) : TreeEntry.MISSING);
	}

	@Override
	public void addFile(String path, String copyFromPath, long copyFromRevision) {
		// If no delta follows, the buffer stays empty and closeFile stores an empty blob.
		content.reset();
		changedFile = path;
	}

	@Override
	public void openFile(String path, long revision) {
	}

	@Override
	public void changeFileProperty(String path, String propertyName, SVNPropertyValue propertyValue) {
	}

	@Override
	public void applyTextDelta(String path, String baseChecksum) {
		final WorkingTree parent = select(path);
		// A new file is built from an empty base; an existing one from its current content.
		final InputStream base = parent.getEntry().isMissing() ? InputStream.nullInputStream() : parent.getContentFilter().getStream();
		content.reset();
		changedFile = path;
		// The false flag turns off checksum computation while the windows are applied into
		// content.
		deltas.applyTextDelta(base, content, false);
	}

	@Override
	public OutputStream textDeltaChunk(String path, SVNDiffWindow diffWindow) throws SVNException {
		return deltas.textDeltaChunk(diffWindow);
	}

	@Override
	public void textDeltaEnd(String path) {
		deltas.textDeltaEnd();
	}

	@Override
	public void closeFile(String path, String textChecksum) throws SVNException {
		// Files that were only opened, without a delta or an add, are left unchanged.
		if (!path.equals(changedFile)) {
			return;
		}
		try (ObjectInserter inserter = repository.getRepository().newObjectInserter()) {
			final ObjectId blob = inserter.insert(Constants.OBJ_BLOB, content.toByteArray());
			inserter.flush();
			// The blob is entered in the parent under the file's last path segment.
			select(path).setEntry(new TreeEntry(path.substring(path.lastIndexOf('/') + 1), FileMode2.FILE, new ObjectId2(blob)));
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		// Cleared so that a later close of the same path without new content writes nothing.
		changedFile = null;
	}

	@Override
	public SVNCommitInfo closeEdit() {
		return null;
	}

	@Override
	public void abortEdit() {
	}
}
