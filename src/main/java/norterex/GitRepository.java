/*
 * Wraps a JGit FileRepository for use from one thread. A ThreadGuard is bound to the constructing
 * thread, and a lazily created ObjectReader and RevWalk are reused by the instance methods until
 * close releases them. Static helpers open and validate repositories, layer the JGit, system and
 * user configs, read blobs and files through tree lookups, write blobs and commits, move refs and
 * parse reflog files. For partial clones, readObject calls ensureObjects to fetch what is missing
 * first, and runPartialCloneAware can switch on-demand fetching off. init applies process-wide
 * JGit window-cache and rename-detection settings.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;
import com.miratra.q.core.prop.QPropDescI;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.eclipse.jgit.diff.DiffConfig;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.errors.AmbiguousObjectException;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.errors.CorruptObjectException;
import org.eclipse.jgit.errors.InvalidObjectIdException;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.errors.NoWorkTreeException;
import org.eclipse.jgit.internal.JGitText;
import org.eclipse.jgit.internal.storage.file.FileRepository;
import org.eclipse.jgit.lib.AbbreviatedObjectId;
import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.BaseRepositoryBuilder;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.ObjectStream;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.merge.StrategyResolve;
import org.eclipse.jgit.merge.ThreeWayMerger;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevTag;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.storage.file.WindowCacheConfig;
import org.eclipse.jgit.storage.file.WindowCacheStats;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.GitDateFormatter;
import org.eclipse.jgit.util.IO;
import org.eclipse.jgit.util.RawParseUtils;
import org.eclipse.jgit.util.SystemReader;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * In contrast to JGit's {@link Repository}, this class is thread-confined and should not cross thread borders! Certain
 * objects (e.g. {@link #getObjectReader ObjectReader} and {@link FileLookup}) are stateful.
 */
public class GitRepository implements Closeable {

  /**
   * Memory mapping of pack files needs both this environment default and the useMmap property to
   * be true; init combines them with a logical AND.
   */
  private static final boolean useMmapForPackFiles = EnvDefaults.getBoolean("core.jgit.useMmapForPackFiles", false);

  private static final Logger LOG = LoggerFactory.getLogger("norterex.core");

  /**
   * runPartialCloneAware reads this only when the caller passes null for onDemand. With the
   * default false, the repository is wrapped so that promisor fetching is disabled.
   */
  private static final BooleanProperty fetchTreesOnDemandProp = new @QPropDescB(key = "core.partialClone.fetchTreesOnDemand", def = false, needsRestart = false, desc = "For partial clones, by default, NorteRex will not fetch missing trees but simply fail for performance reasons. *Warning!* Changing this property to `true` will force to perform these operations but execution time may be extremely long. Instead, it's strongly recommended to re-clone the repository with all trees present.") FetchTreesOnDemandPropBuilder();

  public static final String ZERO_ID_NAME = ObjectId.zeroId().name();

  public static final CommitId EMPTY_BLOB_ID = CacheIds.of(Constants.EMPTY_BLOB_ID);

  /**
   * Evaluated once when the class loads, so later changes to the property do not reach init.
   */
  private static boolean useMmap = new @QPropDescB(key = "core.jgit.useMmap", def = true, desc = "This option specifies whether to use memory-mapped files to speed up low-level access to Git files") UseMmapPropBuilder().build();

  public static void init() {
    // The property is in megabytes and is converted to bytes below. The default 50 gives 50 * 1024
    // * 1024 = 52,428,800. At the declared maximum of 2000, the product is 2,097,152,000, which
    // still fits in an int.
    int fileThreshold = new @QPropDescI(key = "core.jgit.streamFileThreshold", min = 50, max = 2000, def = 50, desc = "This option roughly specifies the maximum Git object size (in MB) to be loaded directly into memory. This helps to avoid out-of-memory-errors, but on the other hand certain operations may become slow. This value may be used to tune performance, but it should be chosen with care!", alternates = "core.jgit.streamFileTreshold,core.jgit.stream-file-treshold") StreamThresholdPropBuilder().getValue();
    // These system properties are set before the WindowCacheConfig below is built and installed.
    System.setProperty("jgit.windowCache.registerMBeanMonitoring", "false");
    System.setProperty("jgit.fs.disallowReadPipe", "true");

    // GitConfig's own initialisation runs before the window cache is configured.
    GitConfig.init();

    WindowCacheConfig cfg = new WindowCacheConfig();
    cfg.setExposeStatsViaJmx(false);
    cfg.setStreamFileThreshold(fileThreshold * 1024 * 1024);
    // Memory mapping is switched on only when both flags are true. For example, useMmap true with
    // the environment default false leaves pack files unmapped.
    cfg.setPackedGitMMAP(useMmapForPackFiles && useMmap);

    // Open-pack debugging is requested only in debug mode; printOpenPacks reports open pack bytes
    // per repository.
    if (DebugFlags.isDebug()) {
      System.setProperty("jgit.debugOpenPacks", "true");
    }

    // install applies this configuration to JGit's process-wide window cache, so it affects every
    // repository opened afterwards, not just one instance.
    cfg.install();

    // Both rename limits are pushed into RenameLimits here. getDiffSource later applies them to
    // each RenameDetector it creates.
    RenameLimits.setFileSizeLimit(new @QPropDescI(key = "core.jgit.similarityFileSizeLimit", def = 1000000, desc = "The detection of renamed files is by default disabled for very large files. Use this option to adjust when a file is considered 'large'. The value should be given in bytes.", alternates = "core.jgit.similarity-file-size-limit") SimilarityFileSizePropBuilder().getValue());
    RenameLimits.setExactRenameMaxMatrixSize(new @QPropDescI(key = "core.jgit.rename.maxMatrixSize", def = 100000000, desc = "Under certain circumstances an expensive rename detection matrix has to be built which is limited in size by this system property.") RenameMatrixPropBuilder().getValue());
  }

  @NotNull
  public static CommitId getTreeId(@NotNull CommitId commitId, @NotNull GitRepository repository) {
    // A fresh CommitInfoReader is built on the repository's shared ObjectReader. When tryRead
    // finds nothing, the given id is returned unchanged instead of failing.
    CommitInfo commitInfo = CommitInfoReader.tryRead(repository.newCommitInfoReader(TreeWalkFactory.of(repository), WalkFlags.DEFAULT), commitId);
    if (commitInfo == null) {
      return commitId;
    }
    return commitInfo.getCommitId();
  }

  @Nullable
  public static CommitId getTreeIdOrNull(@Nullable CommitId commitId, @NotNull GitRepository repository) {
    if (commitId == null) {
      return null;
    } else {
      return getTreeId(commitId, repository);
    }
  }

  /**
   * Runs the work on the repository's objects; a read error is reported as failing the purpose.
   */
  public static <T> T runWith(@NotNull GitRepository repository, @NotNull String purpose, @Nullable ProtocolFlags flags, @NotNull RepositoryFunction<T> function) throws GitException {
    // A cancelled operation is rejected before the function ever sees the repository.
    if (flags != null && flags.isCancelled()) {
      throw new AuthException();
    }
    // Every call gets a new Repository2 over the same FileRepository. Both checked and unchecked
    // I/O failures become a GitException whose message starts with the purpose, e.g. "Failed to
    // run fetch: ...".
    try {
      return function.apply(new Repository2(repository.getRepository()));
    } catch (IOException | UncheckedIOException e) {
      throw new GitException("Failed to run " + purpose + ": " + e.getMessage(), e);
    }
  }

  /**
   * Hands the content of the object to the reader; returns whether the reader's result is true.
   */
  public static boolean readFileStream(@NotNull GitRepository repository, @NotNull CommitId objectId, @NotNull StreamHolder.TypedReader<?> reader) {
    // Uses its own ObjectReader rather than the cached one, and try-with-resources closes both the
    // reader and the stream.
    try (ObjectReader objectReader = repository.getRepository().newObjectReader();
         InputStream stream = objectReader.open(CacheIds.toObjectId(objectId)).openStream()) {
      // Boolean.TRUE.equals makes a null or non-Boolean result from the reader count as false.
      return Boolean.TRUE.equals(reader.consume(stream));
    } catch (IOException | GitException e) {
      throw new UncheckedException(e);
    }
  }

  public static boolean useMmap(@NotNull GitRepository repository, @NotNull CommitId objectId, @NotNull StreamHolder.TypedReader<?> reader) {
    return readFileStream(repository, objectId, reader);
  }

