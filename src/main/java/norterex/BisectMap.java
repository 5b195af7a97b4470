/*
 * Builds a commit-to-verdict lookup for a bisect session. compute first enters every commit marked
 * good or bad, then walks history from the current commit along first parents only, recording the
 * walk order and the first and last good and bad commits it meets. Unmarked commits between two
 * marked commits of the same verdict take that verdict. A second pass over the walk order lets
 * unmarked commits inherit the verdict of a run between the first and last commit of that verdict.
 * The map is wrapped and passed through Check.validate, and verdictOf only reads it.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Maps commits of a bisect range to their verdict (good or bad).
 *
 * <p>Walks from the current commit along first parents, so that commits between the marked ones get a verdict, too.
 */
public class BisectMap {
  /**
   * Returns an empty map.
   */
  public static BisectMap empty() {
    return new BisectMap(Collections.emptyMap());
  }

  @NotNull
  public static BisectMap compute(@NotNull BisectState state, @NotNull LogSource source,
                                  @NotNull RepositoryContext repo) throws GitException {
    Map<CommitId, BisectVerdict> verdictMap = new HashMap<>();
    Set<CommitId> goodIds = new HashSet<>(state.getGoodCommits());
    Set<CommitId> badIds = new HashSet<>(state.getBadCommits());
    goodIds.forEach(id -> verdictMap.put(id, BisectVerdict.good));
    // Bad entries are put after good ones, so a commit in both lists starts out bad; if the walk
    // reaches it, the good branch below is tested first and overwrites it with good.
    badIds.forEach(id -> verdictMap.put(id, BisectVerdict.bad));
    GitRepository r = repo.getGitRepository();
    CommitId current = state.getCurrentCommit();
    Set<CommitId> walkIds = CollectionSort.union(goodIds, badIds, Collections.singleton(current));
    source.prepare(walkIds, () -> r, WalkOptions.DEFAULTS);
    RevisionVisitor visitor = source.getWalker();
    List<CommitId> order = new ArrayList<>(); // walk order
    List<CommitId> pending = new ArrayList<>(); // commits without a verdict since the last decided one
    // Verdict of the most recently reached marked commit, or null before the first one.
    CommitSlot lastVerdict = new CommitSlot();
    CommitSlot cursor = new CommitSlot(current); // next expected commit (follows first parents)
    CommitSlot lastGood = new CommitSlot();
    CommitSlot firstGood = new CommitSlot();
    CommitSlot lastBad = new CommitSlot();
    CommitSlot firstBad = new CommitSlot();
    visitor.walk(new HashSet<>(walkIds), (id, i, ctx) -> {
      // Commits off the first-parent chain are skipped but the walk goes on; only the commit
      // matching cursor is processed.
      if (!Objects.equals(id, cursor.get())) return cursor.get() != null;
      BisectVerdict verdict;
      if (goodIds.remove(id)) {
        verdict = BisectVerdict.good;
        if (firstGood.get() == null) firstGood.set(id);
        lastGood.set(id);
      } else if (badIds.remove(id)) {
        verdict = BisectVerdict.bad;
        if (firstBad.get() == null) firstBad.set(id);
        lastBad.set(id);
      } else {
        pending.add(id);
        verdict = null;
      }
      order.add(id);
      if (verdict != null) {
        verdictMap.put(id, verdict);
        if (pending.size() > 0) {
          // Pending commits are filled only when the run is enclosed by the same verdict, e.g.
          // good C3, unmarked C4, good C5 gives C4 good, while bad C1, unmarked C2, good C3 leaves
          // C2 without a verdict.
          if (verdict == lastVerdict.get()) for (CommitId pendingId : pending) verdictMap.put(pendingId, verdict);
          pending.clear();
        }
        lastVerdict.set(verdict);
      }
      // Marked commits are removed from goodIds and badIds as they are reached, so the walk ends
      // once all are seen; otherwise it runs until the walker stops.
      if (goodIds.size() <= 0 && badIds.size() <= 0) return false;
      ctx.visit((parent, idx, total) -> {
        // cursor is set before returning true, so the next processed commit must be this parent.
        cursor.set(parent);
        return false;
      }); // follow the first parent only
      return true;
    });
    BisectMap[] holder = new BisectMap[1];
    BisectVerdict inherited = null;
    for (CommitId id : order) {
      BisectVerdict found = verdictMap.get(id);
      // the last commit of a verdict ends the inheritance
      if (Objects.equals(id, lastGood.get()) || Objects.equals(id, lastBad.get())) inherited = null;
      // the first commit of a verdict starts the inheritance unless it is also the last one
      if (Objects.equals(id, firstGood.get()) && !Objects.equals(id, lastGood.get())
          || Objects.equals(id, firstBad.get()) && !Objects.equals(id, lastBad.get())) {
        inherited = found;
      }
      // Example: with good C1, unmarked C2, bad C3, good C4, C2 was not filled during the walk,
      // but C1 starts a good run here and C2 becomes good.
      if (found == null) { // add inherited
        if (inherited != null) verdictMap.put(id, inherited);
      }
    }
    holder[0] = new BisectMap(verdictMap);
    BisectMap result = (BisectMap) Check.notNull(holder[0]);
    return result;
  }

  /**
   * The map is kept as given: the HashMap built by compute, or the immutable empty map from
   * empty().
   */
  private final Map<CommitId, BisectVerdict> verdicts;

  private BisectMap(Map<CommitId, BisectVerdict> verdicts) {
    this.verdicts = verdicts;
  }

  /**
   * Returns the verdict assigned to <code>commit</code>, or <code>null</code> if none.
   */
  public BisectVerdict verdictOf(CommitId commit) {
    return verdicts.get(commit);
  }
}
