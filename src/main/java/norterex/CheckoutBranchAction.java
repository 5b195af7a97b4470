package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checks out the branch or commit selected in a Log window.
 */
final class CheckoutBranchAction extends BaseSelectAction {
    CheckoutBranchAction(@NotNull CheckoutRefAction checkout, @NotNull PromptProvider promptProvider, @NotNull Repo repo) {
        super(new ContextActionCommand(checkout, checkout.services), repo);
        setTitle(checkout.getTitle());
    }
}
