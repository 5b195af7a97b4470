package norterex;

public interface RefCallback {
}
