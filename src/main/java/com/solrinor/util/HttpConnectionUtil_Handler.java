/*
 * Sends an HTTP GET or POST on a new thread and delivers the response body to an Android Handler
 * as a Message. request and requestAsync hand the arguments and this object to an
 * HttpRequestThread and start it. executeRequest does the blocking exchange, and buildRequest
 * turns the parameter map into a form body for POST or a query string otherwise. The caller's
 * Handler receives the body as msg.obj, or null when the status was not 200 or a protocol or I/O
 * error was caught.
 */
package com.solrinor.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpConnectionUtil_Handler {
  /** HTTP请求的方式 */
  public static enum HttpMethod {
    /** 使用GET请求服务器 */
    GET,
    /** 使用POST请求服务器 */
    POST
  };
  public HttpConnectionUtil_Handler() {}
  /**
   * Same as requestAsync with no parameters.
   */
  public void request(String url, HttpMethod requestMethod, Handler responseHandler) {
    requestAsync(url, null, requestMethod, responseHandler);
  }
  public void requestAsync(String url, Map<String, String> params, HttpMethod requestMethod,
        Handler responseHandler) {
    new HttpRequestThread(this, url, params, requestMethod, responseHandler).start();
  }
  /**
   * Blocks until the reply is read; a new DefaultHttpClient is made for each call.
   */
  final void executeRequest(String url, Map<String, String> params, HttpMethod requestMethod,
        Handler responseHandler) {
    HttpResponse httpResponse;
    int resultCode;
    BufferedReader br = null;
    StringBuilder sb = null;
    String result = null;
    Message message = null;
    try {
       httpResponse = new DefaultHttpClient().execute(buildRequest(url, params, requestMethod));
       resultCode = httpResponse.getStatusLine().getStatusCode();
       // Only the body of a 200 reply is read; readLine drops line breaks, so a multi-line body
       // arrives joined into one string.
       if (resultCode == 200) {
         /** 获取服务器反馈的内容 */
         br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
         sb = new StringBuilder();
         String line = br.readLine();
         while (line != null) {
           sb.append(line);
           line = br.readLine();
         }
         result = sb.toString();
       }
    } catch (ClientProtocolException ex) {
      Log.e("HttpConnectionUtil", ex.getMessage());
    } catch (IOException ex) {
      Log.e("HttpConnectionUtil", ex.getMessage());
    } finally {
      // 关闭读取
      if (br != null) {
        try {
          br.close();
        } catch (IOException ex) {}
      }
    }
    // The message goes out after caught errors too, with obj still null, so the receiving handler
    // has to allow for null.
    message = responseHandler.obtainMessage();
    message.obj = result;
    responseHandler.sendMessage(message);
  }
  private HttpUriRequest buildRequest(String url, Map<String, String> params,
        HttpMethod requestMethod) {
    HttpUriRequest httpUriRequest = null;
    // Any method other than POST is built as a GET.
    if (requestMethod.equals(HttpMethod.POST)) {
      List<NameValuePair> values = new ArrayList<NameValuePair>();
      if (params != null) {
        for (String s : params.keySet()) {
          values.add(new BasicNameValuePair(s, params.get(s)));
        }
      }
      try {
       // POST sends the parameters as a UTF-8 form body.
       UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(values, "UTF-8");
       httpUriRequest = new HttpPost(url);
       ((HttpPost) httpUriRequest).setEntity(reqEntity);
      } catch (UnsupportedEncodingException ex) {
        throw new RuntimeException(ex.getMessage(), ex);
      }
    } else {
      String uri = url;
      // A '?' is added when absent, then each pair as '&key=value', with only the value encoded.
      // So /list with {a=1} becomes /list?&a=1, and a URL without '?' gets a trailing '?' even
      // when there are no parameters.
      if (uri.indexOf("?") < 0) {
        uri += "?";
      }
      if (params != null) {
        for (String p : params.keySet()) {
          uri += "&" + p + "=" + URLEncoder.encode(params.get(p));
        }
      }
      httpUriRequest = new HttpGet(uri);
    }
    return httpUriRequest;
  }
}
