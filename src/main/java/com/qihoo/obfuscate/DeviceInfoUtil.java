/*
 * Builds RSA-encrypted, URL-safe JSON strings describing the device, and optionally payment card
 * fields, for server requests. buildQuickParams packs a hashed device id plus whichever card
 * fields are non-empty. buildDeviceInfo and buildSimpleDeviceInfo add identifiers and a network
 * location obtained through updateLocation. updateLocation blocks the calling thread for up to
 * about 3.5 s while a OneShotLocationListener, run on the main looper, fills the caller's Location
 * and the shared sLastLocation cache. Calling it on the main thread would make the sleep loop
 * block the very looper that delivers the fix.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoUtil {
    /**
     * Written by OneShotLocationListener when a fix arrives, and read by updateLocation so a
     * recent fix can be reused without a new request.
     */
    static Location sLastLocation;

    public static String getQuickParams(Context context)
    {
        // With every optional field null, the encrypted JSON holds only "did", or is empty when
        // the hashed device id is empty.
        return buildQuickParams(context, null, null, null, null, null, null, null, null, null, null, false);
    }

    public static String buildQuickParams(Context context, String bindId, String cardNo, String cardExpire, String cvv2, String cardPhone, String idNo, String accName, String cardPwd, String cardType, String subBankCode, boolean needPayAPI)
    {
        JSONObject jsonObject = new JSONObject();
        String deviceId = ParamUtils.getDeviceId(context);
        String hashedDeviceId = Hasher.hash(deviceId);
        PayLog.logDebug("CreditUtil", "did=" + hashedDeviceId);
        try
        {
            // When the hashed device id is empty, no field is added at all and the encrypted
            // payload is just "{}".
            if (!TextUtils.isEmpty(hashedDeviceId))
            {
                jsonObject.put("did", hashedDeviceId);
                // needPayAPI only chooses the key name: "bindid" when true, "bind_id" when false.
                if (!TextUtils.isEmpty(bindId)) {
                    if (needPayAPI)
                        jsonObject.put("bindid", bindId);
                    else
                        jsonObject.put("bind_id", bindId);
                }
                if (!TextUtils.isEmpty(cardNo))
                    jsonObject.put("card_no", cardNo);
                if (!TextUtils.isEmpty(cardExpire))
                    jsonObject.put("card_expire", cardExpire);
                if (!TextUtils.isEmpty(cvv2))
                    jsonObject.put("cvv2", cvv2);
                if (!TextUtils.isEmpty(cardPhone))
                    jsonObject.put("card_phone", cardPhone);
                if (!TextUtils.isEmpty(idNo))
                    jsonObject.put("idno", idNo);
                if (!TextUtils.isEmpty(accName))
                    jsonObject.put("accname", accName);
                if (!TextUtils.isEmpty(cardPwd))
                    jsonObject.put("card_pwd", cardPwd);
                if (!TextUtils.isEmpty(cardType))
                    jsonObject.put("cardtype", cardType);
                if (!TextUtils.isEmpty(subBankCode))
                    jsonObject.put("sub_bank_code", subBankCode);
            }
        }
        catch (JSONException e)
        {
            // A JSONException stops further fields from being added, but everything put so far is
            // still encrypted and returned below.
            PayLog.logWarnError("CreditUtil", e);
        }
        String quickInfo = jsonObject.toString();
        return RsaEncryptor.getInstance().encryptToUrlSafe(quickInfo);
    }

    private static void updateLocation(Context context, Location location)
    {
        // With a null context or location, the method returns and leaves the location untouched.
        if ((context == null) || (location == null))
            return;
        // Example: a cached fix taken 600000 ms ago gives pastTime 600000, which is under 1800000,
        // so it is copied and no request is made. A fix stamped in the future gives pastTime of
        // zero or less and falls through to a fresh request.
        if ((sLastLocation != null) && (!TextUtils.isEmpty(sLastLocation.getProvider())))
        {
            long lastTime = sLastLocation.getTime();
            if (lastTime > 0L)
            {
                long pastTime = System.currentTimeMillis() - lastTime;
                PayLog.logDebug("CreditUtil", "sLastLocation pastTime=" + (System.currentTimeMillis() - lastTime));
                // reuse the cached fix while it is younger than 30 minutes
                if ((pastTime > 0L) && (pastTime < 1800000L))
                {
                    location.set(sLastLocation);
                    return;
                }
            }
        }
        // reset clears the provider, and an empty provider is the "no fix yet" signal that both
        // the wait loop and the callers check.
        location.reset();
        long startMillis = System.currentTimeMillis();
        PayLog.logDebug("CreditUtil", "requestLocationUpdates start=" + startMillis);
        LocationManager locationManager = (LocationManager)context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean providerEnabled = locationManager.isProviderEnabled("network");
        PayLog.logDebug("CreditUtil", "isProviderEnabled=" + providerEnabled);
        // Only the "network" provider is used. If it is disabled, the method returns with location
        // still reset, so callers see no position.
        if ((locationManager == null) || (!providerEnabled))
            return;
        // The listener writes into the same location object that the loop below polls.
        OneShotLocationListener oneShotLocationListener = new OneShotLocationListener(startMillis, location, locationManager);
        try
        {
            locationManager.requestLocationUpdates("network", 0L, 0.0F, oneShotLocationListener, Looper.getMainLooper());
            int i;
            // wait up to 7 * 500 ms for the listener to fill in a fix
            for (i = 0; (TextUtils.isEmpty(location.getProvider())) && (i < 7); ++i)
                try
                {
                    Thread.sleep(500L);
                }
                catch (InterruptedException interruptedException)
                {
                    interruptedException.printStackTrace();
                    // Restoring the interrupt flag lets code further up the stack still see the
                    // interruption after the loop stops early.
                    Thread.currentThread().interrupt();
                    break;
                }
            PayLog.logDebug("CreditUtil", "count=" + i);
            // The listener is unregistered here too, in case no fix arrived to make it remove
            // itself.
            locationManager.removeUpdates(oneShotLocationListener);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        PayLog.logDebug("CreditUtil", "updateLocation cost=" + (System.currentTimeMillis() - startMillis));
    }

    public static String buildDeviceInfo(Context context)
    {
        JSONObject jsonObject = new JSONObject();
        String imsi = ParamUtils.getImsi(context);
        String mac = ParamUtils.getMac(context);
        String mobileNum = ParamUtils.getMobileNumber(context);
        String deviceId = ParamUtils.getDeviceId(context);
        String imei = ParamUtils.getImei(context);
        // Starts with an empty provider so the check below can tell whether updateLocation filled
        // in a fix.
        Location location = new Location("");
        PayLog.logDebug("CreditUtil", "start updateLocation");
        updateLocation(context, location);
        PayLog.logDebug("CreditUtil", "end updateLocation");
        String latitude = null;
        String longitude = null;
        String time = null;
        if (!TextUtils.isEmpty(location.getProvider()))
        {
            PayLog.logDebug("CreditUtil", "loc=" + location.toString());
      latitude = String.valueOf(location.getLatitude());
      longitude = String.valueOf(location.getLongitude());
      time = String.valueOf(location.getTime());
        }
        try
        {
      String position = null;
      if (((!TextUtils.isEmpty(latitude)) && (!TextUtils.isEmpty(longitude))))
      {
        // Example: latitude "39.9042", longitude "116.4074" and time "123" give
        // "39.9042|116.4074|123". Strings longer than 64 characters are cut, which can drop part
        // or all of the time.
        position = latitude + "|" + longitude + "|" + time;
                if (position.length() > 64)
          position = position.substring(0, 64);
        jsonObject.put("position", position);
      }
      if (!TextUtils.isEmpty(imsi))
        jsonObject.put("imsi", imsi);
      if (!TextUtils.isEmpty(mac))
        jsonObject.put("mac", mac);
      if (!TextUtils.isEmpty(mobileNum))
        jsonObject.put("mobile_num", mobileNum);
      if (!TextUtils.isEmpty(imei))
        jsonObject.put("imei", imei);
      if (!TextUtils.isEmpty(deviceId))
        jsonObject.put("device_id", deviceId);
      // device_time is added on every call unless an earlier put has thrown.
      jsonObject.put("device_time", System.currentTimeMillis());
        }
        catch (JSONException jsonException)
        {
      PayLog.logWarnError("CreditUtil", jsonException);
        }
        return RsaEncryptor.getInstance().encryptToUrlSafe(jsonObject.toString());
    }

    /**
     * Follows the same steps as buildDeviceInfo but omits imei, device_id and device_time. JSON
     * errors are printed rather than logged.
     */
    public static String buildSimpleDeviceInfo(Context context)
    {
        JSONObject jsonObject = new JSONObject();
        String imsi = ParamUtils.getImsi(context);
        String mac = ParamUtils.getMac(context);
        String mobileNum = ParamUtils.getMobileNumber(context);
        Location location = new Location("");
        PayLog.logDebug("CreditUtil", "start updateLocation");
        updateLocation(context, location);
        PayLog.logDebug("CreditUtil", "end updateLocation");
        String latitude = null;
        String longitude = null;
        String time = null;
        if (!TextUtils.isEmpty(location.getProvider()))
        {
            PayLog.logDebug("CreditUtil", "loc=" + location.toString());
      latitude = String.valueOf(location.getLatitude());
      longitude = String.valueOf(location.getLongitude());
      time = String.valueOf(location.getTime());
        }
        try
        {
      String position = null;
      if (((!TextUtils.isEmpty(latitude)) && (!TextUtils.isEmpty(longitude))))
      {
        position = latitude + "|" + longitude + "|" + time;
                if (position.length() > 64)
          position = position.substring(0, 64);
        jsonObject.put("position", position);
      }
      if (!TextUtils.isEmpty(imsi))
        jsonObject.put("imsi", imsi);
      if (!TextUtils.isEmpty(mac))
        jsonObject.put("mac", mac);
      if (!TextUtils.isEmpty(mobileNum))
        jsonObject.put("mobile_num", mobileNum);
        }
        catch (JSONException jsonException)
        {
      jsonException.printStackTrace();
        }
        return RsaEncryptor.getInstance().encryptToUrlSafe(jsonObject.toString());
    }
}
