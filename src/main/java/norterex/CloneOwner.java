package norterex;

public interface CloneOwner {
}
