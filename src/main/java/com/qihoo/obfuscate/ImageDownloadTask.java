/*
 * Downloads a URL to a local path on a background thread and logs the resulting message string.
 * params[0] is the URL and params[1] the save path.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

public final class ImageDownloadTask extends AsyncTask
{
  private HttpExecutor downloader;

  public ImageDownloadTask(Context context)
  {
    this.downloader = HttpExecutor.create(context);
  }

  @Override
  protected final Object doInBackground(Object[] args)
  {
    String[] params = (String[]) args;
    String url = ParamUtils.getArg(0, params);
    String savePath = ParamUtils.getArg(1, params);
        // When either argument is empty, the task returns a message string instead of downloading.
        // onPostExecute logs that string or the download's result the same way.
        if ((TextUtils.isEmpty(url)) || (TextUtils.isEmpty(savePath))) {
      return "Url or savePath is null";
        }
        return this.downloader.downloadToFile(url, savePath);
  }

  @Override
  protected final void onPostExecute(Object result)
  {
      PayLog.logDebug("GCDownLoadImageTask", (String) result);
  }
}
