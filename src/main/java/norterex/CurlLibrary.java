package norterex;

import com.sun.jna.Library;
import com.sun.jna.Pointer;

/**
 * The part of libcurl's C interface that tells its version.
 */
public interface CurlLibrary extends Library {
	Pointer curl_version_info(int age);
}
