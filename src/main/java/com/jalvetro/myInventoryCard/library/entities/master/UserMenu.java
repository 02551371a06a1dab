/*
 * Reads menu entries from the FrameWrkSet collection through the shared DataHelper and turns each
 * returned OData entity into a UserMenu. Entries can be selected by process-id prefix or by
 * category, or reduced to the distinct category values. All three queries sort by Pos, so callers
 * get entries and categories in that order. Every lookup logs its exceptions and returns the list
 * built so far, usually empty, instead of throwing. Instances can also pass between Android
 * components as Parcelables, writing and reading the nine string fields in one fixed order.
 */
package com.jalvetro.myInventoryCard.library.entities.master;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class UserMenu extends BaseEntity implements Parcelable {

    private String UserId;
    private String GroupId;
    private String ProcessId;
    private String ProcessDescription;
    private String GroupDescription;
    private String Pos;
    private String ScreenId;
    private String ClassId;
    private String Category;

    /**
     * Only the query methods below use this constructor; each returned OData entity is passed to
     * the inherited create.
     */
    private UserMenu(ODataEntity oDataDataEntity) {
        create(oDataDataEntity);
    }

    public UserMenu() {

    }

    /**
     * Matches by prefix: startswith on Processid means a ModuleID of "MM" also returns process ids
     * such as "MM01" and "MM02", sorted by Pos. An error response, or an exception logged in the
     * catch, yields an empty list.
     */
    public static ArrayList<UserMenu> getModuleProcesses(String ModuleID) {
        ArrayList<UserMenu> userMenuArrayList = new ArrayList<>();
        try {

            String mUrl = "FrameWrkSet" + "?$filter=(startswith(Processid, '" + ModuleID + "') eq true)&$orderby=Pos";
            ResponseObject response = DataHelper.getInstance().getEntities("FrameWrkSet", mUrl);
            if (!response.isError()) {
                List<ODataEntity> entityList = BaseEntity.setODataEntityList(response.Content());
                for (ODataEntity oEntity : entityList) {
                    UserMenu mUserMenu = new UserMenu(oEntity);
                    userMenuArrayList.add(mUserMenu);
                }
            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(UserMenu.class, AppSettings.LogLevel.Error, ex.getMessage());
        }

        return userMenuArrayList;
    }

    /**
     * Category is compared for equality after the argument is upper-cased, so "stock" and "STOCK"
     * select the same rows, and only stored categories in upper case can match. A null category
     * throws inside the try, is logged, and the list comes back empty.
     */
    public static ArrayList<UserMenu> getCategoryProcesses(String category) {
        ArrayList<UserMenu> userMenuArrayList = new ArrayList<>();
        try {

            String mUrl = "FrameWrkSet" + "?$filter=(Category eq  '" + category.toUpperCase() + "')&$orderby=Pos";
            ResponseObject response = DataHelper.getInstance().getEntities("FrameWrkSet", mUrl);
            if (!response.isError()) {
                List<ODataEntity> entityList = BaseEntity.setODataEntityList(response.Content());
                for (ODataEntity oEntity : entityList) {
                    UserMenu mUserMenu = new UserMenu(oEntity);
                    userMenuArrayList.add(mUserMenu);
                }
            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(UserMenu.class, AppSettings.LogLevel.Error, ex.getMessage());
        }

        return userMenuArrayList;
    }

    /**
     * Requests only the Category column of every menu row, in Pos order, and reduces it to one
     * entry per category. A null or error response, or an empty result, leaves the returned list
     * empty.
     */
    public static ArrayList<String> getAllDistinctCategories() {
        ArrayList<String> lstCategory = new ArrayList<>();
        try {

            String Url = "FrameWrkSet" + "?$orderby=Pos&$select=Category";
            ResponseObject response = DataHelper.getInstance().getEntities("FrameWrkSet", Url);

            if (response != null && !response.isError()) {
                List<ODataEntity> mObjList = BaseEntity.setODataEntityList(response.Content());
                if (mObjList != null && mObjList.size() > 0) {
                    for (ODataEntity oEntity : mObjList) {
                        // String concatenation turns each value into text, so a missing Category
                        // value ends up as the string "null" rather than a null entry.
                        lstCategory.add(oEntity.getProperties().get("Category").getValue() + "");
                    }
                    // Deduplicating through a LinkedHashSet keeps the Pos ordering from the query.
                    // Each value stays at the position where it first appears.
                    Set<String> hs = new LinkedHashSet<>();
                    hs.addAll(lstCategory);
                    lstCategory.clear();
                    lstCategory.addAll(hs);
                }
            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(UserMenu.class, AppSettings.LogLevel.Error, ex.getMessage());
        }

        return lstCategory;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getProcessId() {
        return ProcessId;
    }

    public void setProcessId(String processId) {
        ProcessId = processId;
    }

    public String getProcessDescription() {
        return ProcessDescription;
    }

    public void setProcessDescription(String processDescription) {
        ProcessDescription = processDescription;
    }

    public String getGroupDescription() {
        return GroupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        GroupDescription = groupDescription;
    }

    public String getPos() {
        return Pos;
    }

    public void setPos(String pos) {
        Pos = pos;
    }

    public String getScreenId() {
        return ScreenId;
    }

    public void setScreenId(String screenId) {
        ScreenId = screenId;
    }

    public String getClassId() {
        return ClassId;
    }

    public void setClassId(String classId) {
        ClassId = classId;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in the exact order the Parcel constructor reads them. Adding a
        // field means changing both places together; otherwise every later field is read shifted.
        dest.writeString(this.UserId);
        dest.writeString(this.GroupId);
        dest.writeString(this.ProcessId);
        dest.writeString(this.ProcessDescription);
        dest.writeString(this.GroupDescription);
        dest.writeString(this.Pos);
        dest.writeString(this.ScreenId);
        dest.writeString(this.ClassId);
        dest.writeString(this.Category);
    }

    protected UserMenu(Parcel in) {
        // Mirrors writeToParcel, reading the same nine strings in the same order.
        this.UserId = in.readString();
        this.GroupId = in.readString();
        this.ProcessId = in.readString();
        this.ProcessDescription = in.readString();
        this.GroupDescription = in.readString();
        this.Pos = in.readString();
        this.ScreenId = in.readString();
        this.ClassId = in.readString();
        this.Category = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild UserMenu objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<UserMenu> CREATOR = new Parcelable.Creator<UserMenu>() {
        @Override
        public UserMenu createFromParcel(Parcel source) {
            return new UserMenu(source);
        }

        @Override
        public UserMenu[] newArray(int size) {
            return new UserMenu[size];
        }
    };
}
