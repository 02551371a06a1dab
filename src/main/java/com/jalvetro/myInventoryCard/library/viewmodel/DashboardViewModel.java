/*
 * Publishes menu entries for a warehouse category and an inventory category, and the list of
 * distinct process categories, each as LiveData that the UI observes. Each setter queries UserMenu
 * synchronously and replaces its LiveData value with setValue, so the setters must be called on
 * the main thread.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.entities.master.UserMenu;

import java.util.ArrayList;

public class DashboardViewModel extends BaseViewModel {

    private final MutableLiveData<ArrayList<UserMenu>> warehouseMenuList = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<UserMenu>> inventoryMenuList = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<String>> processCategories = new MutableLiveData<>();

    public DashboardViewModel(Application application) {
        super(application);
    }
    public LiveData<ArrayList<UserMenu>> getWarehouseMenuList() {
        return warehouseMenuList;
    }

    /**
     * Same lookup as setInventoryMenuList; the two differ only in which LiveData receives the
     * result.
     */
    public void setWarehouseMenuList(String category) {
        ArrayList<UserMenu> menuList = UserMenu.getModuleProcesses(category);
        warehouseMenuList.setValue(menuList);
    }

    public LiveData<ArrayList<UserMenu>> getInventoryMenuList(){
        return inventoryMenuList;
    }

    public void setInventoryMenuList(String category){
        ArrayList<UserMenu> menuList = UserMenu.getModuleProcesses(category);
        inventoryMenuList.setValue(menuList);
    }

    public LiveData<ArrayList<String>> getProcessCategories() {
        return processCategories;
    }

    public void setProcessCategories() {
        ArrayList<String> categories = UserMenu.getAllDistinctCategories();
        processCategories.setValue(categories);
    }
}
