package norterex;

/**
 * The connections the application keeps open to hosting services.
 */
public interface ConnectionPool {
}
