package norterex;

/**
 * A view that tells whether it is still busy, so that closing it can wait or warn.
 */
public interface ViewClosable {
	TabActivity getActivity();
}