  public static boolean isRootCommit(@NotNull CommitId commitId, @NotNull GitRepository repository) {
    // A short-lived RevWalk is used per call. A commit with zero parents is a root; a missing
    // object surfaces as an UncheckedException.
    try (RevWalk walk = new RevWalk(repository.getRepository())) {
      return walk.parseCommit(CacheIds.toObjectId(commitId)).getParentCount() == 0;
    } catch (IOException e) {
      throw new UncheckedException(e);
    }
  }

  @NotNull
  public DirCache readDirCache() throws GitException {
    try {
      return this.getRepository().readDirCache();
    } catch (IOException e) {
      throw new GitException("Can't read the index of " + this.getRepository().getDirectory(), e);
    }
  }

  @NotNull
  public synchronized TreeCache getTreeCache() {
    // Built on first call and kept for the life of the instance. The synchronized method makes the
    // lazy creation itself a single step.
    if (this.treeCache == null) {
      this.treeCache = new TreeCache(this.getRepository());
    }
    return this.treeCache;
  }

  public static LogSource logSource(GitRepository repository) {
    // The storage is opened for the repository's git directory. The reader side gets a second
    // GitRepository wrapper that shares the same FileRepository, with the default ProcessCommand,
    // bound to the calling thread.
    LogStorage storage = LogStorageFactory.getInstance().openStorage(repository.getRepository().getDirectory().toPath());
    GitRepository logReaderRepository = new GitRepository(repository.getRepository(), ProcessCommand.DEFAULT);
    return new LogSource(storage, LogDataFactory.create(logReaderRepository));
  }

  @Nullable
  public static Object readFile(@NotNull UrlFactory path, @NotNull CommitInfo commit, @NotNull GitRepository repository, @NotNull ThrowingStreamConsumer streamConsumer) throws GitException {
    // Resolves against the commit's tree id and returns null when the path is absent, like the
    // tree-id overload below.
    return readFileInternal(path, commit.getTreeId(), repository, streamConsumer, false);
  }

  @Nullable
  public static Object readFile(@NotNull UrlFactory filePath, @NotNull CommitId treeId, @NotNull GitRepository repository, @NotNull ThrowingStreamConsumer streamConsumer) throws GitException {
    return readFileInternal(filePath, treeId, repository, streamConsumer, false);
  }

  @Nullable
  public static Object readFileRequired(@NotNull UrlFactory filePath, @NotNull CommitId treeId, @NotNull GitRepository repository, @NotNull ThrowingStreamConsumer streamConsumer) throws GitException {
    // checked=true turns an absent path, a path naming a tree, or an unloadable blob into a
    // GitException instead of null.
    return readFileInternal(filePath, treeId, repository, streamConsumer, true);
  }

  @Nullable
  public static DiffResultPair findFile(@NotNull UrlFactory filePath, @NotNull CommitId treeId, @NotNull GitRepository repository) {
    // Searches a single tree with singletonList false, so only index 0 of the lookup is
    // meaningful. A null lookup or a null id at index 0 both mean "not found".
    FileLookup lookup = repository.findFileEntries(filePath, false, treeId);
    if (lookup == null) {
      return null;
    }

    CommitId blobId = lookup.getId(0);
    if (blobId == null) {
      return null;
    }

    return new DiffResultPair(blobId, lookup.getType(0));
  }

  public static boolean isBinaryBlob(@NotNull CommitId blobId, @NotNull GitRepository repository) {
    // readBlobRequired throws when the blob cannot be loaded. The consumer's Boolean from
    // RawText's heuristic is then unboxed.
    return (Boolean)readBlobRequired(repository, blobId, (stream) -> {
      return isBinary(stream);
    });
  }

  @Nullable
  public static Object readBlob(GitRepository repository, CommitId id, @NotNull ThrowingStreamConsumer streamConsumer) {
    // Always passes throwIfNotFound=true, so an unloadable object raises a GitException instead of
    // yielding null.
    return repository.readObject(id, streamConsumer, true);
  }

  @NotNull
  public static Object readBlobRequired(GitRepository repository, CommitId id, @NotNull ThrowingStreamConsumer streamConsumer) {
    Object object = readBlob(repository, id, streamConsumer);
    // Check.check rejects a null consumer result.
    return Check.check(object);
  }

  @NotNull
  @SneakyThrows
  public static CommitId writeBlob(byte[] content, GitRepository repository) {
    // The explicit try/finally closes the inserter; if the body failed, a failure from close is
    // attached as suppressed to the original throwable. Type code 3 is the same code that
    // encodedBlobType and getObjectSize(CommitId) use.
    try {
      ObjectInserter inserter = repository.getRepository().newObjectInserter();
      Throwable throwable = null;

      CommitId blobId;
      try {
        ObjectId id = inserter.insert(3, content);
        // Any null id from the insert is reported as a GitException rather than wrapped in a
        // CommitId.
        if (id == null) {
          throw new GitException("Insert failed.");
        }

        blobId = CacheIds.of(id);
      } catch (Throwable throwable1) {
        throwable = throwable1;
        throw throwable1;
      } finally {
        if (inserter != null) {
          if (throwable != null) {
            try {
              inserter.close();
            } catch (Throwable throwable3) {
              throwable.addSuppressed(throwable3);
            }
          } else {
            inserter.close();
          }
        }

      }

      return blobId;
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }
  }

  public static List<CommitId> getReflogIds(@NotNull RefName ref, @NotNull GitRepository repository) {
    // readReflog returns entries newest first, and each contributes its old id, then its new id.
    // For entries A→B then B→C, the list is [B, C, A, B], so duplicates are kept.
    List<CommitId> ids = new ArrayList();
    Iterator entries = repository.readReflog(ref.getFullName()).iterator();

    while(entries.hasNext()) {
      ReflogEntry reflogEntry = (ReflogEntry)entries.next();
      CommitId oldId = reflogEntry.getOldId();
      CommitId newId = reflogEntry.getNewId();
      if (oldId != null) {
        ids.add(oldId);
      }

      if (newId != null) {
        ids.add(newId);
      }
    }

    return ids;
  }

  /**
   * The commit the ref points to and all its ancestors; none for a ref that does not resolve.
   */
  public static Set<CommitId> reachableCommits(@NotNull RefName ref, @NotNull GitRepository repository) throws GitException {
    // An unresolvable ref yields an empty mutable set instead of an exception.
    final CommitId tip = repository.resolveRevision(ref);
    final Set<CommitId> ids = new HashSet<>();
    if (tip == null) {
      return ids;
    }
    try (RevWalk walk = new RevWalk(repository.getRepository())) {
      // Only ids are collected, so commit bodies are not retained during the walk.
      walk.setRetainBody(false);
      walk.markStart(walk.parseCommit(CacheIds.toObjectId(tip)));
      for (RevCommit commit : walk) {
        // copy() stores a plain ObjectId rather than the RevCommit, which belongs to the walk.
        ids.add(CacheIds.toCommitId(commit.copy()));
      }
    } catch (IOException e) {
      throw new GitException(e);
    }
    return ids;
  }

  public static Set<CommitId> getReferencedIds(GitRepository repository) throws GitException {
    Set<CommitId> knownIds = new HashSet();

    try {
      Iterator refNames = repository.getRefNames().iterator();

      // Every ref except internal ones and refs/stash contributes the non-null old ids of its
      // reflog entries.
      refLoop:
      while(refNames.hasNext()) {
        String name = (String)refNames.next();
        if (!RefName.isInternal(RefName.of(name)) && !name.equals("refs/stash")) {
          Iterator entries = repository.readReflog(name).iterator();

          while(true) {
            while(true) {
              if (!entries.hasNext()) {
                continue refLoop;
              }

              ReflogEntry entry = (ReflogEntry)entries.next();
              CommitId oldId = entry.getOldId();
              if (oldId == null) {
                // This break leaves only the inner loop. The outer while(true) re-enters it at
                // once, so an entry whose old id is null is skipped and scanning continues with
                // the next entry. Running out of entries moves on to the next ref.
                break;
              }

              knownIds.add(oldId);
            }
          }
        }
      }
    } catch (IllegalArgumentException e) {
      throw new GitException(e);
    }

    // The loop walks a snapshot while removing from knownIds, so removals cannot disturb the
    // iteration. Every id is examined, whatever was removed earlier.
    Set<CommitId> copySet = new HashSet(knownIds);
    Iterator copyIterator = copySet.iterator();

    while(copyIterator.hasNext()) {
      CommitId id = (CommitId)copyIterator.next();

      try {
        CommitInfo info = repository.getCommitInfo(id);
        // Ids listed in another known id's getTreeIds are dropped. For example, with {A, B} and A
        // listing B, only A remains. An id whose info cannot be read stays in the set.
        knownIds.removeAll(info.getTreeIds());
      } catch (GitException ignored) {
      }
    }

    return knownIds;
  }

