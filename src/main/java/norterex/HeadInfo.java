package norterex;

/**
 * What a commit net knows about HEAD.
 */
public class HeadInfo {
}
