package norterex;

/**
 * The panel that sets up an account at a hosting service.
 */
public interface Configurator {
}