  @NotNull
  public static ConfigStore readConfig(GitConfig gitConfig) throws ConfigException {
    try {
      // loadConfig chains JGit, system and user configs, so the returned store sees values from
      // all three. The user file takes precedence.
      FileBasedConfig config = loadConfig(gitConfig.getFS());
      return new ConfigStore(config);
    } catch (IOException | IllegalArgumentException | ConfigInvalidException e) {
      throw new ConfigException(e);
    }
  }

  @NotNull
  @SneakyThrows
  public static ConfigStore readUserConfig(GitConfig gitConfig) {
    try {
      // Unlike readConfig, the user config is opened with no base, so system and JGit values are
      // not visible through it.
      FileBasedConfig userConfig = SystemReader.getInstance().openUserConfig(null, gitConfig.getFS());
      userConfig.load();
      return new ConfigStore(userConfig);
    } catch (IOException | IllegalArgumentException | ConfigInvalidException e) {
      throw new ConfigException(e);
    }
  }

  /**
   * The user's git configuration (~/.gitconfig) that the git executable of gitConfig reads and writes.
   */
  @NotNull
  public static ConfigStore openConfig(GitConfig gitConfig) throws ConfigException {
    return readUserConfig(gitConfig);
  }

  @NotNull
  @SneakyThrows
  public static ConfigSource readRepoConfig(@NotNull Path workTree, @NotNull GitConfig gitConfig) {
    try {
      // The file named config directly inside the given path is layered over the loaded
      // JGit/system/user chain, so its values win. Failures here become GitException, not
      // ConfigException.
      FileBasedConfig config = loadConfig(gitConfig.getFS());
      FileBasedConfig repoConfig = new FileBasedConfig(config, workTree.resolve("config").toFile(), gitConfig.getFS());
      repoConfig.load();
      return new ConfigStore(repoConfig);
    } catch (IOException | IllegalArgumentException | ConfigInvalidException ex) {
      throw new GitException(ex);
    }
  }

  @NotNull
  public static ConfigStore readLocalConfig(@NotNull Path configFile, @NotNull GitConfig gitConfig) {
    // The FileBasedConfig is built but load() is not called here.
    return new ConfigStore(new FileBasedConfig(configFile.toFile(), gitConfig.getFS()));
  }

  public static GitRepository open(@Nullable Path workTree, @Nullable Path gitDir, @NotNull GitConfig gitConfig) throws GitException {
    // The returned wrapper is bound to the calling thread and owns the FileRepository, which its
    // close releases.
    return open(workTree, gitDir, gitConfig, ProcessCommand.DEFAULT);
  }

  public static GitRepository open(@Nullable Path workTree, @Nullable Path gitDir, @NotNull GitConfig gitConfig, @NotNull ProcessCommand partialCloneFilter) throws GitException {
    FileRepository fileRepo = buildRepository(workTree, gitDir, gitConfig);
    return new GitRepository(fileRepo, partialCloneFilter);
  }

  public static GitRepository openGitDir(@NotNull Path gitDir, @NotNull GitConfig gitConfig) throws GitException {
    // No work tree is passed, so the builder works from the git directory alone.
    FileRepository repo = buildRepository(null, gitDir, gitConfig);
    return new GitRepository(repo, ProcessCommand.DEFAULT);
  }

  @NotNull
  public static FileRepository openRepository(@Nullable Path workTree, @Nullable Path gitDir, @NotNull GitConfig gitConfig) throws GitException {
    // Returns the bare FileRepository without a GitRepository wrapper or thread guard, so the
    // caller is responsible for closing it.
    return buildRepository(workTree, gitDir, gitConfig);
  }

  @NotNull
  @SneakyThrows
  public static CommitId mergeTrees(@NotNull CommitId treeId1, @NotNull CommitId treeId2, @NotNull GitRepository repository) {
    try {
      // The second argument makes the merger work in core, leaving the index and working tree
      // untouched. A false result from merge, meaning conflicts, is turned into a GitException.
      ThreeWayMerger merger = new StrategyResolve().newMerger(repository.getRepository(), true);
      if (!merger.merge(new AnyObjectId[]{CacheIds.toObjectId(treeId1), CacheIds.toObjectId(treeId2)})) {
        throw new GitException("Merging failed due to conflicts");
      }

      return CacheIds.of(merger.getResultTreeId());
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }
  }

  @SneakyThrows
  public static Set<CommitId> getShallowIds(GitRepository repository) {
    // A new reader is created and closed here, separate from the cached one. The result contains
    // every id the reader reports as shallow, and is empty for a complete history.
    try (ObjectReader reader = repository.newObjectReader()) {
      Set<CommitId> ids = new HashSet();
      Iterator shallowCommits = reader.getShallowCommits().iterator();
      while(shallowCommits.hasNext()) {
        ObjectId shallowCommit = (ObjectId)shallowCommits.next();
        ids.add(CacheIds.of(shallowCommit));
      }

      return ids;
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }
  }

  public static boolean isBinary(byte[] rawText) {
    return RawText.isBinary(rawText);
  }

  public static boolean isBinary(byte[] rawText, int byteCount) {
    return RawText.isBinary(rawText, byteCount);
  }

  @SneakyThrows
  public static boolean isBinary(InputStream s) {
    try {
      return RawText.isBinary(s);
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }
  }

  public static boolean isText(InputStream s) {
    return !isBinary(s);
  }

  public static boolean isBinaryFile(Path file) throws GitException {
    // The expanded try/finally closes the file stream; a failure from close is recorded as
    // suppressed when isBinary already threw.
    try {
      InputStream input = Files.newInputStream(file);
      Throwable throwable = null;

      boolean binary;
      try {
        binary = isBinary(input);
      } catch (Throwable throwable1) {
        throwable = throwable1;
        throw throwable1;
      } finally {
        if (input != null) {
          if (throwable != null) {
            try {
              input.close();
            } catch (Throwable throwable2) {
              throwable.addSuppressed(throwable2);
            }
          } else {
            input.close();
          }
        }

      }

      return binary;
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }
  }

  @Nullable
  public static ItemInfo readItemInfo(@NotNull GitRepository repository) throws GitException {
    try {
      // Wraps I/O, argument and config-parse errors alike in GitException.
      return ItemInfo.read(repository.getRepository());
    } catch (IOException | IllegalArgumentException | ConfigInvalidException e) {
      throw new GitException(e);
    }
  }

  @SneakyThrows
  public static boolean hasReplaceRefs(GitRepository repository) {
    try {
      // True as soon as one ref exists under the refs/replace prefix.
      List<Ref> replaceRefs = repository.getRepository().getRefDatabase().getRefsByPrefix("refs/replace");
      return replaceRefs.size() > 0;
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }
  }

  public static void printOpenPacks() {
    // Each repository's open pack byte count goes to the log at info level.
    WindowCacheStats.getStats().getOpenByteCountPerRepository().forEach((repository, bytes) -> LOG.info("Open packs of " + repository + ": " + bytes + " bytes"));
  }

  public static String formatDate(PersonIdentInfo personIdent) {
    // RAW format prints epoch seconds followed by the time-zone offset, as git does in raw commit
    // headers.
    GitDateFormatter dateFormatter = new GitDateFormatter(GitDateFormatter.Format.RAW);
    return dateFormatter.formatDate(personIdent.getIdent());
  }

  public static File findHook(@NotNull GitRepository gitRepository, @NotNull String type) {
    Repository repository = gitRepository.getRepository();
    return repository.getFS().findHook(repository, type);
  }

  @NotNull
  public static CommitId resolveCommit(@NotNull String id, @NotNull GitRepository repository) throws GitException {
    // resolveCommitId yields null for input that is not hex, an ambiguous prefix, or an unknown
    // id. For example, "main" is not hex, so this throws "Could not find commit for main".
    CommitId commit = resolveCommitId(id, repository);
    if (commit == null) {
      throw new GitException("Could not find commit for " + id);
    } else {
      return commit;
    }
  }

