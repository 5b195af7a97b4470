/*
 * Walks a working tree through the SimpleFileVisitor callbacks and drives a StatusScanner's
 * reporting. preVisitDirectory decides whether to enter a directory and pushes a Folder for each
 * one it enters; postVisitDirectory pops it. Every CONTINUE return there follows a push, which
 * keeps pushes and pops paired. markSeen adds each visited name to the top Folder. After a tracked
 * folder is walked, its index children that were never seen become pending entries. Each reported
 * path has fill run before report, so the listener holds the file's filter context when
 * reportEntry runs.
 */
package norterex;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks a working tree for a {@link StatusScanner}: reports each directory and file within the scan ranges, and
 * keeps the tracked entries it does not meet (missing, or below a folder that became a file or symbolic link) to be
 * reported after the walk.
 */
final class ScanVisitor extends SimpleFileVisitor<Path> {
    /**
     * Directories of this name below the root are skipped whole, and files of this name are never
     * reported.
     */
    private static final String DOT_GIT = ".git";

    @NotNull
    private final StatusScanner scanner;
    @NotNull
    private final ScanListener listener;
    @NotNull
    private final boolean[] authFailed;
    @NotNull
    private final ContentChecker contentChecker;
    @NotNull
    private final ScanRanges scanRanges;
    @NotNull
    private final ProcessedEntries processed;
    @Nullable
    private final IgnoreRules sparseCheckoutMatcher;
    @NotNull
    private final ScanResult result;
    @NotNull
    private final FileInfo fileInfo;
    private final boolean ignoreCase;
    private final boolean rootMapped;
    @NotNull
    private final Path trueRoot;
    @NotNull
    private final Path root;
    @NotNull
    private final List<PendingEntry> pending;
    /**
     * The top of the stack is the directory whose children are being visited.
     */
    private final Deque<Folder> folders = new ArrayDeque<>();

    ScanVisitor(@NotNull StatusScanner scanner, @NotNull ScanListener listener, @NotNull boolean[] authFailed, @NotNull ContentChecker contentChecker,
                @NotNull ScanRanges scanRanges, @NotNull ProcessedEntries processed, @Nullable IgnoreRules sparseCheckoutMatcher,
                @NotNull ScanResult result, @NotNull FileInfo fileInfo, boolean ignoreCase, boolean rootMapped, @NotNull Path trueRoot,
                @NotNull Path root, @NotNull List<PendingEntry> pending) {
        this.scanner = scanner;
        this.listener = listener;
        this.authFailed = authFailed;
        this.contentChecker = contentChecker;
        this.scanRanges = scanRanges;
        this.processed = processed;
        this.sparseCheckoutMatcher = sparseCheckoutMatcher;
        this.result = result;
        this.fileInfo = fileInfo;
        this.ignoreCase = ignoreCase;
        this.rootMapped = rootMapped;
        this.trueRoot = trueRoot;
        this.root = root;
        this.pending = pending;
    }

    @Override
    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
        final UrlFactory path = contentChecker.toIndexPath(dir);
        // Runs before this directory's own Folder is pushed, so the name lands in the parent's
        // seen set, and it runs before any skip, so a skipped directory still counts as present.
        markSeen(path);
        if (!path.isRoot() && DOT_GIT.equals(path.getName())) {
            return FileVisitResult.SKIP_SUBTREE;
        }
        IndexEntry entry = scanner.attributeState.getEntry(path, false);
        // A tracked file, link or submodule stands where a directory now is; it is reported once
        // as a directory when in range.
        if (entry != null && !entry.isSubtree()) {
            final boolean submodule = entry.getNodeType() == NodeType.submodule;
            if (scanRanges.isInRange(path, true)) {
                processed.add(entry, false);
                fill(dir, attrs, path);
                fileInfo.kind = EntryKind.DIR;
                report(path, entry);
            }
            if (submodule) {
                return FileVisitResult.SKIP_SUBTREE;
            }
            // Cleared so the folder is walked as untracked, and no missing-child check runs for
            // it.
            entry = null;
        }

