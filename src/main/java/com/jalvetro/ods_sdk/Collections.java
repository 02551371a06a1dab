/*
 * Constant names for server collections and entity types, plus the keys under which connection,
 * login and sync details are kept, with the SERVER_DETAILS_SP_NAME storage name alongside them.
 * Only PUSH_ENTITY_TYPE is derived from another class.
 */
package com.jalvetro.ods_sdk;

import com.jalvetro.ods_sdk.utils.ConfigManager;

public class Collections {

    /**
     * Formed by appending Subscription to ConfigManager.Service_Name, which is read once when this
     * class is initialized.
     */
    public static final String PUSH_ENTITY_TYPE = ConfigManager.Service_Name + "Subscription";

    public static final String APP_STORE_COLLECTION = "AppStoreSet";
    public static final String TABLE_CONFIG_COLLECTION = "ServiceConfigSet";
    public static final String APPLICATION_CONFIG_COLLECTION = "ApplicationConfigSet";
    public static final String PUSH_ENTITY_COLLECTION ="SubscriptionCollection";
    public static final String TRANSACTION_CONFIG_COLLECTION ="TransactionConfSet";
    public static final String PRINTER_TEMPLATE = "PrinterTemplateSet";
    public static final String TEMPLATE_FIELD_SET = "TemplateFieldSet";

    /**
     * Keys for the time of the last sync and the time of the last master-data sync.
     */
    public static final String ARG_LAST_SYNC_TIME = "LastSync";
    public static final String ARG_LAST_MASTER_DATA_SYNC_TIME = "LastMasterDataSync";

    public static final String ARG_USER_ID = "USER_ID";
    public static final String ARG_USER_PWD = "Encrypted_Password";

    public static final String ARG_HOST = "HOST";
    public static final String ARG_PORT = "PORT";
    public static final String ARG_IS_HTTPS = "IS_HTTPS";
    public static final String ARG_FCM_TOKEN = "APP_FCM_TOKEN";
    public static final String ARG_APP_NAME = "APP_NAME";
    public static final String ARG_APP_CONNECTION_ID = "APP_CONNECTION_ID";
    public static final String IS_ONLINE_APPSTORE = "IS_ONLINE_APPSTORE";
    public static final String ARG_IS_SAML2_AUTH = "IS_SAML2_AUTH";
    public static final String ARG_IS_LOGGED_IN = "IS_LOGGED_IN";
    public static final String SERVER_DETAILS_SP_NAME = "ServerDetails_SP";


}