  @SneakyThrows
  public static void resolveAbbreviated(@NotNull String abbreviated, @NotNull Collection<CommitId> collection, GitRepository repository) {
    try {
      // fromString rejects input that is not hexadecimal with IllegalArgumentException, which
      // becomes a GitException below.
      AbbreviatedObjectId abbr = AbbreviatedObjectId.fromString(abbreviated);
      ObjectReader reader = repository.newObjectReader();
      Throwable throwable = null;

      try {
        // Every object matching the prefix is added, whatever its type, so the collection may gain
        // zero, one or several ids.
        Iterator candidates = reader.resolve(abbr).iterator();

        while(candidates.hasNext()) {
          ObjectId objectId = (ObjectId)candidates.next();
          collection.add(CacheIds.of(objectId));
        }
      } catch (Throwable throwable1) {
        throwable = throwable1;
        throw throwable1;
      } finally {
        if (reader != null) {
          if (throwable != null) {
            try {
              reader.close();
            } catch (Throwable throwable3) {
              throwable.addSuppressed(throwable3);
            }
          } else {
            reader.close();
          }
        }

      }

    } catch (IOException | IllegalArgumentException e) {
      throw new GitException("Could not find commit for " + abbreviated, e);
    }
  }

  /**
   * The directory that holds what all working trees of the repository share (info/exclude, objects, refs): for a
   * linked working tree's git directory the one its commondir file names, else gitDir itself.
   */
  @NotNull
  public static Path resolveGitDir(@NotNull Path gitDir) throws IOException {
    // The presence of a regular commondir file is what marks a linked working tree's git
    // directory.
    final Path commonDirFile = gitDir.resolve("commondir");
    if (!Files.isRegularFile(commonDirFile)) {
      return gitDir;
    }
    // trim removes the whitespace around the stored path, such as a trailing newline, before
    // resolution.
    return GitRepository2.resolveGitDirPath(gitDir, Files.readString(commonDirFile).trim());
  }

  public static boolean isBareRepo(@NotNull Path gitDir, @NotNull GitConfig gitConfig) {
    try {
      // setup() fills in defaults from the git directory. Any I/O or argument failure is reported
      // as "not bare" rather than thrown.
      FileRepositoryBuilder builder = new FileRepositoryBuilder();
      builder.setGitDir(gitDir.toFile());
      builder.setFS(gitConfig.getFS());
      FileRepositoryBuilder setupBuilder = builder.setup();
      return setupBuilder.isBare();
    } catch (IOException | IllegalArgumentException e) {
      return false;
    }
  }

  public static boolean isValidRepo(@Nullable Path workTree, @Nullable Path gitDir, @NotNull GitConfig gitConfig) {
    // The repository is built only to test that its object database exists, and is closed
    // afterwards either way. A build failure is logged and reported as invalid.
    try {
      FileRepository repository = buildRepository(workTree, gitDir, gitConfig);
      Throwable throwable = null;

      boolean valid;
      try {
        valid = hasObjectDatabase(repository);
      } catch (Throwable throwable1) {
        throwable = throwable1;
        throw throwable1;
      } finally {
        if (repository != null) {
          if (throwable != null) {
            try {
              repository.close();
            } catch (Throwable throwable3) {
              throwable.addSuppressed(throwable3);
            }
          } else {
            repository.close();
          }
        }

      }

      return valid;
    } catch (GitException e) {
      LOG.warn(e.getMessage(), e);
      return false;
    }
  }

  public static void checkValid(@Nullable Path workTree, @Nullable Path gitDir, @NotNull GitConfig gitConfig) throws GitException {
    checkValidRepo(workTree, gitDir, gitConfig);
  }

  @SneakyThrows
  public static void checkValidRepo(@Nullable Path workTree, @Nullable Path gitDir, @NotNull GitConfig gitConfig) {
    // Same check as isValidRepo, but a missing object database throws instead of returning false.
    // The repository is always closed, with close failures attached as suppressed.
    FileRepository fileRepository = buildRepository(workTree, gitDir, gitConfig);
    Throwable throwable = null;

    try {
      if (!hasObjectDatabase(fileRepository)) {
        throw new GitException(".git-admin does not look valid");
      }
    } catch (Throwable throwable1) {
      throwable = throwable1;
      throw throwable1;
    } finally {
      if (fileRepository != null) {
        if (throwable != null) {
          try {
            fileRepository.close();
          } catch (Throwable throwable3) {
            throwable.addSuppressed(throwable3);
          }
        } else {
          fileRepository.close();
        }
      }

    }

  }

  public static boolean isRepositoryValid(@NotNull GitRepository repository) {
    return hasObjectDatabase(repository.getRepository());
  }

  public static boolean isValidPath(UrlFactory urlFactory) {
    try {
      // SystemReader.checkPath throws CorruptObjectException for paths git refuses. That is logged
      // at info level and reported as false.
      SystemReader.getInstance().checkPath(urlFactory.getPath());
      return true;
    } catch (CorruptObjectException e) {
      LOG.info(e.getMessage());
      return false;
    }
  }

  public static MessageDigest newMessageDigest() {
    return Constants.newMessageDigest();
  }

  public static byte[] encodedBlobType() {
    return Constants.encodedTypeString(3);
  }

  public static ByteBuffer readWholeStream(InputStream s, int sizeHint) throws IOException {
    return IO.readWholeStream(s, sizeHint);
  }

  @SneakyThrows
  public static CommitId createCommit(@NotNull CommitId treeId, @NotNull List<CommitId> parentIds, @Nullable PersonIdentInfo author, @Nullable PersonIdentInfo committer, @NotNull String commitMsg, @NotNull GitRepository repository) {
    // The inserter is obtained before the commit is assembled, so a failure to create it skips all
    // the work below.
    ObjectInserter repo;
    try {
      repo = repository.getRepository().newObjectInserter();
    } catch (IllegalArgumentException e) {
      throw new GitException(e);
    }

    CommitBuilder commit = new CommitBuilder();
    commit.setTreeId(CacheIds.toObjectId(treeId));
    List<ObjectId> parentObjectIds = new ArrayList();
    Iterator parentIterator = parentIds.iterator();

    // Parent order is preserved. With [P1, P2], P1 becomes the first parent of the resulting merge
    // commit.
    while(parentIterator.hasNext()) {
      CommitId commitId = (CommitId)parentIterator.next();
      parentObjectIds.add(CacheIds.toObjectId(commitId));
    }

    commit.setParentIds((ObjectId[])parentObjectIds.toArray(new ObjectId[0]));
    // A null author or committer leaves that field unset on the builder.
    if (author != null) {
      commit.setAuthor(author.getIdent());
    }

    if (committer != null) {
      commit.setCommitter(committer.getIdent());
    }

    commit.setMessage(commitMsg);

    ObjectId objectId;
    try {
      // flush happens before close in the finally block, so the inserted commit is written before
      // the inserter is released.
      objectId = repo.insert(commit);
      repo.flush();
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    } finally {
      repo.close();
    }

    return CacheIds.of(objectId);
  }

  @Nullable
  public static CommitId findCommit(@Nullable CommitId commitId, @NotNull GitRepository repository) {
    // hasCommit checks the object store for any object with this id, not specifically a commit.
    return commitId != null && repository.hasCommit(commitId) ? commitId : null;
  }

  /**
   * All commits reachable from the repository's refs, every commit before its parents.
   */
  /**
   * The rebase in progress, or null if none is.
   */
  @Nullable
  public static ItemInfo readHead(@NotNull GitRepository repository) throws GitException {
    // Same read as readItemInfo, but only I/O and config-parse errors are wrapped here.
    try {
      return ItemInfo.read(repository.getRepository());
    } catch (IOException | ConfigInvalidException e) {
      throw new GitException(e);
    }
  }

