package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Sets up the tree of the branches panel once it is created.
 */
@FunctionalInterface
interface TreeConfigurer {
    void configure(@NotNull BranchesTree tree);
}
