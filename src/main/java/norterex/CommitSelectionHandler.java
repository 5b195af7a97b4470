/*
 * Selects a commit in the graph table when the given node object is one of the table's nodes, and
 * otherwise asks the RevealTarget to reveal its commit by id; the RowRevealer methods route rows
 * into this path and allow every row.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler that takes care of selection of commits within a graph table.
 */
class CommitSelectionHandler
    implements RowRevealer {
  final LogGraphModel model;
  final GraphTable graphTable;
  final RevealTarget handler;

  CommitSelectionHandler(LogGraphModel model, GraphTable graphTable, RevealTarget handler) {
    this.model = model;
    this.graphTable = graphTable;
    this.handler = handler;
  }

  public boolean canSelect(GraphNode node) {
    return true;
  }

  public void selectCommit(GraphNode commit, boolean appendSelection) {
    for (GraphNode current : graphTable.getNodes()) {
      if (commit == current) {
        List<GraphNode> nodes = new ArrayList<GraphNode>();
        nodes.add(commit);

        // Appending keeps the lead selection next to the new commit, which comes first in the
        // list.
        if (appendSelection) {
          GraphNode previous = (GraphNode)graphTable.getLeadSelection();
          if (previous != null) {
            nodes.add(previous);
          }
        }

        graphTable.setSelection(true, nodes);
        return;
      }
    }

    final CommitId commitId = commit.getCommitId();
    // Without a handler or commit id nothing happens; appending maps to PRESERVE, otherwise SET.
    if (handler != null && commitId != null) {
      handler.reveal(new RevealRequest(commitId, null, appendSelection ? RevealMode.PRESERVE : RevealMode.SET));
    }
  }

  @Override
  public void reveal(TableRow row, boolean appendSelection) {
    selectCommit((GraphNode) row, appendSelection);
  }

  @Override
  public boolean canReveal(TableRow row) {
    return canSelect((GraphNode) row);
  }
}