  @NotNull
  @SneakyThrows
  public static CommitGraph getCommitGraph(@NotNull GitRepository repository) {
    List<CommitNode> rows = new ArrayList();
    try (RevWalk walk = new RevWalk(repository.getRepository())) {
      // TOPO sorting emits every commit before its parents, so the rows come out child-first.
      walk.sort(RevSort.TOPO);
      for (Ref ref : repository.getRefs()) {
        // The peeled id is preferred so that an annotated tag starts the walk at its commit. An
        // unpeeled tag parses as a RevTag and is skipped by the instanceof check, as are refs to
        // trees or blobs.
        ObjectId id = ref.getPeeledObjectId() != null ? ref.getPeeledObjectId() : ref.getObjectId();
        if (id != null && walk.parseAny(id) instanceof RevCommit) {
          walk.markStart(walk.parseCommit(id));
        }
      }
      for (RevCommit commit : walk) {
        List<CommitId> parentIds = new ArrayList();
        for (RevCommit parent : commit.getParents()) {
          parentIds.add(CacheIds.of(parent));
        }
        // Commit time is in seconds and is scaled to milliseconds. The 1000L forces long
        // arithmetic: 1,700,000,000 seconds becomes 1,700,000,000,000, which would overflow an
        // int.
        rows.add(new CommitNode(CacheIds.of(commit), commit.getCommitTime() * 1000L, parentIds));
      }
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }
    return new CommitGraph(rows);
  }

  @Nullable
  public static PersonIdentInfo getDefaultPerson(GitRepository repository) {
    try {
      // The identity is built from the repository's configuration. When that is rejected with
      // IllegalArgumentException, the message is logged and null is returned.
      return PersonIdentInfo.of(new PersonIdent(repository.getRepository()));
    } catch (IllegalArgumentException e) {
      LOG.info(e.getMessage());
      return null;
    }
  }

  @NotNull
  public static Path getCommonDir(Path workTree) {
    try {
      // The given path is passed as the git directory. When setup finds no common directory or
      // fails, the input path itself is returned.
      BaseRepositoryBuilder builder = new BaseRepositoryBuilder();
      builder.setGitDir(workTree.toFile());
      builder.setup();
      File gitCommonDir = builder.getGitCommonDir();
      return gitCommonDir != null ? gitCommonDir.toPath() : workTree;
    } catch (IOException | IllegalArgumentException e) {
      return workTree;
    }
  }

  @NotNull
  @SneakyThrows
  public static List<CommitId> getMergeHeads(GitRepository repository, boolean includeOrig) {
    List<CommitId> result = new ArrayList();

    try {
      Repository r = repository.getRepository();
      List<ObjectId> mergeHeads = r.readMergeHeads();
      if (mergeHeads == null) {
        return result;
      } else {
        ObjectId objectId;
        // The loop's update clause adds each merge head after the body assigns it, mapped through
        // getTreeId, which falls back to the raw id when no commit info is read.
        for(Iterator headIterator = mergeHeads.iterator(); headIterator.hasNext(); result.add(getTreeId(CacheIds.of(objectId), repository))) {
          objectId = (ObjectId)headIterator.next();
        }

        if (!includeOrig) {
          return result;
        } else {
          objectId = r.readOrigHead();
          if (objectId == null) {
            return result;
          } else {
            // ORIG_HEAD goes first when requested. For MERGE_HEAD [M] and ORIG_HEAD O, the result
            // is [O, M], each mapped through getTreeId.
            result.add(0, getTreeId(CacheIds.of(objectId), repository));
            return result;
          }
        }
      }
    } catch (NoWorkTreeException e) {
      return Collections.emptyList();
    } catch (InvalidObjectIdException e) {
      LOG.info(e.getMessage());
      return Collections.emptyList();
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }
  }

  @NotNull
  public static GitRepository withProcessCommand(@NotNull GitRepository repository, @NotNull ProcessCommand cmd) {
    // The new wrapper shares both the FileRepository and the cached ObjectReader, but starts with
    // its own RevWalk, tree cache and thread guard bound to the current thread.
    GitRepository ret = new GitRepository(repository.repository, cmd);
    ret.objectReader = repository.objectReader;
    return ret;
  }

  public static Object runPartialCloneAware(@NotNull GitRepository gitRepository, @NotNull String action, @Nullable Boolean onDemand, @NotNull PartialCloneAction partialCloneAction) throws GitException {
    // A null onDemand falls back to the fetchTreesOnDemand property. Unboxing below needs a
    // non-null value.
    if (onDemand == null) {
      onDemand = fetchTreesOnDemandProp.build();
    }

    // With on-demand fetching off, the action runs against a wrapper whose filter has promisor
    // fetching disabled, so missing trees fail rather than being downloaded.
    if (!onDemand) {
      gitRepository = withProcessCommand(gitRepository, ProcessCommand.disablePromisor(gitRepository.partialCloneFilter));
    }

    try {
      return partialCloneAction.run(gitRepository);
    } catch (GitException e) {
      // A GitException whose root cause is MissingObjectException is replaced with a message
      // naming the action. Every other GitException passes through unchanged.
      if (isMissingObject(e)) {
        throw new GitException("Missing 'tree' objects", "For partial clones, " + action + " currently requires all tree-objects to be present.\n\nIf this is no partial clone, this indicates a repository corruption. You should try to reclone the repository.");
      } else {
        throw e;
      }
    }
  }

  /**
   * Replaced by reopen through ThreadGuard.rebind, hence not final. Most instance methods call
   * checkThread on it before touching state.
   */
  private ThreadGuard threadGuard;
  @NotNull
  private final ProcessCommand partialCloneFilter;
  /**
   * Set to null by close; getRepository's Check.check then rejects further use until reopen
   * assigns a new one.
   */
  private FileRepository repository;
  @Nullable
  private ObjectReader objectReader;
  @Nullable
  private RevWalk revWalk;
  @Nullable
  private TreeCache treeCache;

  /** Warning! Most of the functions of this class are thread-confined! Only use this constructor, if you know exactly what you are doing. */
  public GitRepository(@NotNull FileRepository repository, @NotNull ProcessCommand partialCloneFilter) {
    // The guard records the repository's directory and the constructing thread, and later
    // checkThread calls compare against that thread.
    this.repository = repository;
    this.partialCloneFilter = partialCloneFilter;
    this.threadGuard = new ThreadGuard(repository.getDirectory().toPath(), Thread.currentThread());
  }

  @Override
  public void close() {
    // Reader and walk are closed before the repository they read from, then the fields are nulled
    // so lazy getters would create fresh ones. The guard is released last.
    this.threadGuard.checkThread();
    if (this.objectReader != null) {
      this.objectReader.close();
      this.objectReader = null;
    }

    if (this.revWalk != null) {
      this.revWalk.close();
      this.revWalk = null;
    }

    this.repository.close();
    this.repository = null;
    this.threadGuard.release();
  }

  @SneakyThrows
  public void reopen() {
    // The old repository is captured before close nulls the field, because its directory, work
    // tree and file system are needed to rebuild it.
    FileRepository oldRepository = Check.check(this.getRepository());
    this.close();

    try {
      FileRepositoryBuilder builder = new FileRepositoryBuilder();
      builder.setGitDir(oldRepository.getDirectory());
      // A work tree is set only for non-bare repositories. The new repository uses the same FS as
      // the old one.
      if (!oldRepository.isBare()) {
        builder.setWorkTree(oldRepository.getWorkTree());
      }

      builder.setFS(oldRepository.getFS());
      this.repository = (FileRepository)builder.build();
      // The guard is rebound after the rebuild. Reader and walk were cleared by close and will be
      // recreated lazily.
      this.threadGuard = ThreadGuard.rebind(this.threadGuard);
    } catch (IOException e) {
      throw new GitException(e);
    }
  }

  public CanonicalTreeParser newTreeParser(ObjectId treeId, TreeParserFactory treeParserFactory) {
    // The factory gets the shared ObjectReader, so the parser must be used on this repository's
    // thread.
    return treeParserFactory.create(treeId, this.getObjectReader());
  }

  public void applyTo(@NotNull TreeWalkFactory treeWalkFactory, boolean recursive) {
    this.threadGuard.checkThread();
    treeWalkFactory.apply(this, recursive);
  }

  public GitConfig getFileSystem() {
    this.threadGuard.checkThread();
    return GitConfig.of(this.getRepository().getFS());
  }

  public TreeWalkFactory getTreeWalkFactory() {
    this.threadGuard.checkThread();
    return TreeWalkFactory.of(this);
  }

  public CommitInfoReader getCommitInfoReader(@NotNull TreeWalkFactory treeWalkFactory, @NotNull WalkFlags walkFlags) {
    return this.newCommitInfoReader(treeWalkFactory, walkFlags);
  }

  public CommitInfoReader getDefaultCommitInfo() {
    return this.newCommitInfoReader(TreeWalkFactory.of(this), WalkFlags.DEFAULT);
  }

