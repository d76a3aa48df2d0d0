package com.taldatec.android.util;

/**
 * A callback being called if the user has accepted the EULA.
 */
public interface EulaAcceptedCallback {

  void onEulaAccepted();

}
