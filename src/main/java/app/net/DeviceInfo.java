/*
 * Builds a comma-separated key=value string of the LAN MAC, CPU id and package name from
 * AppConstants, always in that order.
 */
package app.net;

import app.setup.AppConstants;

public class DeviceInfo {
  public static String buildDeviceInfo() {
    return new StringBuffer()
        .append("mac=")
        .append(AppConstants.AppInfo.MAC_LAN)
        .append(",")
        .append("cpuid=")
        .append(AppConstants.AppInfo.CPUID)
        .append(",")
        .append("pkgname=")
        .append(AppConstants.AppInfo.APP_PKG)
        .toString();
  }
}
