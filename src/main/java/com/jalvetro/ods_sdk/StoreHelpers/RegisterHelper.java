/*
 * Registers this device's user with the mobile server as an application connection and keeps an
 * encrypted per-user vault that holds the connection id. initRegistration is the entry point. It
 * stores its inputs on the shared singleton and then does one of four things: reports success at
 * once, checks the vault through isRegistered, deregisters the previous user on a background task,
 * or calls registerDevice. registerDevice builds the client through initializeSMPClient and
 * creates a Connection asynchronously; the outcome arrives in onODataRequestSuccess or
 * onODataRequestError. Results reach the caller only through the Callbacks installed by
 * getInstance, and later steps read fields written by earlier ones (smpClient, smpConnection,
 * appConnId, vault, pwd).
 */
package com.jalvetro.ods_sdk.StoreHelpers;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.R;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.ClientLogManager;
import com.jalvetro.ods_sdk.utils.Common;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.UIListener;
import com.sap.client.odata.v4.OnlineODataProvider;
import com.sap.client.odata.v4.core.AndroidSystem;
import com.sap.client.odata.v4.http.SDKHttpHandler;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.authflows.CommonAuthFlowsConfigurator;
import com.sap.smp.client.httpc.authflows.SAML2Config;
import com.sap.smp.client.httpc.authflows.UsernamePasswordProvider;
import com.sap.smp.client.httpc.authflows.UsernamePasswordToken;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.smpclient.Connection;
import com.sap.smp.client.smpclient.SmpClient;
import com.sybase.persistence.PrivateDataVault;

import java.net.URL;
import java.util.Date;

/**
 * Register Helper class contain the logic necessary to help with all registration processes
 */
public class RegisterHelper implements UIListener {
	/**
	 * Reassigned by every initializeSMPClient call, so it belongs to whichever user was
	 * initialized most recently.
	 */
	public static HttpConversationManager conversationManager;
	private static RegisterHelper registerHelper;
	private final String PROPERTY_GCM_REGISTRATION_ID = "d:AndroidGcmRegistrationId";
	private final static String VK_APPURL = "appurl";
	private final static String VK_APPPORT = "appprt";
	private final static String VK_APPNAME = "appcn";
	private final static String VK_APPUID = "appuid";
	private final static String VK_APPPWD = "apppwd";
	private final static String VK_APPCID = "appcid";
	private boolean isDemoMode;
	private String host = "203.0.113.10";
	private String port = "8080";
	private String appname = "YOUR_APP_ID";
	private String oldUID;
	private String newUID;
	private String pwd;
	private String oldPwd;
	private PrivateDataVault vault;
	private Callbacks callbacks;
	private SmpClient smpClient;
	/**
	 * Set by registerDevice or fetched by key; deregisterOldUser and fireBaseTokenConfiguration
	 * reuse it when it is non-null instead of fetching it again.
	 */
	private Connection smpConnection;
	/**
	 * Null or empty means this instance holds no connection, and only then does registerDevice
	 * create one; deregisterOldUser empties it after a delete.
	 */
	private String appConnId;
	private Context context;
	private boolean isSAML2Auth = false;
	private boolean isHttps;
	private String unused;
	private String fcmToken;
	/**
	 * Cleared at the start of isRegistered, after a delete and on any request error; set true only
	 * when the vault holds a non-empty connection id.
	 */
	private boolean AlreadyRegisreted = false;
	private int NUMBER_OF_THREADS = 3;
	private boolean isFirstDemoLogin;

	private RegisterHelper(Context context, Callbacks callbacks) {
		this.callbacks = callbacks;
		this.context = context;
		AndroidSystem.setContext(context);
	}

	/**
	 * Only the first call's context is kept. Later calls just replace the callbacks, so results go
	 * to whichever screen asked last.
	 */
	public static RegisterHelper getInstance(Context context, Callbacks callbacks) {
		if (registerHelper == null) {
			registerHelper = new RegisterHelper(context, callbacks);
		} else {
			registerHelper.setCallbacks(callbacks);
		}
		return registerHelper;
	}

	public void setCallbacks(Callbacks callbacks) {
		this.callbacks = callbacks;
	}

