package norterex;

public enum RefreshMode {
	on
}
