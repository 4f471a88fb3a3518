/*
 * Fetches the pay-type configuration with a signed GET request. args[0] is sent as "st", and a
 * stored non-zero last-modified value is sent along as well. The raw response body is returned.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;

import java.util.TreeMap;

public final class PayTypeConfigTask extends ApiTask
{
  private HttpExecutor downloader;

  public PayTypeConfigTask(Context context, Intent intent)
  {
    super(context, intent);
    this.downloader = HttpExecutor.create(this.context);
  }

  @Override
  public final String doRequest(String... args)
  {
    TreeMap params = new TreeMap();
    params.put("app_key", ParamUtils.getAppKey(this.context));
    params.put("t", String.valueOf(System.currentTimeMillis()));
    params.put("user_id", this.intent.getStringExtra("qihoo_user_id"));
    // args must contain at least one element, or this line throws.
    params.put("st", args[0]);
    if (PrefUtils.getLastModified(this.context) != 0L)
      params.put("last_modified", String.valueOf(PrefUtils.getLastModified(this.context)));
    // The signed, key-sorted query is appended directly to the URL, so no parameters go in a
    // request body.
    String url = "https://openapi.example/page/mobile_config_v3.json?" + ParamUtils.buildSignedQuery(params, ParamUtils.getAppSecret(this.context));
    PayLog.logDebug("GetPayTypeTask", "url = " + url);
    return this.downloader.get(url);
  }

    @Override
    public final Object doInBackground(Object[] params)
    {
        return doRequest((String[]) params);
    }
}
