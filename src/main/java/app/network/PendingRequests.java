/*
 * Holds request names in a shared static list, for RequestNameInterceptor to cancel; both helpers
 * treat a null list as empty.
 */
package app.network;

import java.util.List;

public class PendingRequests {

  public static List<String> pendingRequestNames;

  public static boolean containsRequest(String requestName) {
    if (pendingRequestNames != null && pendingRequestNames.contains(requestName)) {
      return true;
    }
    return false;
  }

  public static void removeRequest(String requestName) {
    if (pendingRequestNames != null && pendingRequestNames.contains(requestName)) {
      pendingRequestNames.remove(requestName);
    }
  }

}
