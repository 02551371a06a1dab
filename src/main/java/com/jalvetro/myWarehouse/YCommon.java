/*
 * Turns a screen code into a fragment object by reflection. It first tries the override class name
 * from ScreenClassMapping and, when there is none, falls back to the default class and calls its
 * public no-argument constructor.
 */
package com.jalvetro.myWarehouse;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.lang.reflect.InvocationTargetException;

public class YCommon {
    private final static String TAG = "Common";

    /**
     * Returns null both when no override name is mapped and when loading fails. A failure is only
     * logged with its message, so callers cannot tell the two cases apart.
     */
    public static Class getScreenClass(String screenCode) {
        Class returnClass = null;
        try {
            String className = YAppSettings.ScreenClassMapping.getClassNameByCode(screenCode);
            if (className.isEmpty()) {
                return null;
            } else {
                returnClass = Class.forName(className);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(YCommon.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return returnClass;
    }
    public static Object getFragmentByCode(String screenCode) throws IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException, ClassNotFoundException {
        Class className = getScreenClass(screenCode);
        // if no class is mapped, use the default class
        if (className == null) {
            // An unknown code gives an empty default name. Class.forName then throws
            // ClassNotFoundException, which passes up to the caller.
            className = Class.forName(YAppSettings.ScreenClassMapping.getDefaultClassNameByCode(screenCode));
        }
        // The class needs a public no-argument constructor; otherwise NoSuchMethodException is
        // thrown.
        return className.getConstructor().newInstance();
    }
}
