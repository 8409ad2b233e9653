/*
 * Builds and sends one create-directory call to the cloud REST endpoint and turns the reply into
 * an integer result. createDirectory assembles a one-entry JSON file list and wraps it with
 * session, service and timestamp form fields. It then signs those fields, fills the header table
 * and calls execute. execute posts the form with the stored headers and turns the HTTP status into
 * a body string, null, or an IOException. params, headers, the client and the current request live
 * in fields of the shared singleton, and createDirectory rewrites params and headers before each
 * execute.
 */
package com.huawei.dbank.v7.logic.upload.album;

import android.os.Build;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.service.http.client.HttpClientFactory;
import com.huawei.dbank.base.service.http.HttpUtil;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.util.AppUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class MakeDirRequest
{
  /**
   * Created on the first getInstance call and returned to every later caller.
   */
  private static MakeDirRequest instance = null;
  protected int statusCode;
  /**
   * Maps header names to values; created by the first createDirectory and copied onto each request
   * by applyHeaders. Entries are overwritten, never cleared, across calls.
   */
  private Hashtable headers = null;
  /**
   * Fetched once from HttpClientFactory inside execute and reused for later posts.
   */
  private DefaultHttpClient httpClient = null;
  private HttpRequestBase request = null;
  /**
   * Form fields for the next post, rebuilt by createDirectory and sent by execute as a URL-encoded
   * UTF-8 body.
   */
  public List params = null;
  /**
   * Checked just before sending; when true, createDirectory returns -2 without contacting the
   * server.
   */
  private boolean cancelled = false;

  /**
   * Runs in execute's finally block after the body has been read. It aborts the request if one
   * exists and clears the field on every path, so the next execute builds a fresh HttpPost. An
   * abort failure surfaces as an IOException.
   */
  private void abortRequest() throws IOException
  {
    try
    {
      if (request != null)
        request.abort();
    }
    catch (Exception e)
    {
      throw new IOException("");
    }
    finally
    {
      request = null;
    }
  }

  /**
   * Copies every header-table entry onto the current request and does nothing when there is no
   * request. Needs headers to be non-null, which createDirectory ensures before it calls execute.
   */
  private void applyHeaders()
  {
    if (request != null)
    {
      Set keys = headers.keySet();
      Iterator iterator = keys.iterator();
      while (iterator.hasNext())
      {
        String key = (String)iterator.next();
        request.setHeader(key, (String)headers.get(key));
      }
    }
  }

  /**
   * Returns the body as a string on 200 and null on 401; every other status, and any transport
   * error, reaches the caller as a plain IOException with no message.
   */
  private String execute() throws IOException
  {
    String result;
    try
    {
      request = new HttpPost("https://api.cloudstore.example/rest.php");
      if (params != null)
        ((HttpPost)request).setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
      applyHeaders();
      if (httpClient == null)
        httpClient = HttpClientFactory.getHttpClient();
      HttpResponse httpResponse = httpClient.execute(request);
      // Kept in a field, so it stays readable after execute returns.
      statusCode = httpResponse.getStatusLine().getStatusCode();
      switch (statusCode)
      {
      case 200:
        result = new String(AppUtil.readResponseBytes(httpResponse));
        break;
      case 401:
        result = null;
        break;
      case 403:
      case 500:
      case 502:
        throw new InterruptedException("Connection bad request");
      case 503:
        throw new InterruptedException("Connection busy");
      default:
        throw new IOException("Connection response error:" + statusCode);
      }
    }
    catch (IOException e)
    {
      throw new IOException();
    }
    catch (InterruptedException e)
    {
      throw new IOException();
    }
    finally
    {
      abortRequest();
    }
    return result;
  }

  public static MakeDirRequest getInstance()
  {
    if (instance == null)
      instance = new MakeDirRequest();
    return instance;
  }

  // Returns 0 on success, -1 on a JSON error, -2 when cancelled, -3 without a response,
  // -4 on a server error, or one of the server codes 301, 302, 401, 402.
  public final int createDirectory(String path, String devId)
  {
  	String response = null;

    JsonArray files = new JsonArray();
    JsonObject file = new JsonObject();

    int retCode = 0;

    // One timestamp is read so createTime and modifyTime come out identical.
    long now = System.currentTimeMillis();

    try
    {
    	file.put("type", "Directory");
    	file.put("name", path);
    	file.put("size", Integer.valueOf(0));
    	file.put("url", "");
    	file.put("sig", "");
    	file.put("ts", "");
    	file.put("createTime", HttpUtil.formatDate(now));
    	file.put("modifyTime", HttpUtil.formatDate(now));
    	file.put("md5", "");

    	// The photo root gets no device directory info.
    	if (!path.equalsIgnoreCase("/Netdisk/\u7167\u7247/"))
    	{
    		JsonObject dirInfo = new JsonObject();

    		// The devid sent is AppConfig.pendingDownloadPath when that is non-empty, otherwise
    		// the MAC address; the devId parameter goes out as localpath instead.
    		String p_devId = AppConfig.pendingDownloadPath.equals("")?
    				AppUtil.getMacAddress():AppConfig.pendingDownloadPath;

    		dirInfo.put("devid", p_devId);
    		dirInfo.put("devmodel", Build.MODEL);
    		dirInfo.put("isdevdir", Integer.valueOf(1));

    		// localpath is left out entirely when devId is null.
    		if (devId != null)
    		{
    			dirInfo.put("localpath", devId);
    		}

    		file.put("dirinfo", dirInfo);
    	}

    	file.put("dbank.Status", "0");
    	file.put("merge", Boolean.valueOf(false));

    	files.put(file);
    }
    catch (JsonException e1)
    {
    	e1.printStackTrace();
    	// -1 from here means nothing was sent.
    	return -1;
    }

    // Replaced on each call so fields from an earlier directory are not sent again.
    params = new ArrayList();

    params.add(new BasicNameValuePair("files", files.toString()));
    params.add(new BasicNameValuePair("nsp_sid", AppConfig.uploadTicket));
    params.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.mkfile"));
    params.add(new BasicNameValuePair("nsp_ts", String.valueOf(AppConfig.getElapsedSeconds())));

    // The signature covers only the four fields above; nsp_key is appended afterwards, so it is
    // not part of its own input.
    String sign = AppUtil.signParams(AppConfig.serverTime, params);

    // The table is reused across calls, and the puts below overwrite the same keys each time.
    if (headers == null)
    {
    	headers = new Hashtable();
    }

    params.add(new BasicNameValuePair("nsp_key", sign));
    headers.put("Accept-Language", "zh-cn");
    headers.put("Accept", "*/*");
    headers.put("Cache-Control", "no-cache");
    headers.put("User-Agent", AppConfig.sessionCookie);
    headers.put("DI", AppConfig.pendingUploadPath);
    headers.put("Accept-Encoding", "gzip, deflate");

    try
    {
    	// Cancellation is checked only here, after the request is fully built and before it is
    	// sent.
    	if (cancelled)
    	{
    		return -2;
    	} else
    	{
    		response = execute();
    	}
    } catch (IOException e1)
    {
    	// A transport failure, any status other than 200 or 401, or an abort error lands here and
    	// becomes -3 below; a 401 reaches -3 through its null body.
    	e1.printStackTrace();
    	response = null;
    }

    if (response == null || "".equals(response))
    {
    	retCode = -3;
    } else
    {
    	try
    	{
  	   		JsonObject jsonObject = new JsonObject(response);

    		// Success means the list named by AppConfig.successListKey exists and has at least one
    		// entry; retCode then stays 0.
    		if (!jsonObject.has(AppConfig.successListKey) ||
    				(jsonObject.getJsonArray(AppConfig.successListKey).length() == 0))
    		{
    			// An "error" member gives -4 without looking at the parsed error code.
    			if (jsonObject.has("error"))
    			{
    				retCode = -4;
    			} else
    			{
    				// Only 301, 302, 401 and 402 pass through. For example, a parsed 401 is
    				// returned as 401, while 404 becomes -4.
    				retCode = AppUtil.parseErrorCode(jsonObject);
    				if ((retCode != 301) &&
    						(retCode != 302) &&
    						(retCode != 402) &&
    						(retCode != 401))
    				{
    					retCode = -4;
    				}
    			}
    		}
    	} catch (JsonException e1)
    	{
    		// A body that is not valid JSON gives -1, the same value as a failure while building
    		// the request.
    		e1.printStackTrace();
    		retCode = -1;
    	}
    }

    return retCode;
  }

}
