package norterex;

/**
 * Something that has a location in a repository.
 */
public interface LocationSource {
}
