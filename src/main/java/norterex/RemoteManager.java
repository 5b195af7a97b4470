package norterex;

public interface RemoteManager {
}
