package com.jalvetro.ods_sdk.StoreHelpers;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.httpc.authflows.UsernamePasswordProvider;
import com.sap.smp.client.httpc.authflows.UsernamePasswordToken;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;

/**
 * It manages credentials (e.g., username/password pair)
 * to be used in user challenges.
 * <p>Note that this class uses single credential for challenges.
 * It simply returns instance of {@link UsernamePasswordToken}
 * by using given username and password.</p>
 */

public class CredentialsProvider implements UsernamePasswordProvider {
  /**
   * Single shared instance; it holds one username/password pair for every challenge until
   * clearInstance is called.
   */
  private static CredentialsProvider instance;
  private String userName;
  private String password;

  private CredentialsProvider(String uname, String pwd) {
    this.userName = uname;
    this.password = pwd;
  }

  /**
   * The arguments are used only when no instance exists yet. Later calls return the first instance
   * and ignore them, so clearInstance must run before new credentials take effect.
   */
  static CredentialsProvider getInstance(String uname, String pwd) {
    try {
      if (instance == null)
        instance = new CredentialsProvider(uname, pwd);
    } catch (Exception e) {
      DliteLogger.WriteLog(CredentialsProvider.class, AppSettings.LogLevel.Error, e.getMessage());
    }
    return instance;
  }

  public static void clearInstance() {
    instance = null;
  }
  /**
   * Returns credentials for preemptive authentication.
   * The returned object should be an instance of {@link UsernamePasswordToken}.
   *
   * @param event associated {@link ISendEvent} instance
   * @return {@link UsernamePasswordToken} containing username and password
   */
  public Object onCredentialsNeededUpfront(ISendEvent event) {
    // A new token is built from the stored pair on every request. If building it fails, null is
    // returned after logging.
    Object returnValue = null;

    try {
      returnValue = new UsernamePasswordToken(this.userName,this.password);
    } catch (Exception e) {
      DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());

    }
    return returnValue;
  }

  /**
   * Returns credentials for user challenge.
   * Returned object should be an instance of {@link UsernamePasswordToken}.
   *
   * @param event associated {@link IReceiveEvent} instance
   * @return {@link UsernamePasswordToken} containing username and password
   */
  public Object onCredentialsNeededForChallenge(IReceiveEvent event) {
    // Uses the same single pair as the upfront case, so a rejected challenge gets the same
    // credentials again.
    Object returnValue = null;
        try {
          returnValue = new UsernamePasswordToken(this.userName,this.password);
        } catch (Exception e) {
          DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    return returnValue;
  }


}
