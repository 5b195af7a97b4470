package norterex;

public interface UserSettings {
}
