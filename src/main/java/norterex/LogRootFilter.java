/*
 * Supplies the roots that LogView.loadLog passes to LogLoader.refresh: the node factory's roots
 * plus, when one is given, one extra commit.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

class LogRootFilter extends AbstractLogFilter implements LogRefFilter {
  final LogNodeFactory nodeFactory;
  final CommitId headCommit;
  final LogView owner;

  LogRootFilter(LogView owner, Set roots, boolean enabled, Set extra, LogNodeFactory nodeFactory, CommitId headCommit) {
    super(roots, enabled, extra);
    this.owner = owner;
    this.nodeFactory = nodeFactory;
    this.headCommit = headCommit;
  }

  @Override
  public GraphRoots createFilter(LogState context) {
    GraphRoots result = nodeFactory.createFilter(context);
    // Without headCommit the factory's result passes through unchanged; otherwise that commit
    // joins the graph ids, the heads shrink to the context's HEAD, and the refs are kept.
    if (headCommit != null) {
      Set nodes = Sorting.union(new Collection[]{result.graphIds(), Collections.singleton(headCommit)});
      Set heads = Sorting.of(new CommitId[]{context.getHeadCommit()});
      result = new GraphRoots(nodes, heads, result.refs());
    }
    return result;
  }
}