        final PathState state = scanRanges.getState(path, false);
        if (state == null) {
            // Not covered by a range: the walk enters only to pass through to a range below, and
            // only if the folder has an index entry or a status entry.
            if (!scanRanges.intersects(path) || (entry == null && !scanner.hasStatusEntry(path))) {
                return FileVisitResult.SKIP_SUBTREE;
            }
            folders.push(new Folder(path, dir, null));
            return FileVisitResult.CONTINUE;
        }
        final boolean descend = scanner.shouldDescend(path, state, scanner.ignoreMatcher, sparseCheckoutMatcher, scanner.lfsStatus, true, false,
                                                      scanner.workTree, scanner.userConfig, result, listener);
        // NONE means only the directory itself is in range (its parent's range is flat), so its
        // contents are not walked.
        if (!descend || state == PathState.NONE) {
            return FileVisitResult.SKIP_SUBTREE;
        }
        folders.push(new Folder(path, dir, entry));
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        final UrlFactory path = contentChecker.toIndexPath(file);
        // Marked before the range test, so an out-of-range file is still not taken for a missing
        // tracked child.
        markSeen(path);
        if (DOT_GIT.equals(path.getName()) || !scanRanges.isInRange(path, true)) {
            return FileVisitResult.CONTINUE;
        }
        IndexEntry entry = scanner.attributeState.getEntry(path, false);
        // A tracked subtree where a file now is: its children go to pending under the file's
        // location, and the file is reported with no entry.
        if (entry != null && entry.isSubtree()) {
            for (IndexEntry child : entry.getChildren()) {
                pending.add(new PendingEntry(path, file, child, Boolean.FALSE));
            }
            entry = null;
        } else if (entry != null) {
            processed.add(entry, false);
        }
        fill(file, attrs, path);
        report(path, entry);
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
        if (StatusScanner.isIgnorableFsError(file, exc)) {
            return FileVisitResult.CONTINUE;
        }
        if (exc instanceof AccessDeniedException) {
            // Shared one-element array, so the caller sees the denial after the walk goes on.
            authFailed[0] = true;
            return FileVisitResult.CONTINUE;
        }
        throw exc;
    }

    @Override
    public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
        // After an ignorable listing error the Folder is still popped, keeping the stack aligned.
        if (exc != null && !StatusScanner.isIgnorableFsError(dir, exc)) {
            throw exc;
        }
        final Folder folder = folders.pop();
        if (folder.entry == null) {
            return FileVisitResult.CONTINUE;
        }
        for (IndexEntry child : folder.entry.getChildren()) {
            // Compared through key, so with ignoreCase a child "README" matches a seen "Readme".
            if (!folder.seen.contains(key(Check.notNull(child.getPath()).getName()))) {
                pending.add(new PendingEntry(folder.path, folder.location, child, Boolean.FALSE));
            }
        }
        scanner.handleSymlinkChildren(new SymlinkChildren(folder.entry, folder.seen), result, listener);
        return FileVisitResult.CONTINUE;
    }

    private void markSeen(@NotNull UrlFactory path) {
        final Folder parent = folders.peek();
        if (parent != null) {
            parent.seen.add(key(path.getName()));
        }
    }

    private void fill(@NotNull Path file, @NotNull BasicFileAttributes attrs, @NotNull UrlFactory path) throws IOException {
        StatusScanner.fillFileInfo(rootMapped ? StatusScanner.mapPath(file, trueRoot, root) : file, attrs, scanner.precomposeUnicode, fileInfo);
        // Must precede report, since reportEntry reads the listener's current file.
        listener.setFile(fileInfo.getFilterContext(path));
    }

    private void report(@NotNull UrlFactory path, @Nullable IndexEntry entry) throws IOException {
        try {
            // Result is passed only the first time a path is reported; later reports pass null so
            // it is not recorded twice.
            scanner.reportEntry(path, fileInfo, entry, null, scanner.ignoreMatcher, sparseCheckoutMatcher, scanner.ignoreFilter,
                                result.isReported(path) ? null : result, listener);
        } catch (GitException e) {
            // Visitor callbacks may only throw IOException, so GitException is wrapped.
            throw new IOException(e);
        }
    }

    @NotNull
    private String key(@NotNull String name) {
        // Lowercases with Locale.ROOT, so the same name gives the same key on every default
        // locale.
        return ignoreCase ? name.toLowerCase(Locale.ROOT) : name;
    }

    /**
     * A directory the walk is in, with its index entry (null where it is untracked or only passed through) and the
     * names met in it.
     */
    private static final class Folder {
        @NotNull
        final UrlFactory path;
        @NotNull
        final Path location;
        @Nullable
        final IndexEntry entry;
        final Set<String> seen = new HashSet<>();

        Folder(@NotNull UrlFactory path, @NotNull Path location, @Nullable IndexEntry entry) {
            this.path = path;
            this.location = location;
            this.entry = entry;
        }
    }
}
