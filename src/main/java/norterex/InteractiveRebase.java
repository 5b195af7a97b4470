package norterex;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class InteractiveRebase {
  static final Logger LOG = LoggerFactory.getLogger("interactive-rebase");
  /**
   * Shared by all threads; every read and write of `sessions` and `nextId` happens inside a block
   * synchronized on this map.
   */
  private static final Map<Long, InteractiveRebase> sessions = new HashMap<>();
  private static long nextId = 0;

  public static InteractiveRebase createInteractive(@NotNull RepoContext env,
                                                    @NotNull GitContext rebaseOptions,
                                                    @NotNull GitSettings editorFactory,
                                                    @NotNull RebaseContext context,
                                                    @NotNull ProgressMonitor progress) {
    // Holding the lock makes taking the next id and registering under it one step, so two
    // concurrent creations never get the same id.
    synchronized (sessions) {
      GitRepository2 repository = env.getRepository();
      ItemInfo commitInfo = RepoState.getInfo(env);
      InteractiveRebase rebase = new InteractiveRebaseSession(nextId++, repository.getCommonDirectory(), repository.getLayout(),
        repository.getFileSystem(), context, commitInfo, rebaseOptions, editorFactory, progress);
      sessions.put(rebase.id, rebase);
      return rebase;
    }
  }

  public static InteractiveRebase createExplicit(@NotNull CommitId base, boolean pickFirst, @NotNull RepoContext env,
                                                 @NotNull RebaseContext context) {
    synchronized (sessions) {
      GitRepository2 repository = env.getRepository();
      InteractiveRebase rebase = new ExplicitRebase(nextId++, repository.getCommonDirectory(), repository.getLayout(),
        repository.getFileSystem(), context, base, pickFirst);
      sessions.put(rebase.id, rebase);
      return rebase;
    }
  }

  static InteractiveRebase createFixup(@NotNull CommitId target, @NotNull Set<CommitId> fixups, @NotNull RepoContext env,
                                       @NotNull RebaseContext context) {
    synchronized (sessions) {
      GitRepository2 repository = env.getRepository();
      InteractiveRebase rebase = new FixupRebase(nextId++, repository.getCommonDirectory(), repository.getLayout(),
        repository.getFileSystem(), context, target, fixups);
      sessions.put(rebase.id, rebase);
      return rebase;
    }
  }

  /**
   * Returns null for an id that was never registered or has already been unregistered.
   */
  @Nullable
  public static InteractiveRebase find(long rebaseId) {
    synchronized (sessions) {
      return sessions.get(rebaseId);
    }
  }


  /**
   * Writes one block per plan. An edit plan becomes a single `edit <name>` line. Any other plan
   * writes `pick` for its first commit and `fixup` for each later one, then its exec lines. For
   * example, commits A, B, C give `pick A`, `fixup B`, `fixup C`.
   */
  public static void writeTodo(List<RebasePlan> entries, Path path) throws IOException {
    try (Writer writer = PathUtils.newWriter(path)) {
      for (RebasePlan plan : entries) {
        List<CommitId> commits = plan.getCommits();
        if (plan.isEdit()) {
          // An edit plan must carry exactly one commit; any other count throws instead of writing
          // a partial line.
          if (commits.size() != 1) {
            throw new UncheckedException();
          }
          String line1 = "edit " + commits.get(0).getName() + "\n";
          writer.write(line1);
          continue;
        }

        boolean printed = false;
        for (CommitId commit : commits) {
          String name = printed ? "fixup" : "pick";
          writer.write(name);
          writer.write(' ');
          writer.write(commit.getName());
          writer.write('\n');

          printed = true;
        }

        for (AmendCommandFactory exec : (List<AmendCommandFactory>) plan.getExecs()) {
          String execLine = exec.toCommand(path) + "\n";
          writer.write(execLine);
        }
      }
    }
  }

  private final long id;
  @NotNull
  private final Path directory;
  @NotNull
  private final RepositoryLayout repository;
  @NotNull
  private final GitConfig config;
  private final RebaseContext logger;

  InteractiveRebase(long id, @NotNull Path directory, @NotNull RepositoryLayout repository,
                    @NotNull GitConfig config, @NotNull RebaseContext logger) {
    this.id = id;
    this.directory = directory;
    this.repository = repository;
    this.config = config;
    this.logger = logger;
  }

  public void execute(RevisionSpec startPoint, @Nullable Boolean preserveMerges,
                      ClientFlags flags, Reporter reporter,
                      RepoContext env) throws GitException {
    env.getExecutor().rebase(startPoint, preserveMerges, map -> {
      // On Windows the script path goes through `escapePath`, so separators become forward slashes
      // and other special characters are backslash-escaped before git runs it.
      String cmdName = Scripts.get("irebase");
      if (OsType.isWindows()) {
        cmdName = escapePath(Paths.get(cmdName));
      }
      map.put("GIT_SEQUENCE_EDITOR", cmdName);
      // The id lets the editor step find this session again through `find`.
      map.put("norterex_rebase_id", String.valueOf(id));
    }, reporter, flags);
  }

  public void unregister() {
    synchronized (sessions) {
      sessions.remove(id);
    }
  }

  @Nullable
  protected abstract List<RebasePlan> buildEntries(@NotNull List<PickedCommit> commits);

  public boolean processTodoFile(Path path) throws IOException {
    try (GitRepository gitRepository = GitRepository.open(directory, null, config)) {
      CommitInfoReader todoContext = gitRepository.getCommitInfoReader(TreeWalkFactory.of(gitRepository), WalkFlags.DEFAULT);
      LOG.debug("processing " + path);
      if (PathUtils.fileName(path).equals("git-rebase-todo")) {
        return processTodo(path, gitRepository, todoContext);
      }
      logger.warn("Unexpected file " + path);
      if (PathUtils.fileName(path).equals("COMMIT_EDITMSG")) {
      }
      return false;
    } catch (GitException e) {
      throw new IOException(e);
    }
  }

  public boolean isAborted() {
    return aborted;
  }

  /**
   * Both helpers log to the static logger and also warn through the session's own `RebaseContext`.
   */
  private void logErrorWithCause(String message, Throwable cause) {
    LOG.error(message, cause);
    logger.warn(message);
  }

  private void logError(String message) {
    LOG.error(message);
    logger.warn(message);
  }

  @NotNull
  private String readCommentChar(GitRepository gitRepository) throws GitException {
    ConfigStore configStore = gitRepository.getConfig();
    String commentChar = CommentChars.INSTANCE.read(configStore);
    LOG.info("core.commentChar = " + commentChar);
    if (commentChar.length() != 1) {
      logger.warn("core.commentChar ignored, because multiple characters");
      commentChar = CommentChars.INSTANCE.defaultChar;
    }
    return Check.notNull(commentChar);
  }

  /**
   * Set only when `buildEntries` returns null, and reported by `isAborted`.
   */
  private boolean aborted;

  private boolean processTodo(Path path, GitRepository gitRepository, CommitInfoReader todoContext) throws IOException {
    String commentChar;
    try {
      commentChar = readCommentChar(gitRepository);
    } catch (GitException cause) {
      logErrorWithCause("Could not read repository config", cause);
      return false;
    }

    List<PickedCommit> commits = new ArrayList<>();
    String error = new RebaseLineValidator(this, commentChar, gitRepository, todoContext, commits).parse(path);
    if (error != null) {
      if (error.length() == 0) {
        return true;
      }
      logError(error);
      return false;
    }
    // Nothing to rewrite, so false is returned without marking the session aborted.
    if (commits.isEmpty()) {
      return false;
    }

    List<RebasePlan> entries = buildEntries(commits);

    // A null from the subclass is treated as an abort, unlike the other failures above.
    if (entries == null) {
      aborted = true;
      return false;
    }

    writeTodo(entries, path);
    return true;
  }

  /**
   * Converts the platform separator to '/' and backslash-escapes every other character that
   * `needsEscape` rejects. For example, on Windows `C:\a b` becomes `C:/a\ b`.
   */
  static String escapePath(Path path) {
    String s = PathUtils.toPathString(path);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == File.separatorChar) {
        c = '/';
      }
      if (needsEscape(c)) {
        sb.append('\\');
      }
      sb.append(c);
    }
    return sb.toString();
  }

  /**
   * Accepts ASCII digits, upper- and lower-case letters, and `/ : + - _ . ,`; everything else
   * needs a backslash.
   */
  private static boolean needsEscape(char c) {
    return !(MathUtil.inRange(48L, c, 57L)
      || MathUtil.inRange(65L, c, 90L)
      || MathUtil.inRange(97L, c, 122L)
      || c == '/'
      || c == ':'
      || c == '+'
      || c == '-'
      || c == '_'
      || c == '.'
      || c == ',');
  }

  private static void writeFile(Path path, String s) throws IOException {
    try (Writer out = PathUtils.newWriter(path)) {
      out.write(s);
    }
  }

}
