/*
 * Performs blocking HTTP requests over HttpURLConnection: one GET and two form-encoded POST
 * variants, two of which can override the Host header. Each returns the HTTP status code, or -1
 * when no response code was obtained. Results come back through the caller's ReferenceType. On
 * status 200 the whole body, decoded as UTF-8, goes into value. On any failure, including a
 * non-200 status, the exception goes into exception and value is left untouched. The static block
 * sets its system property when the class loads, before any request runs.
 */
package cn.lm.sdk.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetWorkUtils {
  // 允许设置 Host 等受限请求头
  static {
    System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
  }


  /**
   * timeout is in milliseconds and applies separately to connecting and to each read, so a slow
   * body can take longer than timeout in total. Host is replaced only when isOverwriteHost is true
   * and host is non-empty. Example: a 404 returns 404 and sets result.exception; an unreachable
   * server returns -1.
   */
  public static int httpGetHostRequest(String url, boolean isOverwriteHost, String host, ReferenceType<String> result, int timeout) {
    int httpStatus = -1;
    HttpURLConnection httpURLConnection;
    InputStream inputStream = null;
    ByteArrayOutputStream outputStream = null;

    try {
      URL urlEntity = new URL(url);
      httpURLConnection = (HttpURLConnection) urlEntity.openConnection();
      httpURLConnection.setRequestProperty("Charset", "UTF-8");
      httpURLConnection.setRequestProperty("referer", "http://www.baidu.com");
      if (isOverwriteHost && !TextUtils.isEmpty(host)) {
        httpURLConnection.setRequestProperty("Host", host);
      }

      httpURLConnection.setRequestMethod("GET");
      httpURLConnection.setConnectTimeout(timeout);
      httpURLConnection.setReadTimeout(timeout);
      httpURLConnection.setDoInput(true);
      httpURLConnection.setDoOutput(false);
      httpURLConnection.setUseCaches(false);
      httpURLConnection.connect();
      // getResponseCode sends the request and waits for the status line. The status is stored
      // before the 200 check so that non-200 codes are still returned to the caller.
      httpStatus = httpURLConnection.getResponseCode();

      if (httpStatus != 200)
        throw new Exception("网络错误:" + httpStatus);
      inputStream = httpURLConnection.getInputStream();

      outputStream = new ByteArrayOutputStream();
      byte[] buffer = new byte[2048];
      int len = 0;
      // Copies the body in 2048-byte chunks until read returns -1 at end of stream. Decoding waits
      // until the whole body is collected, so a multi-byte UTF-8 character split across two chunks
      // is not broken.
      while ((len = inputStream.read(buffer)) > 0) {
        outputStream.write(buffer, 0, len);
      }
      //以UTF-8编码读取相应
      final String content = new String(outputStream.toByteArray(), "UTF-8");

      if (result != null) result.value = content;

    } catch (Exception e) {
      e.printStackTrace();
      if (result != null) result.exception = e;
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    return httpStatus;
  }


  /**
   * Sends params as an application/x-www-form-urlencoded body built by prepareParam and returns
   * the status just as httpGetHostRequest does. A null or empty map still sends a POST, with an
   * empty body.
   */
  public static int httpPostRequest(String url, Map<String, Object> params, ReferenceType<String> result, int timeout) {
    int httpStatus = -1;
    HttpURLConnection httpURLConnection;
    InputStream inputStream = null;
    ByteArrayOutputStream outputStream = null;

    try {
      URL urlEntity = new URL(url);
      httpURLConnection = (HttpURLConnection) urlEntity.openConnection();
      httpURLConnection.setRequestProperty("Charset", "UTF-8");
      httpURLConnection.setRequestProperty("referer", "http://www.baidu.com");
      httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      httpURLConnection.setRequestProperty("Accept", "application/json");
      httpURLConnection.setConnectTimeout(timeout);
      httpURLConnection.setReadTimeout(timeout);
      httpURLConnection.setDoInput(true);
      httpURLConnection.setUseCaches(false);
      byte[] data = null;
      String requestParam = prepareParam(params);
      data = requestParam.getBytes("UTF-8");

      // doOutput and the POST method must be set before getOutputStream opens the connection,
      // because the method cannot change after that. The later connect() call is then ignored as
      // already connected.
      if (null != data) {
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setRequestMethod("POST");

        DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
        dos.write(data);
        dos.close();
      }

      httpURLConnection.connect();
      httpStatus = httpURLConnection.getResponseCode();

      if (httpStatus != 200) {
        throw new Exception("网络异常：" + httpStatus);
      }

      inputStream = httpURLConnection.getInputStream();

      outputStream = new ByteArrayOutputStream();
      byte[] buffer = new byte[2048];
      int len = 0;
      while ((len = inputStream.read(buffer)) > 0) {
        outputStream.write(buffer, 0, len);
      }
      //以UTF-8编码读取相应
      final String content = new String(outputStream.toByteArray(), "UTF-8");
      if (result != null) {
        result.value = content;
      }

    } catch (Exception e) {
      e.printStackTrace();

      if (result != null) {
        result.exception = e;
      }
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    return httpStatus;
  }


  /**
   * Follows the same flow as httpPostRequest, but can override Host under the same rule as
   * httpGetHostRequest and does not send the Charset and referer headers.
   */
  public static int httpPostHostRequest(String url, Map<String, Object> params, boolean isOverwriteHost, String host, ReferenceType<String> result, int timeout) {
    int httpStatus = -1;
    HttpURLConnection httpURLConnection;
    InputStream inputStream = null;
    ByteArrayOutputStream outputStream = null;

    try {
      URL urlEntity = new URL(url);
      httpURLConnection = (HttpURLConnection) urlEntity.openConnection();

      httpURLConnection.setConnectTimeout(timeout);
      httpURLConnection.setReadTimeout(timeout);

      //覆盖使用的host
      if (isOverwriteHost && !TextUtils.isEmpty(host)) {
        httpURLConnection.setRequestProperty("Host", host);
      }
      httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      httpURLConnection.setRequestProperty("Accept", "application/json");
      httpURLConnection.setDoInput(true);
      httpURLConnection.setUseCaches(false);
      byte[] data = null;
      String requestParam = prepareParam(params);
      data = requestParam.getBytes("UTF-8");

      if (null != data) {
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setRequestMethod("POST");

        DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
        dos.write(data);
        dos.close();
      }

      httpURLConnection.connect();
      httpStatus = httpURLConnection.getResponseCode();

      if (httpStatus != 200) {
        throw new Exception("网络异常：" + httpStatus);
      }
      inputStream = httpURLConnection.getInputStream();
      outputStream = new ByteArrayOutputStream();
      byte[] buffer = new byte[2048];
      int len = 0;
      while ((len = inputStream.read(buffer)) > 0) {
        outputStream.write(buffer, 0, len);
      }
      //以UTF-8编码读取相应
      final String content = new String(outputStream.toByteArray(), "UTF-8");
      if (result != null) {
        result.value = content;
      }

    } catch (Exception e) {
      e.printStackTrace();
      if (result != null) result.exception = e;
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    return httpStatus;
  }


  /**
   * Joins pairs in map iteration order, URL-encoded. For example, {a=1, b=x y} gives "a=1&b=x+y",
   * and a null value is written as "null". A null or empty map gives "".
   */
  private static String prepareParam(Map<String, Object> paramMap) throws UnsupportedEncodingException {
    StringBuffer sb = new StringBuffer();
    if (paramMap == null || paramMap.isEmpty()) {
      return "";
    } else {
      for (String key : paramMap.keySet()) {
        // Both key and value are percent-encoded, so an '&' or '=' inside either becomes %26 or
        // %3D and cannot split a pair.
        String value = URLEncoder.encode(String.valueOf(paramMap.get(key)), "UTF-8");
        key = URLEncoder.encode(key, "UTF-8");
        // Only the first pair is written without a leading '&', so the result never starts or ends
        // with a separator.
        if (sb.length() < 1) {
          sb.append(key).append("=").append(value);
        } else {
          sb.append("&").append(key).append("=").append(value);
        }
      }

      return sb.toString();
    }
  }
}
