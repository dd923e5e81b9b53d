/*
 * Starts a UTC time request through ServerTimeSync.fetchUtcTime and relays each failure code,
 * after its retries, to the listener.
 */
package app.net;

public class TimeSyncRunner {
  public interface ResultListener {
    void onFailure(String errorCode);
  }

  public static void requestTime(String type, ResultListener listener) {
    ServerTimeSync.fetchUtcTime(new ServerTimeSync.TimeCallback() {
      @Override
      public void onSuccess(String time) {
        // 成功结果不回传
      }

      @Override
      public void onFailure(String errorCode) {
        listener.onFailure(errorCode);

      }
    });
  }
}