	/**
	 * This method executed when first enter to sign in screen <br>
	 * this method do
	 * <ul>
	 * <li>Initialize <code>DliteLogger</code></li>
	 * <li>Initialize <code>PrivateDataVault</code></li>
	 * <li>Check if the inserted user credentials login before <ul>
	 * <li>If already login then report registration success</li>
	 * <li>If not already login then deregister the old user if any and register the
	 * inserted credentials </li></ul></li>
	 * </ul>
	 *
	 * @param newUID        : inserted user credentials
	 * @param currentUserId : last login user credentials
	 * @param pwd           : inserted password
	 * @param host          : inserted host IP
	 * @param port          : inserted host port
	 * @param appname       : inserted application name
	 * @param chkRegister   : check if the user already login
	 */
	public void initRegistration(final String newUID, final String currentUserId, final String pwd, final String oldPwd, final boolean isHttps,
	                             final String host, final String port, final String appname, final Boolean chkRegister, final boolean isDemoMode) {


		DliteLogger.init(context);

		this.oldUID = currentUserId;
		this.newUID = newUID;
		this.pwd = pwd;
		this.oldPwd = oldPwd;
		this.host = host;
		this.port = port;
		this.appname = appname;
		this.isHttps = isHttps;
		this.isDemoMode = isDemoMode;

		// The vault subsystem must be initialized before isRegistered or deregisterOldUser open a
		// vault.
		PrivateDataVault.init(context);

		// The global demo flag skips all server and vault work; the isDemoMode argument is only
		// stored.
		if (AppSettings.IS_DEMO_MODE) {
			callbacks.onRegisterSuccess();
		} else if (chkRegister && isRegistered()) {
			// Under SAML a vault hit still forces deregistration and a fresh registration, unless
			// the configuration allows relogin.
			if (!isSAML2Auth || ConfigManager.ALLOW_SAML_RELOGIN) {
				callbacks.onRegisterSuccess();
			} else {
				deregisterOldUser();
			}
		} else if (Common.isNetworkAvailable(context)) {
			// With no previous user there is nothing to delete. Otherwise deregistration runs
			// first, and on success it calls registerDevice itself.
			if (oldUID == null) {
				registerDevice();
			} else {
				deregisterOldUser();
			}
		} else {
			callbacks.setError(AndroidSystem.getContext().getResources().getString(R.string.txt_server_unavailable));
		}
	}

	public void setIsFirstDemoLogin(boolean setValue) {
		isFirstDemoLogin = setValue;
	}

	/**
	 * Set saml2 authentication
	 *
	 * @param isSAML2Auth
	 */
	public void enableSAML2Auth(boolean isSAML2Auth) {
		this.isSAML2Auth = isSAML2Auth;
		AppSettings.isSAMLAuth = isSAML2Auth;
	}

	/**
	 * This method do check if the user already register
	 * <ul> <li>Check if the user already register locally</li>
	 * <li>If already register then return with true</li>
	 * <li>If not already register then return with false</li>
	 * </ul>
	 *
	 * @return try return <code>AlreadyRegisreted<code/> , else return <code>false<code/>
	 */
	private boolean isRegistered() {
		// Builds a client for the new user, then opens the vault named by oldUID with the entered
		// password. Any exception from building, unlocking or reading is logged and counts as not
		// registered.
		AlreadyRegisreted = false;
		try {
			initializeSMPClient(newUID, pwd, host, port, appname);
			// For SAML the previous user name becomes the SAML user; for basic auth it is cleared.
			AppSettings.strSAMLUser = isSAML2Auth ? oldUID : "";

			vault = PrivateDataVault.getVault(oldUID);
			vault.unlock((pwd).toCharArray());

			String value = vault.getString("APP_CONNECTION_ID");
			AlreadyRegisreted = value != null && !value.isEmpty();

		} catch (Exception e) {
			DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
			AlreadyRegisreted = false;
		}
		return AlreadyRegisreted;
	}

