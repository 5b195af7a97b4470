package norterex;

/**
 * The language a window's menu labels are shown in.
 */
public interface LocaleSource {
}
