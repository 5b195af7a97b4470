package norterex;

/**
 * The settings of a hosting provider.
 */
public class HostingSettings {
}
