/*
 * Fixes line endings in the working tree after a checkout changes which text and eol attributes
 * apply. createIfEnabled runs before the checkout and snapshots the contents of the index's
 * .gitattributes files together with a digest of them. correctLineEndings runs afterwards: it
 * collects the files again, returns early when the digest is unchanged, and otherwise builds an
 * AttributeTree from each snapshot to find index entries whose effective attributes differ. Each
 * such regular or executable file that no longer matches what a checkout would write, but equals
 * its index blob apart from line endings, is deleted and checked out again through
 * CheckoutCommand.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Corrects line-endings of working tree files according to the effective {@code text} and {@code eol} attributes
 * after a checkout has changed the .gitattributes files.
 */
public class EolCheckout {

    private static final Logger log = LoggerFactory.getLogger("norterex.operation.eolCheckout");
    // Allows to disable the line-ending correction after checkouts.
    private static final BooleanProperty fixEolsProperty = new FixEolsProperty();

    /**
     * Whether the eol correction process is active.
     */
    private final boolean active;
    /**
     * The .gitattributes files present before a checkout, keyed by path.
     *
     * Values are the file contents.
     */
    @Nullable
    private final Map<PathPrefix, byte[]> indexAttributes;

    /**
     * Digest of the .gitattributes contents before a checkout, to detect quickly whether they have changed.
     */
    @Nullable
    private final byte[] indexDigest;
    @NotNull
    private final Repository3 context;
    private final GitRepository2 repository;
    private final ConfigFactory options;
    @NotNull
    private final TempFiles monitor;

    /**
     * @throws GitException if the repository is bare
     */
    public static EolCheckout create(@NotNull Repository3 context, @NotNull GitRepository2 repository,
                                     @NotNull ConfigFactory options, @NotNull TempFiles monitor)
            throws GitException
    {
        // Bare repositories are rejected before any work, because every correction acts on working
        // tree files.
        checkNotBare(repository);
        // Active, but with no snapshot: there is no digest to compare and no old tree, so
        // findChangedFiles reports every index entry.
        return new EolCheckout(true, null, null, context, options, repository, monitor);
    }

    /**
     * May return an inactive instance if there is no HEAD yet or the correction is disabled.
     */
    public static EolCheckout createIfEnabled(@NotNull Repository3 context, @NotNull GitRepository2 repository,
                                              @NotNull ConfigFactory options, @NotNull TempFiles monitor)
            throws GitException
    {
        checkNotBare(repository);

        // Without a HEAD, or with the property set to false, no snapshot is taken and
        // correctLineEndings returns at once.
        if (repository.getHead() == null || !fixEolsProperty.getValue())
        {
            return new EolCheckout(false, null, null, context, options, repository, monitor);
        }
        else
        {
            // All non .gitattributes files are filtered out to reduce computation effort later.
            final Map<PathPrefix, byte[]> indexAttributes = new HashMap<>();
            // Only file contents are hashed, in the order the index lists them; paths are not part
            // of the digest.
            final MessageDigest digest = GitRepository.newMessageDigest();
            collectAttributes(repository.getRepository(), (path, content) ->
            {
                indexAttributes.put(path, content);
                digest.update(content);
            });
            final byte[] digestValue = digest.digest();
            return new EolCheckout(true, indexAttributes, digestValue, context, options, repository, monitor);
        }
    }

    private EolCheckout(boolean active, @Nullable Map<PathPrefix, byte[]> indexAttributes, @Nullable byte[] indexDigest,
                        @NotNull Repository3 context, @NotNull ConfigFactory options,
                        @NotNull GitRepository2 repository, @NotNull TempFiles monitor)
    {
        this.active = active;
        this.indexAttributes = indexAttributes;
        this.indexDigest = indexDigest;
        this.context = context;
        this.repository = repository;
        this.options = options;
        this.monitor = monitor;
    }

