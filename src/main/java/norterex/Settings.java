package norterex;

public interface Settings {
}