	/**
	 * This method do the following
	 * <ul>
	 * <li>Check if the user already registered on the same device <ul>
	 * <li>If registered on the same device report registration success</li>
	 * <li>If not registered previously on the same device then create a new
	 * connection for the inserted credentials </li></ul></li>
	 * </ul>
	 */
	private void registerDevice() {

		try {
			callbacks.updateUI(AndroidSystem.getContext().getResources().getString(R.string.msg_registration_progress));
			// Reachability is checked first, so an unreachable host reports server_unavailable
			// without building a client.
			if (Common.isServerAvailable(host, port)) {
				initializeSMPClient(newUID, pwd, host, port, appname);

				// A non-empty id from an earlier success means the connection already exists, so
				// success is reported without a server call.
				if (TextUtils.isEmpty(appConnId)) {
					smpConnection = new Connection();
					smpConnection.setDeviceType("Android");
					// The lambdas route the outcome to the UIListener methods. The 501 tag makes
					// onODataRequestError show the generic failure text followed by "501".
					smpClient.createEntityAsync(smpConnection, () -> onODataRequestSuccess("success"), error -> onODataRequestError(error, 501));
					ClientLogManager.writeLogDebug("Registering user");
				} else {
					callbacks.updateUI(
							AndroidSystem.getContext().getResources().getString(R.string.msg_already_registered));
					callbacks.onRegisterSuccess();
				}
			} else {
				callbacks.setError(
						AndroidSystem.getContext().getResources().getString(R.string.txt_server_unavailable));
			}
		} catch (Exception e) {
			DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
			callbacks.setError(e.getMessage());
		}
	}


