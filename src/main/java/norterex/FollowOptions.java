/*
 * Immutable set of four settings for following history: renames, stopping at additions, the merge
 * follow mode and upward rename iteration; the package-visible fields are set only by the
 * constructor.
 */
package norterex;

public class FollowOptions {

  final boolean followRenames;
  final boolean stopAtAdditions;
  final MergeFollowMode mergeFollowMode;
  final boolean iterateRenamesUpwards;

  public FollowOptions(
    boolean followRenames,
    boolean stopAtAdditions,
    MergeFollowMode mergeFollowMode,
    boolean iterateRenamesUpwards
  ) {
    this.followRenames = followRenames;
    this.stopAtAdditions = stopAtAdditions;
    this.mergeFollowMode = mergeFollowMode;
    this.iterateRenamesUpwards = iterateRenamesUpwards;
  }

  /**
   * Puts all four settings in one parenthesized, semicolon-separated string, e.g.
   * "(followRenames=true;stopAtAdditions=false;...)".
   */
  @Override
  public String toString() {
    return "(followRenames="
      + followRenames
      + ";stopAtAdditions="
      + stopAtAdditions
      + ";mergeFollowMode="
      + mergeFollowMode
      + ";iterateRenamesUpwards="
      + iterateRenamesUpwards
      + ")";
  }

}
