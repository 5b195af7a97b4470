package norterex;

/**
 * A Bitbucket repository whose pull-request comments are shown.
 */
public class BitbucketSource extends RemoteRef {
}
