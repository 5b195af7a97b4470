package norterex;

/**
 * The panel of the repository's own pull requests.
 */
public final class PullRequestKind implements PanelOptions {
}