  public TreeWalkCreator newTreeWalkFactory() {
    // The suppliers defer access to the reader and guard until a walk is actually made. Each
    // TreeWalk then reads through the shared ObjectReader.
    return new TreeWalkCreator(this, () -> {
      return new TreeWalk(this.getObjectReader());
    }, () -> {
      return this.threadGuard;
    });
  }

  @NotNull
  public ProcessCommand getFilter() {
    return this.partialCloneFilter;
  }

  /**
   * The commit if the repository has it; null for no commit.
   */
  @Nullable
  public static CommitId resolveInRepository(@Nullable CommitId commitId, @NotNull GitRepository repository) throws GitException {
    // A null id passes straight through. A non-null id must exist in the object store, or a
    // GitException names it.
    if (commitId == null) {
      return null;
    }
    if (!repository.hasCommit(commitId)) {
      throw new GitException("Commit '" + commitId + "' was not found in repository.");
    }
    return commitId;
  }

  @SneakyThrows
  public boolean hasCommit(CommitId id) {
    try {
      // ObjectReader.has tests for any object with this id, so a tree or blob id also yields true.
      return this.getObjectReader().has(CacheIds.toObjectId(id));
    } catch (IOException e) {
      throw new GitException(e);
    }
  }

  @Nullable
  public FileLookup findFileEntry(@NotNull UrlFactory url, @NotNull CommitId treeId) {
    // The lookup carries the thread guard because FileLookup is stateful and confined to this
    // thread.
    return FileLookup.find(this.getRepository(), url, treeId, this.threadGuard);
  }

  @Nullable
  public FileLookup findFileEntries(UrlFactory url, boolean singletonList, CommitId... treeIds) {
    // Several tree ids may be searched at once. singletonList is passed through to FileLookup
    // unchanged.
    return FileLookup.find(this.getRepository(), url, singletonList, this.threadGuard, treeIds);
  }

  public boolean closeReturnValue() {
    // Safe to call repeatedly. Only the first call after opening closes anything and returns true;
    // later calls return false.
    boolean open = this.repository != null;
    if (open) {
      this.close();
    }
    return open;
  }

  public String getFullBranch() throws IOException {
    return this.getRepository().getFullBranch();
  }

  public Ref findRef(String name) throws IOException {
    return this.getRepository().findRef(name);
  }

  public Ref exactRef(String name) throws IOException {
    return this.getRepository().exactRef(name);
  }

  public Path getGitDirPath() {
    return this.getRepository().getDirectory().toPath();
  }

  public Path getCommonDirPath() {
    return this.getRepository().getCommonDirectory().toPath();
  }

  public CommitWalker newCommitWalker() {
    // The walker reads through the shared ObjectReader and carries the guard so that its use stays
    // on this thread.
    return new CommitWalker(new RevWalkSource(this, this.getObjectReader()), this.threadGuard);
  }

  @SneakyThrows
  public ConfigStore getConfig() {
    try {
      // The repository's own config, including values inherited from its base configs, is wrapped.
      // An IllegalArgumentException becomes ConfigException.
      return new ConfigStore(this.getRepository().getConfig());
    } catch (IllegalArgumentException e) {
      throw new ConfigException(e);
    }
  }

  public boolean hasObject(ObjectId id) throws IOException {
    return this.getObjectReader().has(id);
  }

  public ObjectLoader openObject(AnyObjectId objectId) throws IOException {
    return this.getObjectReader().open(objectId, -1);
  }

  public ObjectLoader openObject(AnyObjectId objectId, int typeHint) throws IOException {
    return this.getObjectReader().open(objectId, typeHint);
  }

  public long getObjectSize(AnyObjectId objectId, int typeHint) throws IOException {
    return this.getObjectReader().getObjectSize(objectId, typeHint);
  }

  @SneakyThrows
  public long getObjectSize(CommitId objectId) {
    try {
      // Type code 3 is the same code writeBlob inserts with. I/O and argument errors become
      // GitException.
      return this.getObjectReader().getObjectSize(CacheIds.toObjectId(objectId), 3);
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }
  }

  public RevObject peel(RevObject ref) throws IOException {
    // All four parse methods go through the single cached RevWalk, so returned objects belong to
    // that walk and are shared between callers.
    return this.getRevWalk().peel(ref);
  }

  public RevObject parseAny(AnyObjectId objectId) throws IOException {
    return this.getRevWalk().parseAny(objectId);
  }

  public RevCommit parseCommit(AnyObjectId objectId) throws IOException {
    return this.getRevWalk().parseCommit(objectId);
  }

  public RevTag parseTag(AnyObjectId tag) throws IOException {
    return this.getRevWalk().parseTag(tag);
  }

  public Ref findRefByName(String gitRef) throws IOException {
    return this.getRepository().findRef(gitRef);
  }

  public TreeDiffSource getDiffSource(int renameScore, int renameLimit) {
    // The diff configuration is read once when the source is created. The suppliers below then
    // build a new RenameDetector or TreeWalk on each call.
    DiffConfig diff = (DiffConfig)this.getConfig().get(DiffConfig.KEY);
    return new TreeDiffSource(() -> {
      RenameDetector rd = new RenameDetector(this.getObjectReader(), diff);
      // A negative score selects 50. For example, renameScore -1 gives 50, while 70 is used as is.
      if (renameScore >= 0) {
        rd.setRenameScore(renameScore);
      } else {
        rd.setRenameScore(50);
      }

      // The size limits installed by init and the caller's renameLimit are applied last.
      RenameLimits.applyTo(rd, renameLimit);
      return rd;
    }, () -> {
      return new TreeWalk(this.getObjectReader());
    }, () -> {
      return this.threadGuard;
    });
  }

  public InserterFactory getInserterFactory() {
    return new InserterFactory(this.getRepository(), this.threadGuard);
  }

  public RepositoryHandle getRepositoryHandle() {
    // Reads the field directly, so unlike getRepository it performs no thread check and passes on
    // whatever value the field holds, null after close.
    return new RepositoryHandle(this.repository, this.threadGuard);
  }

  @Nullable
  public CommitId getHeadCommitId() {
    // HEAD goes through resolveRefToId, so RefFilter.readCommit decides which commit it names.
    return this.resolveRevision((RevisionSpec)RefName.HEAD);
  }

  @Nullable
  @SneakyThrows
  public CommitId resolveHead() {
    try {
      // Unlike getHeadCommitId, this takes HEAD's object id as found, without
      // RefFilter.readCommit. CacheIds.ofNullable receives null when the ref has no id.
      Ref headRef = this.findRef("HEAD");
      return headRef != null ? CacheIds.ofNullable(headRef.getObjectId()) : null;
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }
  }

  @NotNull
  public CommitId requireHeadCommitId() throws GitException {
    CommitId headCommitId = this.getHeadCommitId();
    if (headCommitId == null) {
      throw new GitException("Could not resolve HEAD.");
    } else {
      return headCommitId;
    }
  }

  @Nullable
  public CommitId resolveRevision(@NotNull RevisionSpec revision) {
    // A CommitIdSpec is returned without checking that the commit exists. Any other spec is cast
    // to RefName and resolved by its full name.
    if (revision instanceof CommitIdSpec) {
      return ((CommitIdSpec)revision).getCommitId();
    } else {
      RefName ref = (RefName)revision;
      return this.resolveRefToId(ref.getFullName());
    }
  }

  @NotNull
  public CommitId requireRevision(@NotNull RevisionSpec revision) throws GitException {
    CommitId commitId = this.resolveRevision(revision);
    if (commitId == null) {
      throw new GitException("Could not resolve commit '" + revision.getName() + "'.");
    } else {
      return commitId;
    }
  }

  @NotNull
  public CommitInfo getCommitInfo(@NotNull CommitId commitId) throws GitException {
    // Each call builds a fresh CommitInfoReader with a new RevWalk over the shared ObjectReader.
    return this.getDefaultCommitInfo().read(commitId);
  }

  @Nullable
  public CommitId resolveTreeSpec(@NotNull TreeSpec treeSpec) throws GitException {
    // NONE is compared by identity. A commit id takes precedence over a ref name, and a ref that
    // does not resolve makes requireRevision throw.
    if (treeSpec == TreeSpec.NONE) {
      return null;
    } else if (treeSpec.getCommitId() != null) {
      return this.getCommitInfo(treeSpec.getCommitId()).getTreeId();
    } else if (treeSpec.getRefName() != null) {
      RefName refName = treeSpec.getRefName();
      return this.getCommitInfo(this.requireRevision(refName)).getTreeId();
    } else {
      throw new GitException("Unknown tree ref " + treeSpec);
    }
  }

