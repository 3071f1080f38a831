/*
 * Builds request URLs for the holiday card API from the host held in AppState. getBaseUrl adds a
 * scheme when the host lacks one, getApiRoot appends /api/ over https, and buildUrl appends the
 * query parameters. The remaining getters return fixed dotted path strings.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.data;

import android.net.Uri;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.Logger;

import java.util.HashMap;

public class ApiUrls {
  private static String appTag = "fpholidaycard";

  public static String getHost() {
    return AppState.getHolidayCardUrl();
  }

  public static String getBaseUrl(boolean isHttps) {
    String host = getHost();
    String prefix = isHttps ? "s" : "";
    if (!TextUtils.isEmpty(host) && host.startsWith("http")) {
      return host;
    } else {
      return "http" + prefix + "://" + getHost();
    }
  }

  /**
   * The first parameter gets "?" and the rest get "&". Values are URL-encoded. The order follows
   * HashMap iteration, so it is not fixed.
   */
  public static String buildUrl(HashMap<String, String> params) {
    StringBuffer buffer = new StringBuffer(getApiRoot());
    for (String key : params.keySet()) {
      if (buffer.indexOf("?") < 0) {
        buffer.append("?");
      } else {
        buffer.append("&");
      }
      buffer.append(key);
      buffer.append("=");
      buffer.append(Uri.encode(params.get(key)));
    }
    // Logs the full URL, including every parameter value.
    Logger.i("", buffer.toString());
    return buffer.toString();
  }

  private static String getApiRoot() {
    return getBaseUrl(true) + "/api/";
  }

  public static String getUploadLocalPath() {
    return "upload.local";
  }

  public static String getUploadRemotePath() {
    return "upload.remote";
  }

  public static String getMakeTextPath() {
    return "image.make_text";
  }

  public static String getCartCreatePath() {
    return "cart.create";
  }

  public static String getCheckoutPreviewPath() {
    return "checkout.preview";
  }
}
