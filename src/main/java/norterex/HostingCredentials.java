package norterex;

/**
 * The credentials a hosting provider signs in with.
 */
public class HostingCredentials {
}
