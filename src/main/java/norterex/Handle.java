package norterex;

/**
 * A reference to a path within a repository of the model.
 */
public interface Handle {
}
