package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A request to rebase the current branch of the repository.
 */
public class RebaseRequest extends ActionRequest {

    public RebaseRequest(@Nullable RepoState state) {
        super(state);
    }
}
