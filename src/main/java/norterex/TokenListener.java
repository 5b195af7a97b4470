/*
 * Callback that receives the refresh token obtained by the token dialog.
 */
package norterex;

public interface TokenListener {
  void onTokenReceived(String token);
}
