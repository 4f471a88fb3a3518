/*
 * Fetches one page of the user's payment history over an encrypted form POST. doRequest works out
 * the next page number from the count of records already loaded. It then signs a key-sorted query,
 * encrypts it with a fresh key kept in cryptKey, RSA-encrypts that key, and posts "k" and "d"
 * through the executor, passing cryptKey along. As an async task, doInBackground runs doRequest
 * and onPostExecute hands the returned string to handleResult, which then notifies the optional
 * HistoryCallback.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;

public final class HistoryRecordTask extends ApiTask
{
  private HistoryCallback callback;
  private final int pageSize = 15;
  private int count;

  public HistoryRecordTask(Context context, int loadedCount, Intent intent)
  {
    super(context, intent);
    this.count = loadedCount;
  }

  @Override
  protected final String doRequest(String... args)
  {
      // Traced through both steps: count 0 gives page 1, count 15 gives 1 then 2, count 20 gives 2
      // then 3, and count 30 gives 2 then 3.
      int page;
          if (this.count % pageSize == 0) {
          page = this.count / pageSize;
          } else {
          page = 1 + this.count / pageSize; }

      if (this.count == 0) {
          page = 1;
      } else {
          page = 1 + page;
      }

    TreeMap queryParams = new TreeMap();
    queryParams.put("page", String.valueOf(page));
    queryParams.put("page_size", String.valueOf(pageSize));
    queryParams.put("app_key", ParamUtils.getAppKey(this.context));
    queryParams.put("user_id", this.intent.getStringExtra("qihoo_user_id"));
    queryParams.put("access_token", this.intent.getStringExtra("access_token"));
    // The "Type" extra must be present, since a null value would throw on equals. The value "all"
    // sends no type filter at all.
    String type = this.intent.getStringExtra("Type");
      if (!type.equals("all")) {
          queryParams.put("type", type);
      }
      queryParams.put("t", String.valueOf(System.currentTimeMillis()));
    PayLog.logDebug("HistoryRecordTask", "count = " + this.count);
    PayLog.logDebug("HistoryRecordTask", "page = " + page);
    String params = ParamUtils.buildSignedQuery(queryParams, ParamUtils.getAppSecret(this.context));
    // A new key is generated per request. The same key goes to postForm along with its encrypted
    // forms.
    this.cryptKey = ParamUtils.generateKey();
    String encryptedParams = CryptoUtil.encrypt(params, this.cryptKey);
    String encryptedKey = RsaEncryptor.getInstance().encryptToUrlSafe(this.cryptKey);
    ArrayList formParams = new ArrayList();
    formParams.add(new BasicNameValuePair("k", encryptedKey));
    formParams.add(new BasicNameValuePair("d", encryptedParams));
        return this.executor.postForm("https://openapi.example/page/history_list_v2", formParams, this.cryptKey);
  }

  public final void setCallback(HistoryCallback historyCallback)
  {
    this.callback = historyCallback;
  }

  @Override
  protected final void handleResult(String result)
  {
    // The base result handling runs before the callback, so onLoaded fires after the result has
    // been processed.
    super.handleResult(result);
    if (this.callback != null)
      this.callback.onLoaded();
  }

    @Override
    protected final Object doInBackground(Object[] params)
    {
      return doRequest((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object o)
    {
      handleResult((String) o);
    }
}
