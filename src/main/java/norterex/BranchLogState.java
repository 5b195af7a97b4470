/*
 * Works out, for one branch commit, which refs sit on it, which are reached from its tips and
 * which only from its base, and caches that answer. compute reuses a previous state when branch
 * and context match; otherwise it narrows the RefContext, scans the commit-to-ref map inside the
 * log graph for commits holding shown refs, then builds two child indexes from those hits and
 * gathers refs from their descendants. A static flag read once at class load decides whether every
 * ref counts as shown. The getters expose the sets only as unmodifiable views.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class BranchLogState {
  private static final Logger log = LoggerFactory.getLogger("norterex.log.branches");
  /**
   * Set once in the static block from ShowAllRefsProperty; when true, isShown accepts every ref
   * whatever its kind.
   */
  private static final boolean showAllRefsOnBranches;
  @NotNull
  private final CommitId branch;
  @NotNull
  private final RefList refs;
  @NotNull
  private final Set<RefName> refsOnBranch;
  @NotNull
  private final Set<RefName> fromTip;
  @NotNull
  private final Set<RefName> fromBase;
  @NotNull
  private final RefContext context;

  /**
   * Returns presentState unchanged when it still fits, so callers can pass the last result on
   * every call. Otherwise the result is either a full state or one with an empty RefList and empty
   * sets when the branch is not the root of the base index.
   */
  public static BranchLogState compute(@NotNull CommitId branch, @NotNull RefFilter filter, @NotNull RefContext context, @NotNull LogSource logSource, @NotNull Options2 options2, @Nullable BranchLogState presentState) throws GitException {
    // Reuse needs both the same branch commit and RefContext.sameContext; a different branch alone
    // forces a full recompute.
    if (presentState != null && branch.equals(presentState.branch) && RefContext.sameContext(context, presentState.context)) {
      return presentState;
    } else {
      Set<CommitId> hits = new HashSet();
      // Copies the branch's refs so removing EMPTY below leaves the context's own set untouched,
      // and so EMPTY does not count toward the size check.
      Set<RefName> refsOnBranch = new HashSet(context.refsOf(branch));
      refsOnBranch.remove(RefName.EMPTY);
      RefSet2 set2 = context.getRefSet();
      RefSet2 inputSet = null;
      // inputSet stays null when the branch has no named refs or the context holds the EMPTY ref
      // set.
      if (refsOnBranch.size() > 0 && set2 != RefSet2.EMPTY) {
        // Works on new lists so the removals below never change the lists held by set2.
        List<EnvPair> pii = new ArrayList(set2.getLeft());
        List<EnvPair> pio = new ArrayList(set2.getRight());
        Iterator nameItr = refsOnBranch.iterator();

        // leave out the values of the branch's own refs
        while(nameItr.hasNext()) {
          RefName name = (RefName)nameItr.next();
          EnvPair p = set2.findLeft(name);
          if (p != null) {
            pii.remove(p.value);
          }

          p = set2.findRight(name);
          if (p != null) {
            pio.remove(p.value);
          }
        }

        inputSet = RefSet2.create(pii, pio);
      }

      // The new context is limited to the filter's ref names and to the branch commit alone, with
      // the log source's limits.
      RefContext branchContext = RefContext.create(context, new HashSet(filter.getRefNames()), Collections.singleton(branch), inputSet, logSource.getLimits(), options2);
      RefList refList = branchContext.getRefList().forCommit(branch);
      CommitRefs commitRefs = RefContext.getCommitRefs(context);
      // Commits missing from the cached graph are logged and skipped. A commit joins hits if at
      // least one of its refs passes isShown, and the Set ignores repeats.
      logSource.withGraph((g) -> {
        Iterator commitItr = commitRefs.getCommits().iterator();

        while(commitItr.hasNext()) {
          CommitId c = (CommitId)commitItr.next();
          if (g.find(c) == null) {
            log.d("Commit '" + c + "' not present in cache.");
          } else {
            Iterator refItr = commitRefs.getRefsOf(c).iterator();

            while(refItr.hasNext()) {
              RefName ref = (RefName)refItr.next();
              if (isShown(ref)) {
                hits.add(c);
              }
            }
          }
        }

      });
      // The third argument is false here and true for tipsIx, so the two indexes differ only in
      // that flag.
      ChildIndex baseIx = ChildIndex.build(hits, branch, false, logSource);
      CommitNode base = baseIx.getRoot();
      // If the root is missing or is some other commit, the branch has no usable base and the
      // empty state is returned.
      if (base != null && Objects.equals(base.getId(), branch)) {
        Set<RefName> refsFromBase = new HashSet();
        baseIx.forEachDescendant(base, (n) -> {
          refsFromBase.addAll(collectRefs(n.getId(), commitRefs, false));
        });
        ChildIndex tipsIx = ChildIndex.build(hits, branch, true, logSource);
        Set<RefName> refsFromTips = new HashSet();
        tipsIx.forEachDescendant(base, (n) -> {
          refsFromTips.addAll(collectRefs(n.getId(), commitRefs, false));
        });
        // keep only the refs that are not also reached from the tips
        refsFromBase.removeAll(refsFromTips);
        return new BranchLogState(branch, refList, refsOnBranch, refsFromTips, refsFromBase, context);
      } else {
        return new BranchLogState(branch, RefList.EMPTY, Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), context);
      }
    }
  }

  private BranchLogState(@NotNull CommitId branch, @NotNull RefList refs, @NotNull Set<RefName> refsOnBranch, @NotNull Set<RefName> fromTip, @NotNull Set<RefName> fromBase, @NotNull RefContext context) {
    this.branch = branch;
    this.refs = refs;
    this.refsOnBranch = refsOnBranch;
    this.fromTip = fromTip;
    this.fromBase = fromBase;
    this.context = context;
  }

  @NotNull
  public RefList getRefs() {
    return this.refs;
  }

  @NotNull
  public Set<RefName> getRefsOnBranch() {
    return Collections.unmodifiableSet(this.refsOnBranch);
  }

  @NotNull
  public Set<RefName> getFromTip() {
    return Collections.unmodifiableSet(this.fromTip);
  }

  @NotNull
  public Set<RefName> getFromBase() {
    return Collections.unmodifiableSet(this.fromBase);
  }

  @NotNull
  private static Set<RefName> collectRefs(@NotNull CommitId commit, CommitRefs commitRefs, boolean forOnBranches) {
    Set<RefName> allRefs = commitRefs.getRefsOf(commit);
    if (allRefs.isEmpty()) {
      return allRefs;
    } else {
      Set<RefName> refs = new HashSet();
      Iterator refItr = allRefs.iterator();

      while(refItr.hasNext()) {
        RefName ref = (RefName)refItr.next();
        if (!RefName.EMPTY.equals(ref) && (isShown(ref) || forOnBranches && ref.isRemote())) {
          refs.add(ref);
        }
      }

      refs.remove(RefName.EMPTY);
      return refs;
    }
  }

  private static boolean isShown(RefName ref) {
    // A ref is shown if it is a branch, if isRecent(true) holds, or if the global flag is set.
    return ref.isBranch() || ref.isRecent(true) || showAllRefsOnBranches;
  }

  static {
    ShowAllRefsProperty property = new ShowAllRefsProperty();
    showAllRefsOnBranches = property.getValue();
  }
}