    /**
     * Corrects line-endings after checkout of files.
     */
    public void correctLineEndings(Reporter reporter, ClientFlags flags) throws GitException
    {
        if (!active)
        {
            return;
        }

        // Hashes in the same way as createIfEnabled, so the two digests can be compared directly.
        final Map<PathPrefix, byte[]> workAttributes = new HashMap<>();
        final MessageDigest digest = GitRepository.newMessageDigest();
        final GitRepository repo = repository.getRepository();
        collectAttributes(repo, (path, content) ->
        {
            workAttributes.put(path, content);
            digest.update(content);
        });
        final byte[] digestValue = digest.digest();

        // A null indexDigest, as left by create, never matches, so the full comparison always runs
        // for such instances.
        if ((indexDigest != null) && Arrays.equals(indexDigest, digestValue))
        {
            // Nothing changed.
            return;
        }

        try
        {
            final AttributeTree workAttributeTree = AttributeTree.build(workAttributes, repo);
            // Without a snapshot there is no old tree, and findChangedFiles then treats every
            // entry as changed.
            final AttributeTree indexAttributeTree = (indexAttributes != null)
                    ? AttributeTree.build(indexAttributes, repo)
                    : null;
            final List<CheckoutFile> checkoutFiles = findChangedFiles(repo, indexAttributeTree, workAttributeTree);
            if (checkoutFiles.isEmpty())
            {
                // Same effective attributes as before the checkout (see findChangedFiles(..))
                return;
            }

            flags.setText("Checking and correcting line-endings...");

            final List<CheckoutFile> restoreFiles = new ArrayList<>();
            for (CheckoutFile file : checkoutFiles)
            {
                // Both stream checks below open this path, so entries with no regular file here,
                // such as deleted ones, are skipped.
                if (!Files.isRegularFile(file.path))
                {
                    // A missing working tree file is skipped.
                    continue;
                }
                final EntryType type = file.fileType;
                // Only the two plain file types are compared and rewritten; every other entry type
                // is left as the checkout wrote it.
                if (!((type == EntryType.EXECUTABLE_FILE) || (type == EntryType.REGULAR_FILE)))
                {
                    // Nothing to be done for non-files.
                    continue;
                }

                // A file that already matches the converted blob needs nothing. Otherwise it is
                // deleted only when it equals the blob apart from line endings, so files with
                // local edits are not deleted.
                if (!hasTargetEol(repo, file))
                {
                    if (isUnmodified(repo, file))
                    {
                        restoreFiles.add(file);
                    }
                    else
                    {
                        log.info("Skipping " + file.path + " due to modifications (targetEol="
                                + file.attributes.getEol() + ")");
                    }
                }
            }

            // Nothing to rewrite, so no checkout is started.
            if (restoreFiles.size() <= 0)
            {
                return;
            }

            final List<UrlFactory> pathsToRestore = new ArrayList<>();
            // The finally block runs the checkout even when a delete fails partway, so files
            // deleted before the failure are restored; the IOException then still propagates.
            try
            {
                for (CheckoutFile file : restoreFiles)
                {
                    log.info("Rewriting " + file.path + " with targetEol=" + file.attributes.getEol());
                    // Remove the file so that the checkout below writes it anew.
                    Files.deleteIfExists(file.path);
                    // The path given to the checkout is relative to the work tree and comes from
                    // the index path, not from the file system path.
                    pathsToRestore.add(UrlFactory.of(file.gitPath.relativePath()));
                }
            }
            finally
            {
                final CheckoutCommand checkoutCommand = new CheckoutCommand(context, options, repository, monitor);
                checkoutCommand.checkoutPaths(pathsToRestore, false, reporter, flags);
            }
        }
        catch (IOException e)
        {
            // Failures from reading files, building trees or deleting are wrapped, so callers only
            // have to handle GitException.
            throw new GitException(e);
        }
    }