  @NotNull
  public Path getWorkTreeDir() {
    // JGit's getWorkTree throws NoWorkTreeException for a bare repository.
    return this.getRepository().getWorkTree().toPath();
  }

  @NotNull
  public Path getIndexFilePath() {
    return this.getRepository().getIndexFile().toPath();
  }

  public boolean isBare() {
    return this.getRepository().isBare();
  }

  @Nullable
  @SneakyThrows
  public RepositoryStateInfo getRepositoryState() {
    try {
      // JGit may signal I/O problems while determining the state with UncheckedIOException, which
      // is wrapped as GitException here.
      return RepositoryStateInfo.of(this.getRepository().getRepositoryState());
    } catch (UncheckedIOException e) {
      throw new GitException(e);
    }
  }

  @SneakyThrows
  public Set<String> getRefsAsSet() {
    try {
      // The empty prefix matches every ref, so this is the set of all ref names.
      return (Set)this.getRepository().getRefDatabase().getRefsByPrefix("").stream().map((ref) -> {
        return ref.getName();
      }).collect(Collectors.toSet());
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }
  }

  @SneakyThrows
  public List<Ref> getRefs() {
    try {
      return this.getRepository().getRefDatabase().getRefsByPrefix("");
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }
  }

  @SneakyThrows
  public List<String> getRefNames() {
    try {
      // Same full listing as getRefsAsSet, but returned as a sorted list. getReferencedIds relies
      // on it to visit refs.
      return Sorting.sorted((Collection)this.getRepository().getRefDatabase().getRefsByPrefix("").stream().map((ref) -> {
        return ref.getName();
      }).collect(Collectors.toList()));
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }
  }

  public List<ReflogEntry> readReflog(String reflog) {
    // The reflog lives under logs/ in the git directory, at the ref's full name. A missing file
    // means no entries, not an error.
    File reflogFile = new File(this.getRepository().getDirectory(), "logs/" + reflog);

    try {
      if (!reflogFile.isFile()) {
        return Collections.emptyList();
      } else {
        byte[] bs = IO.readFully(reflogFile);
        // prevLF returns the index just before the newline it finds, and the loop walks backwards,
        // so entries come out newest first. For "L1\nL2\n", the first prevLF gives 4, the next
        // gives 1 and the line at 3 ("L2") is parsed, then -1 and the line at 0 ("L1").
        int rs = RawParseUtils.prevLF(bs, bs.length);
        List<ReflogEntry> list = new ArrayList();

        while(rs >= 0) {
          rs = RawParseUtils.prevLF(bs, rs);

          try {
            // rs + 2 skips the index prevLF returned and the newline itself. When no newline is
            // left, parsing starts at 0.
            list.add(parseReflogEntry(bs, rs < 0 ? 0 : rs + 2));
          } catch (IOException | InvalidObjectIdException e) {
            // A malformed line is logged and skipped, so the remaining entries are still returned.
            LOG.info(reflogFile + ": " + e.getMessage());
          }
        }

        return list;
      }
    } catch (IOException e) {
      // A read failure is logged at error level and treated as an empty reflog.
      LOG.error(reflogFile + ": " + e.getMessage());
      return Collections.emptyList();
    }
  }

  @Nullable
  @SneakyThrows
  public Object readObject(CommitId id, @NotNull ThrowingStreamConsumer streamConsumer, boolean throwIfNotFound) {
    // Missing objects, as in partial clones, are fetched first. Otherwise opening the loader would
    // fail on an id the local store lacks.
    this.ensureObjects(Collections.singleton(id));

    try {
      ObjectLoader loader = this.openObject(CacheIds.toObjectId(id));
      if (loader == null) {
        if (throwIfNotFound) {
          throw new GitException("blob " + id + "found but could not be loaded");
        } else {
          return null;
        }
      } else {
        // The consumer reads the object as a stream. The stream is closed afterwards, and a close
        // failure is attached as suppressed when the consumer already threw.
        ObjectStream s = loader.openStream();
        Throwable throwable = null;

        Object consumed;
        try {
          consumed = streamConsumer.consume(s);
        } catch (Throwable throwable1) {
          throwable = throwable1;
          throw throwable1;
        } finally {
          if (s != null) {
            if (throwable != null) {
              try {
                s.close();
              } catch (Throwable throwable3) {
                throwable.addSuppressed(throwable3);
              }
            } else {
              s.close();
            }
          }

        }

        return consumed;
      }
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }
  }

  @SneakyThrows
  public void updateRef(@NotNull RefName refName, @NotNull CommitId targetCommitId, @Nullable String logMessage) {
    try {
      Repository localRepository = this.getRepository();
      String ref = refName.getFullName();
      RefUpdate refUpdate = localRepository.updateRef(ref);
      // The update is forced, so non-fast-forward moves are allowed. A reflog entry is forced only
      // when a message is given.
      refUpdate.setForceUpdate(true);
      refUpdate.setNewObjectId(CacheIds.toObjectId(targetCommitId));
      if (logMessage != null) {
        refUpdate.setForceRefLog(true);
        refUpdate.setRefLogMessage(logMessage, false);
      }

      RefUpdate.Result result = refUpdate.update();
      // Results other than FAST_FORWARD, FORCED, NEW, NO_CHANGE or RENAMED are refused. The
      // IOException is rewrapped as GitException by the catch below.
      if (result != RefUpdate.Result.FAST_FORWARD && result != RefUpdate.Result.FORCED && result != RefUpdate.Result.NEW && result != RefUpdate.Result.NO_CHANGE && result != RefUpdate.Result.RENAMED) {
        throw new IOException("Could not update ref " + refName);
      } else {
        // The ref is resolved again after a successful update and must equal the target. For
        // example, a ref that resolves to some other commit afterwards raises GitException.
        ObjectId check = localRepository.resolve(ref);
        if (check == null || !Objects.equals(targetCommitId, CacheIds.of(check))) {
          throw new GitException("Failed writing tag '" + ref + "'.");
        }
      }
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }
  }

  @SneakyThrows
  public void updateRef(@NotNull Ref ref, boolean force) {
    try {
      RefUpdate refUpdate = this.getRepository().updateRef(ref.getName());
      // Forcing is up to the caller, and the new id comes straight from the given Ref. Unlike the
      // other overload, no reflog message is set and no read-back check is made.
      refUpdate.setForceUpdate(force);
      refUpdate.setNewObjectId(ref.getObjectId());
      RefUpdate.Result result = refUpdate.update();
      if (result != RefUpdate.Result.FAST_FORWARD && result != RefUpdate.Result.FORCED && result != RefUpdate.Result.NEW && result != RefUpdate.Result.NO_CHANGE) {
        throw new GitException("Could not update ref " + ref.getName() + ": " + result);
      }
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }
  }

  @Nullable
  @SneakyThrows
  public Ref getCurrentRef() {
    try {
      // exactRef looks HEAD up by exact name, without the short-name search that findRef performs.
      return this.exactRef(Constants.HEAD);
    } catch (IOException e) {
      throw new GitException(e);
    }
  }

  @NotNull
  public CommitTree getCommitTree(@Nullable Ref ref, @NotNull RepositoryLayout layout) {
    return new CommitTree(this);
  }

  @SneakyThrows
  public void deleteRef(@NotNull RefName refName) {
    try {
      RefUpdate update = this.getRepository().updateRef(refName.getFullName());
      update.setForceUpdate(true);
      // The deletion is forced. Only FAST_FORWARD and FORCED count as success; any other result
      // becomes an IOException, then a GitException.
      RefUpdate.Result delete = update.delete();
      if (delete != RefUpdate.Result.FAST_FORWARD && delete != RefUpdate.Result.FORCED) {
        throw new IOException("Could not update ref " + refName);
      }
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }
  }

  public boolean hasPartialCloneFilter() {
    // True as soon as any remote has promisor=true or any partialclonefilter value. For remotes
    // origin (no settings) and upstream (promisor=true), the result is true.
    ConfigStore config = this.getConfig();
    Collection<String> subsections = config.getSubsections("remote");
    Iterator remotes = Sorting.sorted(subsections).iterator();

    String remote;
    do {
      if (!remotes.hasNext()) {
        return false;
      }

      remote = (String)remotes.next();
    } while(!config.getBoolean("remote", remote, "promisor", false) && config.getString("remote", remote, "partialclonefilter") == null);

    return true;
  }

