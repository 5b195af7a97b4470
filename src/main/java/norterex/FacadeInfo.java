package norterex;

/**
 * What the application tells about itself to the processes it starts.
 */
public interface FacadeInfo {
}
