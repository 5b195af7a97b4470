package norterex;

/**
 * What a repository window's tools, file table menu and branch selection find the application's services through.
 */
public interface Lookup {
}
