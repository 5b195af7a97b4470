/*
 * Keeps the repository services it was built with in a final field.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class PullRequestsSource {
    @NotNull
    private final RepositoryServices services;

    public PullRequestsSource(@NotNull RepositoryServices services) {
        this.services = services;
    }
}