  public void ensureObjects(@NotNull Set<CommitId> oids) throws GitException {
    // The static fetch is tried first, then this repository's filter. Only when both report
    // failure is the missing id looked up for the message.
    if (!ProcessCommand.fetchMissing(oids, this)) {
      if (!this.partialCloneFilter.fetchMissingWith(oids, this)) {
        // Sorting makes the reported id deterministic: the first id in ObjectIdOrder that the
        // store still lacks. If every id turns out to be present, an UncheckedException is thrown
        // instead.
        Iterator sortedOids = Sorting.sortedBy(oids, ObjectIdOrder.DEFAULT).iterator();

        CommitId oid;
        do {
          if (!sortedOids.hasNext()) {
            throw new UncheckedException();
          }

          oid = (CommitId)sortedOids.next();
        } while(this.hasCommit(oid));

        // The hint about unfetched blobs is added only when the repository is configured as a
        // partial clone.
        throw new GitException("Missing blob " + oid, this.hasPartialCloneFilter() ? "Not all objects (blobs) could be fetched from the server." : null);
      }
    }
  }

  @NotNull
  private ObjectReader newObjectReader() {
    ObjectReader reader = this.getRepository().newObjectReader();
    return reader;
  }

  @NotNull
  private CommitInfoReader newCommitInfoReader(@NotNull TreeWalkFactory treeWalkFactory, @NotNull WalkFlags walkFlags) {
    // Each call creates a new RevWalk on the shared reader, so callers do not share parse state
    // with getRevWalk.
    ObjectReader objectReader = this.getObjectReader();
    RevWalk revWalk = new RevWalk(objectReader);
    return new CommitInfoReader(treeWalkFactory, revWalk, walkFlags, this.threadGuard);
  }

  private ObjectReader getObjectReader() {
    // One reader per instance, created lazily and closed by close. The thread check runs before
    // the reader is returned.
    this.threadGuard.checkThread();
    if (this.objectReader == null) {
      this.objectReader = this.newObjectReader();
    }

    return this.objectReader;
  }

  private RevWalk getRevWalk() {
    // The walk is built on the shared reader, so it must be created and used on the guarded
    // thread.
    this.threadGuard.checkThread();
    if (this.revWalk == null) {
      this.revWalk = new RevWalk(this.getObjectReader());
    }

    return this.revWalk;
  }

  @Nullable
  @SneakyThrows
  private CommitId resolveRefToId(@NotNull String refName) {
    try {
      // findRef also searches short names, so "main" can match refs/heads/main. An unknown ref
      // gives null, not an exception.
      Ref ref = this.findRef(refName);
      return ref == null ? null : RefFilter.readCommit(this, ref);
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }
  }

  @NotNull
  private FileRepository getRepository() {
    // Every repository access passes the thread check. Check.check rejects the null left by close.
    this.threadGuard.checkThread();
    return Check.check(this.repository);
  }

  @Nullable
  @SneakyThrows
  private static CommitId resolveCommitId(@NotNull String refName, @NotNull GitRepository repository) {
    try {
      try {
        // fromString rejects non-hex input such as "main", and resolve rejects a prefix that
        // matches several objects. Both are caught just below and turned into null, not a failure.
        AbbreviatedObjectId id = AbbreviatedObjectId.fromString(refName);
        ObjectId objectId = repository.getRepository().resolve(id.name());
        return objectId == null ? null : CacheIds.of(objectId);
      } catch (IllegalArgumentException | AmbiguousObjectException e) {
        return null;
      }
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }
  }

  @NotNull
  private static FileRepository buildRepository(@Nullable Path workTree, @Nullable Path gitDir, @NotNull GitConfig gitConfig) throws GitException {
    // At least one of work tree and git directory is required; the builder derives the other.
    Check.checkTrue(workTree != null || gitDir != null);
    try {
      FileRepositoryBuilder builder = new FileRepositoryBuilder();
      if (workTree != null) {
        builder.setWorkTree(workTree.toFile());
      }

      if (gitDir != null) {
        builder.setGitDir(gitDir.toFile());
      }

      builder.setFS(gitConfig.getFS());
      return (FileRepository)builder.build();
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }
  }

  private static boolean hasObjectDatabase(Repository repository) {
    // Missing object storage is logged as a warning and reported as an invalid repository by the
    // callers.
    boolean exists = repository.getObjectDatabase().exists();
    if (!exists) {
      LOG.warn("objectdb does not exist.");
    }

    return exists;
  }

  private static FileBasedConfig loadConfig(FS fs) throws IOException, ConfigInvalidException {
    // Each layer uses the previous one as its base and is loaded in order. Lookups on the returned
    // user config therefore fall through to system, then JGit settings.
    FileBasedConfig global = SystemReader.getInstance().openJGitConfig(null, fs);
    global.load();
    FileBasedConfig system = SystemReader.getInstance().openSystemConfig(global, fs);
    system.load();
    FileBasedConfig userConfig = SystemReader.getInstance().openUserConfig(system, fs);
    userConfig.load();
    return userConfig;
  }

  @Nullable
  private static Object readFileInternal(@NotNull UrlFactory filePath, @NotNull CommitId treeId, @NotNull GitRepository repository, @NotNull ThrowingStreamConsumer streamConsumer, boolean checked) throws GitException {
    DiffResultPair foundFile = findFile(filePath, treeId, repository);
    if (foundFile == null) {
      if (checked) {
        throw new GitException("File '" + filePath + "' not found in commit tree " + treeId);
      } else {
        return null;
      }
    } else {
      CommitId blobId = (CommitId)foundFile.first;
      EntryType type = (EntryType)foundFile.second;
      InputStream input;
      // A gitlink points into another repository, so instead of reading an object the consumer
      // receives the entry's hash text encoded as UTF-8 bytes.
      if (type == EntryType.GITLINK) {
        try {
          input = new ByteArrayInputStream(blobId.getHash().getBytes(StandardCharsets.UTF_8));
          return streamConsumer.consume(input);
        } catch (IllegalArgumentException e) {
          throw new GitException(e);
        }
      } else if (type == EntryType.TREE) {
        if (checked) {
          throw new GitException("File '" + filePath + "' not found in commit tree " + treeId);
        } else {
          return null;
        }
      } else {
        // The blob is read through readObject, which first fetches it if missing. checked controls
        // whether an unloadable blob throws.
        return repository.readObject(blobId, streamConsumer, checked);
      }
    }
  }

  // Parses one reflog line: "<old-id> <new-id> <ident>\t<message>"
  private static ReflogEntry parseReflogEntry(byte[] rawLog, int pos) throws IOException {
    // Each id is 40 hex characters followed by a single byte 32; any other byte there rejects the
    // whole line.
    ObjectId oldId = ObjectId.fromString(rawLog, pos);
    pos += 40;
    if (rawLog[pos++] != 32) {
      throw new IOException(JGitText.get().rawLogMessageDoesNotParseAsLogEntry);
    } else {
      ObjectId newId = ObjectId.fromString(rawLog, pos);
      pos += 40;
      if (rawLog[pos++] != 32) {
        throw new IOException(JGitText.get().rawLogMessageDoesNotParseAsLogEntry);
      } else {
        // next returns the position after the tab. When the line has no tab, it returns the array
        // length and the message stays empty.
        int p0 = RawParseUtils.next(rawLog, pos, '\t');
        String message;
        if (p0 >= rawLog.length) {
          message = "";
        } else {
          // nextLF points past the newline, and pos - 1 excludes it. "<old> <new> <ident>\tcommit:
          // msg\n" yields the message "commit: msg".
          pos = RawParseUtils.nextLF(rawLog, p0);
          message = pos > p0 ? RawParseUtils.decode(rawLog, p0, pos - 1) : "";
        }

        // The constructor takes the new id first and the old id second, the reverse of their order
        // in the line.
        return new ReflogEntry(CacheIds.ofNullable(newId), CacheIds.ofNullable(oldId), message);
      }
    }
  }

  private static boolean isMissingObject(GitException e) {
    // The root cause is inspected because the missing object error may be wrapped several times
    // before it reaches here.
    Throwable cause = ExceptionUtils.getRootCause(e);
    return cause instanceof MissingObjectException;
  }
}
