package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TodoListReader extends LineParser {
    final GitRepository2 repository;
    final List commits;


    TodoListReader(String commentChar, GitRepository2 repository, List commits) {
        super(commentChar);
        this.repository = repository;
        this.commits = commits;
    }

    @Override
    @Nullable
    protected String parseItem(@NotNull String item, @NotNull LineContext context, String line) {
        try {
            CommitId commitId = CacheIds.isCommitId(item) ? CacheIds.parseCommitId(item) : null;
            if (commitId == null || !repository.hasCommit(commitId)) {
                commitId = repository.resolveCommitName(item);
            }
            commits.add(commitId);
        } catch (GitException ex) {
            return "Could not find commit " + item + " in line " + line;
        }
        return null;
    }
}
