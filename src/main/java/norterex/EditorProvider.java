package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the editors of a repository's window what they contribute, where relocated repositories are kept and the stash options.
 */
public interface EditorProvider {
    @NotNull
    ContributionHandler getContributionHandler();

    @NotNull
    RepositoryStore getRelocationSettings();

    @NotNull
    PreferenceStore getStashOptions();
}