    /**
     * Check if the contents of the actual file is the same as the contents of the fileEntry in the index,
     * when line-endings are not considered.
     */
    private static boolean isUnmodified(GitRepository repo, CheckoutFile file) throws IOException
    {
        try (final BufferedInputStream workStream = new BufferedInputStream(Files.newInputStream(file.path)))
        {
            // workStream is opened outside the callback and is closed by the try block after
            // useMmap has returned the comparison result.
            return GitRepository.useMmap(repo, file.entryMode, StreamHolder.wrap(indexStream ->
            {
                // Both sides are normalised to LF, so a file that differs from the blob only in
                // CRLF versus LF endings counts as unmodified.
                final EolStream filteredIndexStream = new EolStream(new BufferedInputStream(indexStream), EolMode.LF);
                final EolStream filteredWorkStream = new EolStream(new BufferedInputStream(workStream), EolMode.LF);
                return StreamUtils.contentEquals(filteredWorkStream, filteredIndexStream);
            }));
        }
    }

    /**
     * Check whether the contents of the actual file complies with what the attributes in the fileEntry specify.
     */
    private static boolean hasTargetEol(GitRepository repo, CheckoutFile file) throws IOException
    {
        try (final InputStream workStream = new BufferedInputStream(Files.newInputStream(file.path)))
        {
            return GitRepository.useMmap(repo, file.entryMode, StreamHolder.wrap(indexStream ->
            {
                final Attribute eol = file.attributes.getEol();
                final Attribute text = file.attributes.getText();
                // The blob is converted the way a checkout under the new attributes would convert
                // it, then compared byte for byte with the raw working file, so any line-ending
                // difference from the target makes the result false.
                final InputStream filteredIndexStream = applyEol(repo, file.entryMode, eol, text, indexStream);
                return StreamUtils.contentEquals(workStream, filteredIndexStream);
            }));
        }
    }

    /**
     * Applies the line-ending conversion to the index stream that a checkout would apply for the given attributes.
     */
    private static InputStream applyEol(GitRepository repo, CommitId commitId, Attribute eol, Attribute text,
                                        InputStream inputStream)
    {
        // an eol attribute implies the text attribute
        if ((eol != null) && (eol != Attribute.UNSET))
        {
            // Any eol value other than unset forces text conversion; for example, text unset
            // together with eol=crlf still converts.
            text = Attribute.SET;
        }

        // if text is set, apply the eol setting and return the stream
        if (text == Attribute.SET)
        {
            return eolFilter(eol, repo.getConfig(), inputStream);
        }

        // if text is unset, return the stream untouched
        if (text == Attribute.UNSET)
        {
            return inputStream;
        }

        // if text is auto, detect text or binary based on the blob contents
        if (Attribute.of("auto").equals(text))
        {
            // Detection reads the blob through its own useMmap call, independently of inputStream,
            // so the stream that is compared next has not been consumed.
            final boolean isText = GitRepository.useMmap(repo, commitId, GitRepository::isText);
            // Under text=auto, blobs detected as binary are left untouched.
            return isText ? eolFilter(eol, repo.getConfig(), inputStream) : inputStream;
        }

        // no text attribute, so core.autocrlf decides
        final CrlfMode autoCrlf = getAutoCrlf(repo.getConfig());
        // When no text attribute applies, any autocrlf mode other than false and input converts to
        // CRLF; false is also what an unset key yields.
        if ((autoCrlf != CrlfMode.FALSE) && (autoCrlf != CrlfMode.INPUT))
        {
            return new EolStream(inputStream, EolMode.CRLF);
        }
        return inputStream;
    }

    private static InputStream eolFilter(@Nullable Attribute eol, @NotNull ConfigSource config,
                                         @NotNull InputStream inputStream)
    {
        // An explicit eol attribute wins; only when it is absent or unset does core.eol from the
        // repository config decide.
        EolMode eolMode = eolFromSetting(eol);
        if (eolMode == null)
        {
            eolMode = eolFromName(config.getString("core", null, "eol"));
        }

        return new EolStream(inputStream, eolMode);
    }

    @NotNull
    private static EolMode eolFromName(@Nullable String eolName)
    {
        // A missing core.eol is passed on as null, so EolMode.fromAttribute chooses the mode in
        // that case.
        final EolMode result = EolMode.fromAttribute(eolName == null ? null : Attribute.of(eolName));
        return result;
    }

