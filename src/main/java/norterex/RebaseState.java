package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.eclipse.jgit.lib.RepositoryState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RebaseState {
    private static final Logger log = LoggerFactory.getLogger("norterex.core.rebase");

    private final CommitId origHead;
    private final CommitId rewritten;
    @Nullable
    private final CommitId onto;
    @Nullable
    private final CommitId edited;
    /**
     * True only for interactive sessions that have the norterex-edit-all marker; continueRebase
     * uses it to repeat --continue.
     */
    private final boolean editAll;
    @Nullable
    private final List todoList;
    @Nullable
    private final List doneList;
    /**
     * Zero-based index of the next commit in apply sessions. It is Integer.MAX_VALUE for merge and
     * interactive sessions, or when the next file is missing or unreadable.
     */
    private final int index;
    private final String headName;
    private final CommitInfo branch;
    private final boolean interactiveRebase;
    private final RebaseMode mode;
    private final String message;

    @Nullable
    public static String readFile(Path file) throws GitException {
        // A missing file or a directory yields null rather than an error. The content is trimmed,
        // so trailing newlines are dropped.
        if (!Files.isRegularFile(file)) {
            return null;
        }

        try {
            return Files.readString(file).trim();
        } catch (IOException ex) {
            throw new GitException(ex);
        }
    }

    @Nullable
    public static RebaseState findRebaseState(GitRepository2 repository) {
        try {
            RepositoryState repositoryState = repository.getRepository().getRepositoryState().getState();
            // Any other repository state, including no rebase at all, yields null.
            if (repositoryState == RepositoryState.REBASING_REBASING) {
                return createApplyState(repository);
            } else if (repositoryState == RepositoryState.REBASING_MERGE) {
                return createMergeState(repository);
            } else if (repositoryState == RepositoryState.REBASING_INTERACTIVE) {
                return createInteractiveState(repository);
            }
        } catch (GitException ex) {
            // Errors are only logged, so callers see null both for a failed read and for no
            // rebase.
            log.error(ex.getMessage());
        }

        return null;
    }

    /**
     * The markers are read back by createInteractiveState: norterex-split selects split mode and
     * norterex-edit-all sets editAll. The rebase-merge directory must already exist, and a marker
     * that already exists makes createFile fail; both cases are rethrown as GitException.
     */
    public static void createMarkerFiles(boolean split, boolean editAll, Path adminDir) throws GitException {
        if (split) {
            createMarkerFile(adminDir, "rebase-merge/norterex-split");
        }
        if (editAll) {
            createMarkerFile(adminDir, "rebase-merge/norterex-edit-all");
        }
    }

    private RebaseState(@Nullable CommitId origHead, @Nullable CommitId rewritten, @Nullable CommitId onto,
                        @Nullable CommitId edited, boolean editAll, @Nullable List todoList, @Nullable List doneList,
                        int index, @Nullable String headName, @Nullable CommitInfo branch,
                        boolean interactiveRebase, @NotNull RebaseMode mode, @Nullable String message) {
        this.origHead = origHead;
        this.rewritten = rewritten;
        this.onto = onto;
        this.edited = edited;
        this.editAll = editAll;
        this.todoList = todoList;
        this.doneList = doneList;
        this.index = index;
        this.headName = headName;
        this.branch = branch;
        this.interactiveRebase = interactiveRebase;
        this.mode = mode;
        this.message = message;
    }

    @Nullable
    public CommitId getOrigHead() {
        return origHead;
    }

    @Nullable
    public CommitId getRewritten() {
        return rewritten;
    }

    @Nullable
    public CommitId getOnto() {
        return onto;
    }

    @Nullable
    public CommitId getEdited() {
        return edited;
    }

    public boolean isEditAll() {
        return editAll;
    }

    @Nullable
    public String getHeadName() {
        return headName;
    }

    @Nullable
    public CommitInfo getBranch() {
        return branch;
    }

    public boolean isInteractiveRebase() {
        return interactiveRebase;
    }

    @NotNull
    public RebaseMode getMode() {
        return mode;
    }

    /**
     * Returns the full todo list with remaining commits.
     */
    @Nullable
    public List getTodoList() {
        return todoList != null ? Collections.unmodifiableList(todoList) : null;
    }

    /**
     * Returns the list of commits, which are already handled in the current rebase session.
     */
    @Nullable
    public List getDoneList() {
        return doneList != null ? Collections.unmodifiableList(doneList) : null;
    }

    public int getIndex() {
        return index;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    private static void createMarkerFile(Path adminDir, String name) throws GitException {
        Path file = adminDir.resolve(name);
        try {
            Files.createFile(file);
        } catch (Exception ex) {
            throw new GitException("Failed to create " + file, ex);
        }
    }

    private static RebaseState createApplyState(GitRepository2 repository) throws GitException {
        final GitRepository repo = repository.getRepository();
        final Path rebaseApplyDir = repo.getGitDirPath().resolve("rebase-apply");

        CommitId origHead = GitRepository2.readHeadCommit(rebaseApplyDir.resolve("orig-head"), repo);
        CommitId origCommit = GitRepository2.readHeadCommit(rebaseApplyDir.resolve("original-commit"), repo);
        CommitId onto = GitRepository2.readHeadCommit(rebaseApplyDir.resolve("onto"), repo);
        CommitId rewritten = readRewrittenCommit(rebaseApplyDir.resolve("rewritten"), repo);
        String headName = readFile(rebaseApplyDir.resolve("head-name"));
        // The branch is looked up only when original-commit yields an id.
        CommitInfo branch = origCommit != null ? repository.getRevCommit(origCommit) : null;
        int idx = 0;
        // Example: next containing 3 gives index 2. A missing or non-numeric next makes parseInt
        // throw, so the index stays Integer.MAX_VALUE.
        int nextIdx = Integer.MAX_VALUE;

        try {
            // "next" holds the 1-based index of the commit to be applied next
            nextIdx = Integer.parseInt(ShellSplitter.nullToEmpty(readFile(rebaseApplyDir.resolve("next")))) - 1;
        } catch (NumberFormatException ignore) {
        }

        String message = readMessage(rebaseApplyDir);

        return new RebaseState(origHead, rewritten, onto, null, false, null, null, nextIdx, headName, branch, false,
                RebaseMode.apply, message);
    }

    private static RebaseState createMergeState(GitRepository2 repository) throws GitException {
        final GitRepository repo = repository.getRepository();
        final Path rebaseMergeDir = repo.getGitDirPath().resolve("rebase-merge");

        CommitId origHead = GitRepository2.readHeadCommit(rebaseMergeDir.resolve("orig-head"), repo);
        CommitId origCommit = GitRepository2.readHeadCommit(rebaseMergeDir.resolve("original-commit"), repo);
        CommitId onto = GitRepository2.readHeadCommit(rebaseMergeDir.resolve("onto"), repo);
        CommitId rewritten = readRewrittenCommit(rebaseMergeDir.resolve("rewritten"), repo);
        String headName = readFile(rebaseMergeDir.resolve("head-name"));
        CommitInfo branch = origCommit != null ? repository.getRevCommit(origCommit) : null;
        String message = readMessage(rebaseMergeDir);

        // Merge sessions read the same files from rebase-merge but have no index and no lists.
        return new RebaseState(origHead, rewritten, onto, null, false, null, null,
                Integer.MAX_VALUE, headName, branch, false, RebaseMode.merge, message);
    }

    private static RebaseState createInteractiveState(GitRepository2 repository) throws GitException {
        final GitRepository repo = repository.getRepository();
        final Path rebaseMergeDir = repo.getGitDirPath().resolve("rebase-merge");

        CommitId origHead = GitRepository2.readHeadCommit(rebaseMergeDir.resolve("orig-head"), repo);
        CommitId origCommit = GitRepository2.readHeadCommit(rebaseMergeDir.resolve("original-commit"), repo);

        if (origCommit == null) {
            // Without original-commit, the commit recorded in stopped-sha is used as the current
            // commit.
            origCommit = findStoppedCommit(repository);
        }

        CommitId onto = GitRepository2.readHeadCommit(rebaseMergeDir.resolve("onto"), repo);
        CommitId edited = findAmendedCommit(origHead, onto, rebaseMergeDir, repository);
        RebaseMode mode = RebaseMode.interactive;
        // An amended commit means the session edits a single commit; the split marker then chooses
        // between split and modify.
        if (edited != null) {
            if (Files.isRegularFile(rebaseMergeDir.resolve("norterex-split"))) {
                mode = RebaseMode.split;
            } else {
                mode = RebaseMode.modify;
            }
        }
        boolean editAll = Files.isRegularFile(rebaseMergeDir.resolve("norterex-edit-all"));

        List todoList = readTodoList("git-rebase-todo", repository);
        List doneList = null;
        try {
            doneList = readTodoList("done", repository);
        } catch (GitException ex) {
            // failing to read the "done" list is not a problem
            log.warn(ex.getMessage());
        }

        if (todoList != null) {
            if (origCommit != null) {
                if (mode != RebaseMode.modify && mode != RebaseMode.split && !todoList.contains(origCommit)) {
                    // the current commit belongs at the head of the todo list
                    todoList.add(0, origCommit);
                }

                // the 'done' list must not contain the current commit
                if (doneList != null && mode != RebaseMode.modify) {
                    doneList.remove(origCommit);
                }
            }
        } else {
            doneList = null;
        }

        CommitId rewritten = readRewrittenCommit(rebaseMergeDir.resolve("rewritten"), repo);
        String headName = readFile(rebaseMergeDir.resolve("head-name"));
        CommitInfo branch = origCommit != null ? repository.getRevCommit(origCommit) : null;
        String message = readMessage(rebaseMergeDir);

        // Interactive sessions always report interactiveRebase as true and carry no index.
        return new RebaseState(origHead, rewritten, onto, edited, editAll, todoList, doneList,
                Integer.MAX_VALUE, headName, branch, true, mode, message);
    }

    @Nullable
    private static String readMessage(Path adminDir) throws GitException {
        return readFile(adminDir.resolve("message"));
    }

    @Nullable
    private static CommitId findAmendedCommit(@Nullable CommitId origHead, @Nullable CommitId onto, @NotNull Path adminDir, @NotNull GitRepository2 repository) throws GitException {
        // Both ends are required; if either is missing, no amended commit is reported.
        if (origHead == null || onto == null) return null;

        CommitId amendedCommitId = GitRepository2.readHeadCommit(adminDir.resolve("amend"), repository.getRepository());
        if (amendedCommitId == null) return null;

        // collect the first-parent history from origHead down to (excluding) onto
        List commitHistory = new ArrayList();
        CommitId commitId = origHead;
        while (!Objects.equals(commitId, onto)) {
            CommitInfo commit = repository.getRevCommit(commitId);
            List parents = commit.getParents();
            if (parents.isEmpty()) {
                // reached a root commit without meeting onto
                commitHistory.clear();
                break;
            }
            commitHistory.add(commitId);
            commitId = (CommitId) parents.get(0);
        }

        // the oldest commit of the range must be the amended one
        if (commitHistory.size() == 0) {
            return null;
        }
        // History is stored newest first, so removing the last element takes the oldest commit.
        CommitId lastCommitId = (CommitId) commitHistory.remove(commitHistory.size() - 1);
        if (!Objects.equals(lastCommitId, amendedCommitId)) {
            return null;
        }

        // get remaining commits
        List todoList = readTodoList("git-rebase-todo", repository);
        if (todoList == null) return null;
        for (CommitId todoCommit : (List<CommitId>) todoList) {
            if (commitHistory.isEmpty()) {
                return null;
            }
            // the todo list must match the remaining commits, oldest first
            lastCommitId = (CommitId) commitHistory.remove(commitHistory.size() - 1);
            if (!lastCommitId.equals(todoCommit)) {
                return null;
            }
        }
        return commitHistory.isEmpty() ? amendedCommitId : null;
    }

    @Nullable
    private static CommitId readRewrittenCommit(Path file, GitRepository repo) throws GitException {
        // An absent rewritten file gives null without an error.
        if (!Files.isRegularFile(file)) {
            return null;
        }

        try {
            CommitId commitId = null;
            String line;
            try (BufferedReader reader = Files.newBufferedReader(file)) {
                // Every non-blank line must hold exactly two space-separated words, and only the
                // first is parsed. Each line overwrites the previous id, so the last line's commit
                // is the one resolved.
                while ((line = reader.readLine()) != null) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    List words = ShellSplitter.split(line, " ", false);
                    if (words.size() != 2) {
                        throw new IOException("Invalid rewritten file '" + PathUtils.displayName(file) + "'");
                    }
                    try {
                        commitId = CacheIds.parseCommitId((String) words.get(0));
                    } catch (GitException ex) {
                        // The parse error is replaced by a message that names the file.
                        throw new GitException(PathUtils.displayName(file) + " contains invalid SHA.");
                    }
                }
            }

            return GitRepository.resolveInRepository(commitId, repo);
        } catch (IOException ex) {
            throw new GitException(ex);
        }
    }

    @Nullable
    private static CommitId findStoppedCommit(GitRepository2 repository) throws GitException {
        Path stoppedCommitFile = repository.getRepository().getGitDirPath().resolve("rebase-merge")
                .resolve("stopped-sha");
        if (!Files.isRegularFile(stoppedCommitFile)) return null;

        String commitName = readFile(stoppedCommitFile);
        if (commitName == null) return null;

        // The trimmed content of stopped-sha is resolved as a commit name by the repository.
        return repository.resolveCommitName(commitName);
    }

    @Nullable
    private static List readTodoList(String who, GitRepository2 repository) throws GitException {
        Path file = repository.getRepository().getGitDirPath().resolve("rebase-merge").resolve(who);
        if (!Files.isRegularFile(file)) {
            return null;
        }

        String commentChar = repository.getConfig().getString("core", null, "commentChar");
        if (commentChar == null || "auto".equals(commentChar)) {
            commentChar = "#";
        }

        try {
            List commitIds = new ArrayList();
            TodoListReader parser = new TodoListReader(commentChar, repository, commitIds);
            String error = parser.parse(file);
            // A single unresolvable item discards the whole list: null is returned, never a
            // partial result.
            if (error == null) {
                return commitIds;
            }

            log.info("'" + who + "'-list not processed (it's probably a --rebase-merge list). Error: \"" + error
                    + "\"");
            return null;
        } catch (IOException ex) {
            throw new GitException(ex);
        }
    }
}
