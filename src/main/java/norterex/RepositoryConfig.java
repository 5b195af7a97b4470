package norterex;

/**
 * A repository's git configuration (its config file on top of the user's and the system's);
 * {@link ConfigStore} is one.
 */
public interface RepositoryConfig extends ConfigSource {
}
