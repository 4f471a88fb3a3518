/*
 * Delivers a single network location fix to DeviceInfoUtil.updateLocation. On the first
 * onLocationChanged, a fix that has a provider is stored in the static cache and copied into the
 * Location that updateLocation is polling. The listener then unregisters itself, and the other
 * callbacks only log.
 */
package com.qihoo.obfuscate;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

final class OneShotLocationListener
  implements LocationListener
{
  /**
   * Start time of the request, used only to log how long the fix took to arrive.
   */
  final long startTime;
  final Location location;
  final LocationManager locationManager;

  OneShotLocationListener(long startMillis, Location targetLocation, LocationManager manager)
  {
    this.startTime = startMillis;
    this.location = targetLocation;
    this.locationManager = manager;
  }

  @Override
  public final void onLocationChanged(Location newLocation)
  {
    PayLog.logDebug("CreditUtil", "onLocationChanged cost=" + (System.currentTimeMillis() - this.startTime));
    // A fix without a provider is ignored, yet the listener still removes itself below. The
    // polling loop then gets no fix and runs to its timeout.
    if ((newLocation != null) && (!TextUtils.isEmpty(newLocation.getProvider())))
    {
      PayLog.logDebug("CreditUtil", "onLocationChanged=" + newLocation.toString());
      PayLog.logDebug("CreditUtil", "onLocationChanged pastTime=" + (System.currentTimeMillis() - newLocation.getTime()));
      // The cache is updated before the copy, so updateLocation can reuse this fix for up to 30
      // minutes.
      DeviceInfoUtil.sLastLocation = newLocation;
      this.location.set(DeviceInfoUtil.sLastLocation);
    }
    this.locationManager.removeUpdates(this);
  }

  @Override
  public final void onProviderDisabled(String provider)
  {
    PayLog.logDebug("CreditUtil", "onProviderDisabled");
  }

  @Override
  public final void onProviderEnabled(String provider)
  {
    PayLog.logDebug("CreditUtil", "onProviderEnabled");
  }

  @Override
  public final void onStatusChanged(String provider, int status, Bundle extras)
  {
    PayLog.logDebug("CreditUtil", "onStatusChanged");
  }
}
