package norterex;

public interface FileStatusManager {
}
