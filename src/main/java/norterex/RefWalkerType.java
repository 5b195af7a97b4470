package norterex;

public interface RefWalkerType {
}