    @Nullable
    private static EolMode eolFromSetting(@Nullable Attribute eolSetting)
    {
        // null means no explicit choice. A plain set eol maps to LF, and any named value, such as
        // crlf, is resolved by EolMode.fromAttribute.
        if ((eolSetting == null) || (eolSetting == Attribute.UNSET))
        {
            return null;
        }
        else if (eolSetting == Attribute.SET)
        {
            return EolMode.LF;
        }
        return EolMode.fromAttribute(eolSetting);
    }

    /**
     * Passes path and contents of each .gitattributes file of the index to the consumer.
     */
    private static void collectAttributes(@NotNull GitRepository repo,
                                          @NotNull BiConsumer<PathPrefix, byte[]> attributeConsumer)
    {
        final PathPrefixCache prefixCache = new PathPrefixCache();
        final Path repoPath = repo.getWorkTreeDir();
        final Path indexPath = repo.getIndexFilePath();
        DirCacheParser.parseFile(indexPath, (
                path, pathOffset, objectId, isAssumeValid, stage,
                isExtended, isIntentToAdd, isSkipWorktree, fileType, fileSize,
                lastModifiedTime, entryMode, modificationTimeNs) ->
        {
            final PathPrefix pathPath = prefixCache.intern(path, path.length);
            // Every index entry reaches the callback, and all entries whose last path component is
            // not .gitattributes are skipped by name.
            if (!pathPath.name().equals(".gitattributes"))
            {
                return true;
            }

            // The working tree copy is preferred, so the caller sees what is on disk. If no
            // regular file exists there, the blob is read from the object store by the entry's
            // object id.
            final Path filePath = repoPath.resolve(pathPath.relativePath());
            final byte[] contents;
            if (Files.isRegularFile(filePath))
            {
                contents = Files.readAllBytes(filePath);
            }
            else
            {
                contents = (byte[]) repo.readObject(objectId, stream -> StreamHolder.readAll(stream), true);
            }

            attributeConsumer.accept(pathPath, contents);
            return true;
        }, false);
    }

    private static List<CheckoutFile> findChangedFiles(@NotNull GitRepository repo, @Nullable AttributeTree indexTree,
                                                       @NotNull AttributeTree workTree)
    {
        final PathPrefixCache prefixCache = new PathPrefixCache();
        final List<CheckoutFile> result = new ArrayList<>();
        final Path repoPath = repo.getWorkTreeDir();
        final Path indexPath = repo.getIndexFilePath();
        DirCacheParser.parseFile(indexPath,
                (path, pathOffset,
                                                                        objectId, isAssumeValid, stage, isExtended,
                                                                        isIntentToAdd, isSkipWorktree, fileType,
                                                                        fileSize, lastModifiedTime, entryMode,
                                                                        modificationTimeNs) ->
                {
                    final PathPrefix gitPath = prefixCache.intern(path, path.length);

                    final AttributeValues workAttributes = workTree.attributesFor(gitPath);
                    if (indexTree != null)
                    {
                        final AttributeValues indexAttributes = indexTree.attributesFor(gitPath);
                        // An entry is reported only if text or eol differs between the two trees;
                        // for example, text unchanged but eol going from lf to crlf counts as a
                        // change.
                        if (Objects.equals(indexAttributes.getText(), workAttributes.getText())
                                && Objects.equals(indexAttributes.getEol(), workAttributes.getEol()))
                        {
                            return true;
                        }
                    }

                    // The object id is passed as entryMode, and both stream checks read the index
                    // blob through that field.
                    result.add(new CheckoutFile(repoPath.resolve(gitPath.relativePath()), gitPath, objectId, fileType,
                            workAttributes));
                    return true;
                }, false);
        return result;
    }

    private static void checkNotBare(GitRepository2 repository) throws GitException
    {
        if (repository.isEmptyOrBare())
        {
            throw new GitException("Repository " + repository.getDirectory() + " is bare.");
        }
    }

    private static CrlfMode getAutoCrlf(@NotNull ConfigSource sysPrimaryConfig)
    {
        // FALSE is used when core.autocrlf is not configured.
        return sysPrimaryConfig.getEnum("core", null, "autocrlf", CrlfMode.FALSE);
    }
}
