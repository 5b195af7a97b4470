/*
 * Serves one diff entry of a repository as a change source: its cache key, the two contents to
 * compare, its conflict task, and writing edits back. The entry's new side is either the working
 * tree or a commit side, and its index mode picks between the working-tree file and the index.
 * getChangePair and getChangeSnapshot resolve each side from these two values, with resolveContent
 * and resolveEntry loading index or commit content. Saving works only for working-tree entries in
 * working-tree mode, while reverting works for any working-tree entry; other cases throw
 * UncheckedException. An ExecutionException from loading is rethrown as an IOException.
 */
package norterex;

import java.io.IOException;
import java.text.DateFormat;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RepoDiffSource implements ChangesSource {
  private final DiffEntry source;
  private final Repository3 repoKey;
  private final DateFormat formatter;

  public RepoDiffSource(DiffEntry source, Repository3 repoKey, DateFormat formatter) {
    this.source = source;
    this.repoKey = repoKey;
    this.formatter = formatter;
  }

  @Override
  public Repository3 getFileSystem() {
    return repoKey;
  }

  @Override
  public PathPrefix getLocation() {
    return source.getRepoPath();
  }

  @Override
  public Object getCacheKey() {
    // Keys of entries that differ in repository, path, content key, either side or index mode are
    // not equal.
    return new CacheKey(source.getRepository(), source.getRepoPath(), source.getContentKey(), source.getNewSide(), source.getOldSide(), source.getIndexMode());
  }

  @Override
  @Nullable
  public ConflictedEntry createTask(RepoContext y) {
    PathPrefix newer = source.getRepoPath();
    SideType newerType = source.getNewSide();
    IndexMode oldParent = source.getIndexMode();
    // A conflict task is looked up only for a conflicted entry whose new side is the working tree
    // in working-tree mode; every other case returns null.
    if (newerType == SideType.WORKING_TREE && IndexMode.isWorkingTree(oldParent)) {
      if (source.isConflicted()) {
        return ConflictedEntry.find(UrlFactory.of(newer.asString()), y.getRepository());
      }
    }
    return null;
  }

  @Override
  @Nullable
  public ChangePair getChangePair(RepoReader y) throws IOException {
    try {
      PathPrefix newer = source.getRepoPath();
      SideType newerType = source.getNewSide();
      IndexMode oldParent = source.getIndexMode();
      if (newerType == SideType.WORKING_TREE) {
        // In working-tree mode, the first node is read for the working revision and the second is
        // built from it by createFromTree. Otherwise the pair compares HEAD, first, with the
        // working revision, second.
        if (IndexMode.isWorkingTree(oldParent)) {
          final ChangeNode repoChangeNode = ChangeNode.createFromIndex(newer, repoKey, RevisionSpec.WORKING, y);
          return ChangeNode.pair(
              repoChangeNode,
              ChangeNode.createFromTree(newer, repoKey, y, repoChangeNode));
        }
        else {
          final ChangeNode newChangeNode = ChangeNode.createFromIndex(newer, repoKey, RevisionSpec.WORKING, y);
          return ChangeNode.pair(ChangeNode.createFromIndex(newer, repoKey, RevisionSpec.HEAD, y), newChangeNode);
        }
      }
      else {
        // A commit side compares that commit with the old side's commit. When there is no old
        // source, the old revision passed on is null.
        final ChangeNode possiblyChangedChangeNode = ChangeNode.createFromIndex(newer, repoKey, RevisionSpec.forCommit(((CommitSide) newerType).getCommit()), y);
        final EnvPair coordinates = DiffEntry.getOldSource(source);
        final RevisionSpec changeNodeType = coordinates != null ? RevisionSpec.forCommit(((CommitSide) coordinates.second).getCommit()) : null;
        return ChangeNode.pair(
            ChangeNode.createFromIndex(newer, repoKey, changeNodeType, y),
            possiblyChangedChangeNode);
      }
    } catch (ExecutionException e) {
      throw new IOException(e);
    }
  }

  @Override
  public ChangeSnapshot getChangeSnapshot(RepoReader y, boolean text) throws IOException {
    try {
      PathPrefix newer = source.getRepoPath();
      SideType newerType = source.getNewSide();
      IndexMode oldParent = source.getIndexMode();
      final boolean longThreshold = WorkingTreeContent.LARGE_FILES.isEnabled();
      final StreamHolder newSource;
      final boolean newEOLCR;
      final boolean newUTF8BOM;
      final boolean srouce;
      final boolean newerCanBeWritten;
      // In working-tree mode, the new text is read from the file on disk, resolved against the
      // environment root. The loader's second value sets both the CR line-end flag and newUTF8BOM,
      // and the new side is marked writable.
      if (IndexMode.isWorkingTree(oldParent)) {
        final EnvPair newState = WorkingTreeContent.load(RepoPaths.resolve(y.getEnvironment().getRoot(), newer), y, newer, formatter);
        newSource = newState != null ? (StreamHolder) newState.first : null;
        newerCanBeWritten = true;
        newEOLCR = newState != null && Boolean.TRUE.equals(newState.second);
        srouce = true;
        newUTF8BOM = newEOLCR;
      }
      else {
        // Otherwise the new side is loaded from the index or the commit and is not writable.
        // newUTF8BOM is true only in index mode.
        newSource = resolveContent(newer, newerType, oldParent, y, formatter, longThreshold);
        srouce = false;
        newerCanBeWritten = false;
        newEOLCR = false;
        newUTF8BOM = oldParent == IndexMode.index;
      }

      final StreamHolder oldSource;
      LineUtil newEOLReference = null;
      LineUtil oldEOLReference = null;
      // An unmodified entry is compared against its own new content.
      if (source.getChangeKind() == ChangeKind.UNMODIFIED) {
        oldSource = newSource;
      } else {
        final EnvPair coordinates = DiffEntry.getOldSource(source);
        if (coordinates != null) {
          oldSource = resolveContent((PathPrefix) coordinates.first, (SideType) coordinates.second, null, y, formatter, longThreshold);
        } else if (newerType == SideType.WORKING_TREE) {
          final PathPrefix file = source.getOldPath();
          final PathPrefix path = file != null ? file : source.getRepoPath();
          final LineUtil diffEOL = ChangesSource.loadLineUtil(new CommitQuery(repoKey, newer), y.getEnvironment().getSettings());
          if (IndexMode.isWorkingTree(oldParent)) {
            oldSource = ContentLoader.loadFromIndex(path, formatter, y, longThreshold);
            // A CRLF setting gives the new side a CRLF reference and the old side LF; any other
            // setting sets only the new side's reference.
            if (diffEOL == LineUtil.CRLF) {
              newEOLReference = diffEOL;
              oldEOLReference = LineUtil.LF;
            } else {
              newEOLReference = diffEOL;
            }
          } else if (oldParent == IndexMode.index) {
            oldSource = ContentLoader.loadRevision(y, path, RevisionSpec.HEAD, formatter, longThreshold);
            // Content from HEAD and from the index are both compared as LF.
            newEOLReference = LineUtil.LF;
            oldEOLReference = LineUtil.LF;
          } else {
            throw new UncheckedException();
          }
        } else {
          // A commit-side entry with no old source has no old content, so all three writable flags
          // come out false.
          oldSource = null;
        }
      }

      // Example: in working-tree mode with both sides loaded and text false, oldCanBeWritten is
      // true, so the first flag is true and the second equals newUTF8BOM. With text true, both are
      // false while newerCanBeWritten stays true.
      final boolean oldCanBeWritten = oldSource != null && newSource != null && !text;
      final boolean newCanBeWritten = newUTF8BOM && oldCanBeWritten;
      return new ChangeSnapshot(
          oldSource, newSource,
          srouce && oldCanBeWritten, newCanBeWritten, newerCanBeWritten,
          newEOLCR,
          oldEOLReference, newEOLReference);
    } catch (ExecutionException e) {
      throw new IOException(e);
    }
  }

  @Override
  public void saveChanges(@NotNull List changeList, @NotNull TargetSide group, @NotNull ApplyTarget selection, @NotNull RepoContext y) throws IOException {
    IndexMode oldParent = source.getIndexMode();
    if (source.getNewSide() == SideType.WORKING_TREE) {
      if (IndexMode.isWorkingTree(oldParent)) {
        // Saving goes through the writer that takes the repo context.
        ChangesSource.writeChangesInEnvironment(new CommitQuery(source.getRepository(), source.getRepoPath()).getRepoRef(), changeList, group, selection, y);
      } else {
        throw new UncheckedException();
      }
    } else {
      throw new UncheckedException();
    }
  }

  @Override
  public void revertChanges(@NotNull List changeList, @NotNull TargetSide group, @NotNull ApplyTarget selection, @NotNull RepoContext y) throws IOException {
    IndexMode oldParent = source.getIndexMode();
    if (source.getNewSide() == SideType.WORKING_TREE) {
      if (IndexMode.isWorkingTree(oldParent)) {
        // Reverting in working-tree mode uses the writer without the context; any other mode of a
        // working-tree entry uses the context-aware writer.
        ChangesSource.writeChanges(new CommitQuery(source.getRepository(), source.getRepoPath()).getRepoRef(), changeList, group, selection);
      } else {
        ChangesSource.writeChangesInEnvironment(new CommitQuery(source.getRepository(), source.getRepoPath()).getRepoRef(), changeList, group, selection, y);
      }
    } else {
      throw new UncheckedException();
    }
  }

  public DiffEntry getSource() {
    return source;
  }

  @Nullable
  private static StreamHolder resolveContent(@NotNull PathPrefix file, @NotNull SideType resourceType, @Nullable IndexMode parent, @NotNull RepoReader y, @NotNull DateFormat formatter, boolean isLarge) throws ExecutionException {
    // A working-tree side is loaded here only in index mode, by reading it from the index; every
    // other mode throws.
    if (resourceType == SideType.WORKING_TREE) {
      if (IndexMode.isWorkingTree(parent)) {
        throw new UncheckedException();
      } else if (parent == IndexMode.index) {
        return ContentLoader.loadFromIndex(file, formatter, y, isLarge);
      } else {
        throw new UncheckedException();
      }
    } else if (resourceType instanceof CommitSide) {
      // A commit side is read at that commit and path through resolveEntry.
      final CommitId c = ((CommitSide) resourceType).getCommit();
      final CommitPath path = new CommitPath(c, file);
      return resolveEntry(path, y, formatter, isLarge);
    } else {
      throw new UncheckedException();
    }
  }

  @Nullable
  private static StreamHolder resolveEntry(@NotNull CommitPath info, @NotNull RepoReader y, @NotNull DateFormat formatter, boolean isLarge) throws ExecutionException {
    return ContentLoader.loadRevision(y, info.getPath(), RevisionSpec.forCommit(info.getCommit()), formatter, isLarge);
  }
}