	/**
	 * This method do the following
	 * <ul>
	 * <li>Delete the old user's connection and vault <ul>
	 * <li>If the old user is deregistered successfully then register the new user by <code>registerDevice()<code/> method</li></ul></li>
	 * </ul>
	 */
	private void deregisterOldUser() {
		try {
			// The network delete runs on the shared thread pool; onPostExecute then reports on the
			// main thread.
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					boolean isSuccess = false;
					try {
						// The client is rebuilt with the old user's credentials so that the delete
						// runs as that user.
						initializeSMPClient(oldUID, oldPwd, host, port, appname);

						PrivateDataVault vault = PrivateDataVault.getVault(oldUID);
						// SAML vaults use the user name as their password, matching how
						// onODataRequestSuccess creates them.
						vault.unlock((isSAML2Auth ? oldUID : oldPwd).toCharArray());

						appConnId = vault.getString("APP_CONNECTION_ID");

						if (smpConnection == null)
							smpConnection = smpClient.getConnectionWithKey(appConnId);

						smpClient.deleteEntity(smpConnection);
						AlreadyRegisreted = false;
						appConnId = "";
						// isSuccess is set before the vault is deleted, so an exception from
						// deleteVault is only logged and the result stays true.
						isSuccess = true;

						PrivateDataVault.deleteVault(oldUID);
					} catch (Exception e) {
						DliteLogger.WriteLog(RegisterHelper.class, AppSettings.LogLevel.Error, e.getMessage());
					}
					return isSuccess;
				}

				@Override
				protected void onPostExecute(Boolean isSuccess) {
					super.onPostExecute(isSuccess);
					if (isSuccess) {
						// Drops the client, the online manager, the defining requests and the
						// credential and CSRF-token singletons, so the next registration builds
						// fresh instances.
						smpClient = null;
						OnlineManager.clearOnlineManager();

						StoreSettings.definingRequests = null;

						CredentialsProvider.clearInstance();
						XCSRFTokenRequestFilter.clearInstance();
						XCSRFTokenResponseFilter.clearInstance();

						callbacks.onDeregisterSuccess();
						// Re-registration starts only after deregistration has been reported.
						registerDevice();
					} else {
						callbacks.setError(AndroidSystem.getContext().getResources()
								.getString(R.string.msg_de_registration_fail));
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} catch (Exception e) {
			DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
		}
	}

	/**
	 * Initialize SMPClient
	 *
	 * @param username    : user name
	 * @param password    : password
	 * @param host        : host ip or url
	 * @param port        : host port
	 * @param application : application ID
	 */
	private void initializeSMPClient(String username, String password, String host, String port, String application) {
		try {
			conversationManager = getConfiguredConversationManager(username, password, isSAML2Auth);

			// If building the manager throws, the catch logs it and smpClient keeps its previous
			// value.
			if (conversationManager != null) {
				SDKHttpHandler httpHandler = new SDKHttpHandler(AndroidSystem.getContext(), conversationManager);

				String uri = (isHttps ? "https" : "http") + "://" + host + ":" + port + "/odata/applications/v4/" + appname;
				OnlineODataProvider provider = new OnlineODataProvider("SmpClient", uri);
				provider.getNetworkOptions().setHttpHandler(httpHandler);
				provider.getServiceOptions().setCheckVersion(false);
				smpClient = new SmpClient(provider);
			}
		} catch (Exception e) {
			DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
		}
	}

	/**
	 * Basic auth hands back the same token both upfront and on a challenge. SAML derives its
	 * finish endpoint from the response URL that started the flow.
	 */
	static HttpConversationManager getConfiguredConversationManager(String username, String password,
	                                                                boolean isSAML2Auth) {

		HttpConversationManager httpConversationManager;
		if (!isSAML2Auth) {
			UsernamePasswordToken userToken = new UsernamePasswordToken(username, password);
			httpConversationManager = new CommonAuthFlowsConfigurator(AndroidSystem.getContext())
					.supportBasicAuthUsing(new UsernamePasswordProvider() {
						@Override
						public Object onCredentialsNeededUpfront(ISendEvent sendEvent) {
							return userToken;
						}

						@Override
						public Object onCredentialsNeededForChallenge(IReceiveEvent receiveEvent) {
							return userToken;
						}
					}).configure(new HttpConversationManager(AndroidSystem.getContext()));
		} else {
			httpConversationManager = new CommonAuthFlowsConfigurator(AndroidSystem.getContext())
					.supportSaml2AuthUsing(receivedEvent -> {
						URL responseURL = receivedEvent.getResponseURL();

						// getPort returns -1 when the URL names no port, so an https response with
						// an implied port keeps only the host, while an explicit port such as 8443
						// is appended as ":8443".
						Uri finishEndpoint = new Uri.Builder().scheme(responseURL.getProtocol())
								.encodedAuthority(
										responseURL.getHost() + (responseURL.getPort() != -1 ? (":" + responseURL.getPort()) : ""))
								.path("/SAMLAuthLauncher").build();

						return new SAML2Config("com.sap.cloud.security.login", finishEndpoint.toString(), "finishEndpointParam");
					}).configure(new HttpConversationManager(AndroidSystem.getContext()));
		}
		return httpConversationManager;
	}


	@Override
	public void onODataRequestError(Exception e, int whichRequest) {
		try {
			AlreadyRegisreted = false;
			ClientLogManager.writeLogError("Registration failed", e);
			// 401 maps to the invalid-credentials message; any other code, such as the 501 from
			// registerDevice, gives the generic failure text with the number appended.
			if (whichRequest == 401) {
				callbacks.setError(AndroidSystem.getContext().getResources().getString(R.string.msg_invalid_UID_or_Password));
			} else {
				callbacks.setError(AndroidSystem.getContext().getResources().getString(R.string.msg_registration_fail) + whichRequest);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onODataDeregisterSuccess(String result) {

	}

	@Override
	public void onODataRequestSuccess(String result) {

		try {
			// Reads the id from the same connection object that registerDevice passed to
			// createEntityAsync.
			appConnId = smpConnection.getApplicationConnectionId();

			if (isSAML2Auth) {
				// The server-reported name is cut at the first "@", so "user@domain" becomes
				// "user". That name then serves as the vault name, the vault password and pwd.
				newUID = smpConnection.getUserName();
				if (newUID.contains("@"))
					newUID = newUID.substring(0, newUID.indexOf("@"));

				callbacks.setSAML2UserName(newUID);
				vault = PrivateDataVault.createVault(newUID, newUID.toCharArray());
				//the SAML user name serves as the password
				pwd = newUID;
			} else {
				vault = PrivateDataVault.createVault(newUID, pwd.toCharArray());
			}

			//Store connection key to check if already registered
			vault.setString("APP_CONNECTION_ID", appConnId);

			// The id is written to the vault before this check. When it is null, nothing further
			// runs and no callback fires.
			if (appConnId != null) {
				ClientLogManager.writeLogDebug(newUID + " registered successfully");
				new AsyncTask<Void, Void, ResponseObject>() {
					@Override
					protected ResponseObject doInBackground(Void... params) {
						ResponseObject responseObject = new ResponseObject(ConfigManager.Status.Success);

						// Starts as success. Only a switch to a different user (old id trimmed,
						// compared case-insensitively) clears all stores, and the result of that
						// clear decides the outcome.
						if (oldUID != null && !oldUID.isEmpty()) {
							if (!oldUID.trim().equalsIgnoreCase(newUID)) {
								if (ConfigManager.ENABLE_PUSH_SUBCRIPTION)
									callbacks.onUserChangeDeletePushSubscription();
								OnlineManager.getInstance();
								responseObject = DataHelper.getInstance().changeStoreStatus(StoreSettings.SyncOptions.Clear_All);
							}
						}

						return responseObject;

					}

					@Override
					protected void onPostExecute(ResponseObject object) {
						super.onPostExecute(object);
						// Settings and AppSettings globals are filled before onRegisterSuccess, so
						// its listeners see them populated; both sync timestamps start at the
						// current time.
						if (!object.isError()) {
							try {
								callbacks.putSharedPreferences("HOST", host);
								callbacks.putSharedPreferences("PORT", port);
								callbacks.putSharedPreferences("APP_NAME", appname);
								callbacks.putSharedPreferences("USER_ID", newUID);
								callbacks.putSharedPreferences("IS_HTTPS", isHttps);
								callbacks.putSharedPreferences("IS_SAML2_AUTH", isSAML2Auth);
								callbacks.putSharedPreferences("LastSync", new Date().getTime());
								callbacks.putSharedPreferences("LastMasterDataSync", new Date().getTime());
								callbacks.putSharedPreferences("Encrypted_Password", pwd);
								callbacks.putSharedPreferences("APP_CONNECTION_ID", appConnId);

								AppSettings.strUser = newUID;
								AppSettings.strSAMLUser = newUID;
								AppSettings.App_ID = appname;
								AppSettings.App_IP = host;
								AppSettings.strPassword = pwd;
								AppSettings.App_Name = appname;
								AppSettings.isSAMLAuth = isSAML2Auth;

								callbacks.updateUI(AndroidSystem.getContext().getResources().getString(R.string.msg_registration_success));
								callbacks.onRegisterSuccess();
							} catch (Exception e) {
								DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
								callbacks.setError(AndroidSystem.getContext().getResources().getString(R.string.msg_registration_fail));
							}

						} else {
							callbacks.setError(AndroidSystem.getContext().getResources().getString(R.string.msg_registration_fail));
						}
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callbacks.setError(e.getMessage());
		}
	}


	/**
	 * Needs smpClient from an earlier initialization. It enables push on the connection, sends the
	 * update and saves the token only if updateEntity does not throw; any exception returns false.
	 */
	public boolean fireBaseTokenConfiguration(String connId, String regId) {
		try {
			if (smpConnection == null) {
				smpConnection = smpClient.getConnectionWithKey(connId);
			}

			smpConnection.setAndroidGcmPushEnabled(true);
			smpConnection.setAndroidGcmRegistrationId(regId);

			smpClient.updateEntity(smpConnection);
			ClientLogManager.writeLogDebug("Firebase token configured in appSettings successfully");

			callbacks.putSharedPreferences("APP_FCM_TOKEN", regId);

			return true;
		} catch (Exception e) {
			DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
		}

		return false;
	}

	/**
	 * Result channel for the registration flow; the putSharedPreferences overloads persist String,
	 * Boolean and Long values.
	 */
	public interface Callbacks {
		void setError(String error);

		void onRegisterSuccess();

		void onDeregisterSuccess();

		void onSuccess();

		void updateUI(String msg);

		void setSAML2UserName(String samlUser);

		void putSharedPreferences(String key, String value);

		void putSharedPreferences(String key, Boolean value);

		void putSharedPreferences(String key, Long value);

		void onUserChangeDeletePushSubscription();
	}

}
