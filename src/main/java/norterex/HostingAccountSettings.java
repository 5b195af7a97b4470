package norterex;

/**
 * The settings of an account at a hosting service.
 */
public abstract class HostingAccountSettings {
}
