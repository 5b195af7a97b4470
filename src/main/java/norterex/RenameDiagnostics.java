/*
 * Writes the state of a rename scan as text for diagnostics; RenameScanner hands an instance to
 * the RenameDetector it builds. appendDetails emits up to four labelled sections: the tree's raw
 * files, the rename candidates, the scan ranges, and the reported paths. Ranges and reported paths
 * are sorted with the path comparator so the output order does not depend on set iteration order.
 */
package norterex;

import java.util.List;
import java.util.Set;

class RenameDiagnostics implements DiagnosticsProvider {   final RenameScanner outer;
    final FileTree tree;
        final List candidates;
        final ScanScope scanRange;
        final Set reportedPaths;

    RenameDiagnostics(RenameScanner outer, final FileTree tree, final List candidates,
                             final ScanScope scanRange, final Set reportedPaths) {
        this.outer = outer;
        this.tree = tree;
        this.candidates = candidates;
        this.scanRange = scanRange;
        this.reportedPaths = reportedPaths;
    }

    @Override
    public void appendDetails(final StringBuilder output) {
        output.append("RAW FILES:\n");
        // The raw collections are cast to their element types; an element of another type fails
        // with ClassCastException.
        for (final WorkingTreeFile wt : (List<WorkingTreeFile>) FileTree.getRawFiles(tree)) {
            appendFile(output, wt);
        }
        output.append("CANDIDATES:\n");
        for (final WorkingTreeFile wt : (List<WorkingTreeFile>) candidates) {
            appendFile(output, wt);
        }
        output.append("SCAN RANGES:\n");
        for (final PathRange range : (List<PathRange>) CollectionUtil.sorted(scanRange.getRanges(), new PathRangeComparator(PathComparator.INSTANCE))) {
            output.append(range).append("\n");
        }
        // The reported-paths section is omitted entirely when no set was given.
        if (reportedPaths != null) {
            output.append("REPORTED PATHS:\n");
            for (final UrlFactory path : (List<UrlFactory>) CollectionUtil.sorted(reportedPaths, PathComparator.INSTANCE)) {
                output.append(path.getPath()).append("\n");
            }
        }
    }

    /**
     * Each file becomes one line of the form "relativePath (oldPath): wtType=<worktree
     * state>;indexType=<index state>".
     */
    private StringBuilder appendFile(final StringBuilder output, final WorkingTreeFile wt) {
        output.append(wt.getRelativePath());
        output.append(" (");
        output.append(wt.getOldPath());
        output.append("): wtType=");
        output.append(wt.getWorktreeState());
        output.append(";indexType=");
        output.append(wt.getIndexState());
        output.append("\n");
        return output;
    }
}
