/*
 * Drives user login and device registration through RegisterHelper and reports progress and errors
 * through two LiveData strings. login copies the connection details into fields and starts
 * registration with this instance as the callback target. onRegisterSuccess opens the stores
 * through StoreStatusAsyncHelper, in demo or normal mode, and on a good result marks the user
 * logged in and calls onSuccess, which copies the saved fields into ZAppSettings, applies app
 * configuration and posts "success". setSAML2Auth must be called before login, because login hands
 * the flag to the helper at that point. onDeregisterSuccess removes stored credentials and
 * connection keys.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.R;
import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.RegisterHelper;
import com.jalvetro.ods_sdk.StoreHelpers.StoreSettings;
import com.jalvetro.ods_sdk.StoreHelpers.StoreStatusAsyncHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.io.IOException;

public class LoginActivityViewModel extends BaseViewModel implements RegisterHelper.Callbacks {
    /**
     * Progress and status text for the login screen; "success" is posted once login completes.
     */
    MutableLiveData<String> update=new MutableLiveData<>();
    MutableLiveData<String> error=new MutableLiveData<>();

    private String  userName, password, host, port, appname;
    /**
     * saml2Auth is set only through setSAML2Auth; login copies in the other flags.
     */
    private boolean isHttps, oldUserLogin, saml2Auth, isDemoMode, isFirstDemoLogin;


    public LoginActivityViewModel(@NonNull Application application) {
        super(application);
    }

    public void login(String userName, String clientID, String password, String strServiceId, String portNum, String appId, boolean connectionType, Context context, Boolean oldUserLogin, boolean isDemoMode, boolean isFirstDemoLogin) {
        this.userName=userName;
        this.password=password;
        this.host=strServiceId;
        this.port=portNum;
        this.appname=appId;
        this.isHttps=connectionType;
        this.isDemoMode=isDemoMode;
        this.isFirstDemoLogin=isFirstDemoLogin;
        this.oldUserLogin=oldUserLogin;

        // A missing stored value yields an empty string, which initRegistration then receives.
        String encryptedPassword = preferences.getString("Encrypted_Password","");

        // Passing this instance routes the helper's callbacks to the overrides below.
        RegisterHelper helper = RegisterHelper.getInstance(context,this);
        helper.setIsFirstDemoLogin(isFirstDemoLogin);
        helper.enableSAML2Auth(saml2Auth);
        helper.initRegistration(userName, clientID, password,encryptedPassword,connectionType,strServiceId,portNum,appId,oldUserLogin,this.isDemoMode);

    }

    public LiveData<String> getError() {
        return error;
    }

    @Override
    public void setError(String errmsg) {
        error.setValue(errmsg);
        Log.e("LoginVM: ", errmsg);
    }

    public void setSAML2Auth(boolean saml2Auth) {
        this.saml2Auth = saml2Auth;
    }

    public LiveData<String> getUpdate() {
        return update;
    }

    @Override
    public void updateUI(String value) {
        update.setValue(value);
        Log.d("LoginVM: ", value);
    }

    @Override
    public void putSharedPreferences(String key, String value) {
        // Only the key is logged; string values may hold credentials or tokens
        Log.d("LoginVM: ", key);
        // commit() writes synchronously and blocks the calling thread until the write finishes,
        // unlike the apply() used in onDeregisterSuccess.
        editor=preferences.edit();
        editor.putString(key,value);
        editor.commit();
    }

    @Override
    public void putSharedPreferences(String key, Boolean value) {
        Log.d("LoginVM: ", key + " : " + value);
        editor=preferences.edit();
        editor.putBoolean(key,value);
        editor.commit();
    }

    @Override
    public void putSharedPreferences(String key, Long value) {
        Log.d("LoginVM: ", key + " : " + value);
        editor=preferences.edit();
        editor.putLong(key,value);
        editor.commit();
    }

    @Override
    public void onSuccess() {
        Log.d("LoginVM: ", "Success!!!");
        if(!ZAppSettings.IS_DEMO_MODE) {
            ZAppSettings.App_ID = appname;
            ZAppSettings.App_IP = host;
            // Integer.parseInt throws NumberFormatException when the port text from login is not a
            // plain decimal number, such as an empty string, and the remaining assignments are
            // then skipped.
            ZAppSettings.App_Port = Integer.parseInt(port);
            // With SAML2 the user name comes from setSAML2UserName instead, so it is not
            // overwritten here.
            if (!saml2Auth) {
                ZAppSettings.strUser = userName;
            }
            ZAppSettings.strPassword = password;
            ZAppSettings.App_ID = appname;
            ZAppSettings.isLoggedIn = true;
        }

        // Runs in demo mode too, where the connection fields above are left unchanged.
        ZConfigManager.setAppConfigurations();

        updateUI("success");
    }

    @Override
    public void onDeregisterSuccess() {
        // apply() queues the removals asynchronously and does not block the caller.
        preferences.edit()
                .remove("USER_ID")
                .remove("Encrypted_Password")
                .remove("APP_CONNECTION_ID")
                .remove("APP_FCM_TOKEN")
                .apply();
    }

    @Override
    public void onUserChangeDeletePushSubscription() {

    }

    @Override
    public void onRegisterSuccess() {
        if(AppSettings.IS_DEMO_MODE){
            try {
                AppSettings.App_IP="demo-server.example";

                // Only the first demo login runs the copy; an IOException from it or from starting
                // the store helper is logged and reported through setError.
                if(isFirstDemoLogin){
                    ZCommon.copyRAWtoSDCard(this.getApplication());
                }

                new StoreStatusAsyncHelper(StoreSettings.SyncOptions.InitDemoMode, new StoreStatusAsyncHelper.Callbacks() {
                    @Override
                    public void update(String message) {

                    }

                    @Override
                    public void onResult(ResponseObject result) {
                        putSharedPreferences("IS_LOGGED_IN", true);
                        onSuccess();
                    }
                }).execute((Void)null);
            } catch (IOException e) {
                Log.e("loginVM", "onRegisterSuccess: ", e);
                setError("Error opening stores");
            }
        }else {
            updateUI(getApplication().getString(R.string.msg_post_registration_progress));
            new StoreStatusAsyncHelper(StoreSettings.SyncOptions.InitStores, new StoreStatusAsyncHelper.Callbacks() {
                @Override
                public void update(String message) {
                    // Called for each progress message the helper reports; the reset runs only for
                    // a new user outside demo mode.
                    if (!oldUserLogin&&!AppSettings.IS_DEMO_MODE) {
                        resetDefiningRequests();
                    }
                }

                @Override
                public void onResult(ResponseObject result) {
                    if (!result.isError())
                    {
                        putSharedPreferences("IS_LOGGED_IN", true);
                        onSuccess();
                    }
                    else
                    {
                        // The screen gets the generic text through update, while error gets the
                        // helper's message when present and the same generic text otherwise.
                        updateUI("Error opening stores");
                        if (result.getMessage() != null && !result.getMessage().isEmpty())
                            setError(result.getMessage());
                        else
                            setError("Error opening stores");

                    }
                }
            }).execute((Void)null);
        }
    }

    @Override
    public void setSAML2UserName(String username) {
        // Lets the helper supply the user name when SAML2 is used, which is why onSuccess leaves
        // strUser alone in that case.
        ZAppSettings.strUser = username;
    }
}
