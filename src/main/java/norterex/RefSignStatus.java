package norterex;

/**
 * Whether the commit or tag a ref names is signed.
 */
public enum RefSignStatus implements FileStateContext {
	signed,
	plain
}
