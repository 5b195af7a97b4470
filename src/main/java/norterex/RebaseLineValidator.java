package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RebaseLineValidator extends LineParser {
  final GitRepository commitFinder;
  final CommitInfoReader commitInfoReader;
  final List pickedCommits;
  final InteractiveRebase parent;

  /**
   * parent1, parent2 and parent3 are the repository, the commit-info reader and the list that
   * receives accepted commits; the list is kept, not copied.
   */
  RebaseLineValidator(InteractiveRebase parent, String name, GitRepository parent1, CommitInfoReader parent2, List parent3) {
    super(name);
    this.parent = parent;
    this.commitFinder = parent1;
    this.commitInfoReader = parent2;
    this.pickedCommits = parent3;
  }

  @Override
  @Nullable
  protected String parseItem(@NotNull final String commit, @NotNull final LineContext command, final String line) {
    CommitId commitId;
    CommitInfo commitInfo;

    // Any other command returns a message for this line instead of being skipped.
    if (command != LineParser.Command.PICK && command != LineParser.Command.FIXUP) {
      return "Unexpected command in line: " + line;
    }

    try {
      commitId = GitRepository.resolveCommit(commit, this.commitFinder);
    } catch (GitException e) {
      return "Could not find commit " + commit + " in line " + line;
    }

    try {
      commitInfo = this.commitInfoReader.read(commitId);
    } catch (GitException e) {
      return "Failed to read commit info for " + commitId;
    }

    // The test is for exactly one parent, so a root commit with no parents is refused here as well
    // as a merge.
    if (commitInfo.getParents().size() != 1) {
      return "The commit " + commit + " is a merge commit and merge commits are not supported.";
    }

    // edit is true for pick and false for fixup. Entries are appended in the order parseItem is
    // called.
    this.pickedCommits.add(new PickedCommit(commitId, commitInfo, command == LineParser.Command.PICK));
    return null;
  }

}
