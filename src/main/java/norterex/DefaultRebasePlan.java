/*
 * Holds a rebase plan made of one or more commits, a list of exec commands and an edit flag. The
 * static factories cover the one-commit and many-commit shapes.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DefaultRebasePlan implements RebasePlan {
  private final List commits;
  private final List execs;
  private final boolean edit;

  public static DefaultRebasePlan ofCommit(@NotNull final CommitId commit) {
    return new DefaultRebasePlan(Collections.singletonList(commit), Collections.emptyList(), false);
  }

  public static DefaultRebasePlan ofCommitWithExecs(@NotNull final CommitId commit, @NotNull final List execs) {
    return new DefaultRebasePlan(Collections.singletonList(commit), execs, false);
  }

  /**
   * Among the factories, only this one can set edit to true; the other three always pass false.
   */
  public static DefaultRebasePlan ofCommitEdit(@NotNull final CommitId commit, final boolean edit) {
    return new DefaultRebasePlan(Collections.singletonList(commit), Collections.emptyList(), edit);
  }

  public static DefaultRebasePlan ofCommits(@NotNull final List commits, @NotNull final List execs) {
    return new DefaultRebasePlan(commits, execs, false);
  }

  public DefaultRebasePlan(@NotNull final List commits, @NotNull final List execs, final boolean edit) {
    // A plan needs one or more commits, and this size check is handed to Check.require before any
    // field is set.
    Check.require(commits.size() >= 1);
    // The commits are copied, so later changes to the caller's list do not reach the plan. The
    // execs field keeps the caller's list as given.
    this.commits = new ArrayList<>(commits);
    this.execs = execs;
    this.edit = edit;
  }

  @Override
  public String toString() {
    // Prints the commit list, then only the number of execs and the flag, e.g.
    // <commits>(execs=2;edit=false).
    return this.commits + "(execs=" + this.execs.size() + ";edit=" + this.edit + ")";
  }

  @Override
  @NotNull
  public List getCommits() {
    // Callers get a read-only view over the copied list, while getExecs hands back the stored list
    // itself.
    return Collections.unmodifiableList(this.commits);
  }

  @Override
  @NotNull
  public List getExecs() {
    return this.execs;
  }

  @Override
  public boolean isEdit() {
    return this.edit;
  }
}
