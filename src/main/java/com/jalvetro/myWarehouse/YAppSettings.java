/*
 * Holds static lookup tables, as enums, that the warehouse app uses to turn strings into screens,
 * processes, categories, fragment classes and barcode codes. Screens links each screen id to its
 * list, detail and filter class names and to a ModuleProcess constant, so getClassName needs both
 * tables to agree. ScreenClassMapping and OthersFragmentMap store fully qualified class names as
 * plain strings, which callers such as YCommon load by reflection. Every static lookup scans
 * values() in declaration order and compares strings case-insensitively. A miss returns "", null
 * or 0, depending on the table, so callers must check for that value.
 */
package com.jalvetro.myWarehouse;

import com.jalvetro.myInventoryCard.library.ZAppSettings;

public class YAppSettings extends ZAppSettings {

    /**
     * Each constant ties a screen id (the same text as the constant name) to a list page class
     * name, a container class name, the ModuleProcess it serves, an icons code and a filter dialog
     * class name. Several screens share class names: PutAway, Pick, GRTransferOrder,
     * GITransferOrder and TransferOrderScreen all use TransferOrderListPage and
     * TransferOrderContainerActivity. Only their ModuleProcess tells them apart.
     */
    public static enum Screens{
        DeliveryDocScreen1 ("DeliveryDocScreen1"
                , "com.jalvetro.myWarehouse.activities.GoodsIssueListPage"
                , "com.jalvetro.myWarehouse.activities.GoodsIssueContainerActivity"
                , ModuleProcess.DeliveryDocList
                , "sd"
                , "com.jalvetro.myWarehouse.dialog.DeliveryDocumentFilter"),
        ReservationScreen1 ("ReservationScreen1"
                , "com.jalvetro.myWarehouse.activities.ReservationsListPage"
                , "com.jalvetro.myWarehouse.activities.ReservationContainerActivity"
                , ModuleProcess.ReservationList
                , "sd"
                , "com.jalvetro.myWarehouse.dialog.ReservationListFilter"),
        PurchaseOrderListScreen1 ("PurchaseOrderListScreen1"
                , "com.jalvetro.myWarehouse.activities.PurchaseOrderListPage"
                , "com.jalvetro.myWarehouse.activities.PurchaseOrderContainerActivity"
                , ModuleProcess.PurchaseOrderList
                , "sd"
                , "com.jalvetro.myWarehouse.dialog.DocumentFilterAndSearchDialog"),
        STOListScreen1 ("STOListScreen1"
                , "com.jalvetro.myWarehouse.activities.STOListPage"
                , "com.jalvetro.myWarehouse.activities.STOContainerActivity"
                , ModuleProcess.STOList
                , "sd"
                , "com.jalvetro.myWarehouse.dialog.DocumentFilterAndSearchDialog"),
        PhysicalInventoryScreen1 ("PhysicalInventoryScreen1"
                , "com.jalvetro.myWarehouse.activities.PhysicalDocsListPage"
                , "com.jalvetro.myWarehouse.activities.PhysicalInventoryContainerActivity"
                , ModuleProcess.PhysicalInventory
                , "cd"
                , "com.jalvetro.myWarehouse.dialog.PhyInventoryFilter"),
        PhysicalInventoryWHScreen ("PhysicalInventoryWHScreen"
                , "com.jalvetro.myWarehouse.activities.PhysicalInventoryWHPage"
                , "com.jalvetro.myWarehouse.activities.PhysicalInventoryWHContainerActivity"
                , ModuleProcess.PhysicalInventoryWH
                , "cd"
                , "com.jalvetro.myWarehouse.dialog.WHPhyInventoryFilter"),
        /**
         * Uses the same list, container and filter classes as STOListScreen1. Only the process
         * (STOGIList rather than STOList) and the id differ, so a lookup by process must use
         * STOGIList to reach this screen.
         */
        STOGIListScreen ("STOGIListScreen"
                , "com.jalvetro.myWarehouse.activities.STOListPage"
                , "com.jalvetro.myWarehouse.activities.STOContainerActivity"
                , ModuleProcess.STOGIList
                , "sd"
                , "com.jalvetro.myWarehouse.dialog.DocumentFilterAndSearchDialog"),
        ProductionOrderListScreen1 ("ProductionOrderListScreen1"
                , "com.jalvetro.myWarehouse.activities.ProductionOrderListPage"
                , "com.jalvetro.myWarehouse.activities.ProductionOrderGRDetailsActivity"
                , ModuleProcess.ProductionOrderList
                , "sd"
                , "com.jalvetro.myWarehouse.dialog.ProductionOrderFilterDialog"),
        ProductionOrderGIListScreen ("ProductionOrderGIListScreen"
                , "com.jalvetro.myWarehouse.activities.ProductionOrderListPage"
                , "com.jalvetro.myWarehouse.activities.ProductionOrderContainerActivity"
                , ModuleProcess.ProductionOrderGIList
                , "sd"
                , "com.jalvetro.myWarehouse.dialog.ProductionOrderFilterDialog"),
        MaintenanceOrderScreen ("MaintenanceOrderScreen"
                , "com.jalvetro.myWarehouse.activities.MaintenanceOrderListPage"
                , "com.jalvetro.myWarehouse.activities.MaintenanceOrderContainerActivity"
                , ModuleProcess.MaintenanceOrderList
                , "sd"
                , "com.jalvetro.myWarehouse.dialog.MaintenanceOrderFilterDialog"),
        InboundDeliveryScreen ("InboundDeliveryScreen"
                , "com.jalvetro.myWarehouse.activities.InboundDeliveryListPage"
                , "com.jalvetro.myWarehouse.activities.InboundDelvrContainerActivity"
                , ModuleProcess.InboundDelivery
                , "sd"
                , "com.jalvetro.myWarehouse.dialog.InboundDelFilterDialog"),
        /**
         * The reversal, document-print, TOCreate and 109 screens all reuse
         * ReversalsContainerActivity, and most of them also reuse ReversalsFilter. A change to
         * either class affects all of those screens.
         */
        GRReversalsScreen1 ("GRReversalsScreen1"
                , "com.jalvetro.myWarehouse.activities.GRReversalsListPage"
                , "com.jalvetro.myWarehouse.activities.ReversalsContainerActivity"
                , ModuleProcess.GRReversalsList
                , "d"
                , "com.jalvetro.myWarehouse.dialog.ReversalsFilter"),
        GIReversalsScreen1 ("GIReversalsScreen1"
                , "com.jalvetro.myWarehouse.activities.GIReversalsListPage"
                , "com.jalvetro.myWarehouse.activities.ReversalsContainerActivity"
                , ModuleProcess.GIReversalsList
                , "d"
                , "com.jalvetro.myWarehouse.dialog.ReversalsFilter"),
        IPMaterialDocumentsScreen ("IPMaterialDocumentsScreen"
                , "com.jalvetro.myWarehouse.activities.InternalProcessListPage"
                , "com.jalvetro.myWarehouse.activities.ReversalsContainerActivity"
                , ModuleProcess.IPMaterialDocumentsList
                , "d"
                , "com.jalvetro.myWarehouse.dialog.ReversalsFilter"),
        /**
         * Entries with no detail or filter screen use empty strings, not null.
         * getDetailsClassName, getFilterClassName and getIcons therefore return "" here, and
         * callers must test for emptiness rather than for null.
         */
        StockOverviewIMScreen ("StockOverviewIMScreen"
                , "com.jalvetro.myWarehouse.activities.StockOverviewPage"
                , ""
                , ModuleProcess.StockOverviewIM, "", ""),
        StockOverviewWHScreen ("StockOverviewWHScreen"
                , "com.jalvetro.myWarehouse.activities.StockOverviewWHPage"
                , ""
                , ModuleProcess.StockOverviewWH
                , "", ""),
        GRTransferOrderScreen ("GRTransferOrderScreen"
                , "com.jalvetro.myWarehouse.activities.TransferOrderListPage"
                , "com.jalvetro.myWarehouse.activities.TransferOrderContainerActivity"
                , ModuleProcess.GRTransferOrder
                , "d"
                , "com.jalvetro.myWarehouse.dialog.TransferOrderFilterDialog"),
        GITransferOrderScreen ("GITransferOrderScreen"
                , "com.jalvetro.myWarehouse.activities.TransferOrderListPage"
                , "com.jalvetro.myWarehouse.activities.TransferOrderContainerActivity"
                , ModuleProcess.GITransferOrder
                , "d"
                , "com.jalvetro.myWarehouse.dialog.TransferOrderFilterDialog"),
        MaterialPrintScreen ("MaterialPrintScreen"
                , "com.jalvetro.myWarehouse.activities.MaterialMasterPrintScreen"
                , ""
                , ModuleProcess.MaterialPrint
                , "", ""),
        MaterialDocPrintScreen ("MaterialDocPrintScreen"
                , "com.jalvetro.myWarehouse.activities.MaterialDocPrintListPage"
                , "com.jalvetro.myWarehouse.activities.ReversalsContainerActivity"
                , ModuleProcess.MaterialDocPrint
                , "d"
                , "com.jalvetro.myWarehouse.dialog.ReversalsFilter"),
        StorageLocPrintScreen ("StorageLocPrintScreen"
                , "com.jalvetro.myWarehouse.activities.StorageLocationPrintActivity"
                , ""
                , ModuleProcess.StorageLocationPrint
                , "", ""),
        StorageBinPrintScreen ("StorageBinPrintScreen"
                , "com.jalvetro.myWarehouse.activities.StorageBinPrintActivity"
                , ""
                , ModuleProcess.StorageBinPrint
                , "", ""),
        OthersScreen ("OthersScreen"
                , "com.jalvetro.myWarehouse.activities.OtherOrdersListPage"
                , ""
                , ModuleProcess.Others
                , "", ""),
        TOCreateScreen ("TOCreateScreen"
                , "com.jalvetro.myWarehouse.activities.TOCreateListPage"
                , "com.jalvetro.myWarehouse.activities.ReversalsContainerActivity"
                , ModuleProcess.TOCreate
                , "d"
                , "com.jalvetro.myWarehouse.dialog.ReversalsFilter"),
        PutAwayScreen("PutAwayScreen"
                , "com.jalvetro.myWarehouse.activities.TransferOrderListPage"
                , "com.jalvetro.myWarehouse.activities.TransferOrderContainerActivity"
                , ModuleProcess.PutAway
                , "sd"
                , "com.jalvetro.myWarehouse.dialog.TransferOrderFilterDialog"),
        PickScreen("PickScreen"
                , "com.jalvetro.myWarehouse.activities.TransferOrderListPage"
                , "com.jalvetro.myWarehouse.activities.TransferOrderContainerActivity"
                , ModuleProcess.Pick
                , "sd"
                , "com.jalvetro.myWarehouse.dialog.TransferOrderFilterDialog"),
        TransferOrderScreen ("TransferOrderScreen"
                , "com.jalvetro.myWarehouse.activities.TransferOrderListPage"
                , "com.jalvetro.myWarehouse.activities.TransferOrderContainerActivity"
                , ModuleProcess.TransferOrderList
                , "d"
                , "com.jalvetro.myWarehouse.dialog.TransferOrderFilterDialog"),
        TransferReqmntScreen ("TransferReqmntScreen"
                , "com.jalvetro.myWarehouse.activities.TransferRequirementListPage"
                , "com.jalvetro.myWarehouse.activities.TransferReqmtContainerPage"
                , ModuleProcess.TransferRequirementListPage
                , "sd"
                , "com.jalvetro.myWarehouse.dialog.TransferReqmntFilterDialog"),
        MovementType109Screen ("MovementType109Screen"
                , "com.jalvetro.myWarehouse.activities.MaterialDoc109ListPage"
                , "com.jalvetro.myWarehouse.activities.MatDoc109ContainerActivity"
                , ModuleProcess.MaterialDoc109ListPage
                , "sd"
                , "com.jalvetro.myWarehouse.dialog.ReversalsFilter"),
        InspectionLotScreen ("InspectionLotScreen"
                , "com.jalvetro.myWarehouse.activities.InspectionLotListPage"
                , "com.jalvetro.myWarehouse.activities.InspectionLotContainerActivity"
                , ModuleProcess.InspectionLotListPage
                , "sd"
                , "com.jalvetro.myWarehouse.dialog.DialogQM");

        /**
         * Every screen id is unique among the constants, which getScreen relies on to return a
         * single answer.
         */
        private final String mId;
        private final String mListClassName;
        private final String mDetailsClassName;
        private final ModuleProcess mProcess;
        /**
         * The constants use the codes "sd", "cd", "d" or "". Their meaning is left to whoever
         * reads getIcons.
         */
        private final String icons;
        private final String filterClassName;

        /**
         * The initClassName argument is stored as the list class, which is why getInitClassName
         * and getListClassName return the same value.
         */
        private Screens(String id, String initClassName,String detailsClassName, ModuleProcess process,String icons,String filterClassName) {
            this.mId = id;
            this.mListClassName = initClassName;
            this.mDetailsClassName = detailsClassName;
            this.mProcess = process;
            this.icons = icons;
            this.filterClassName=filterClassName;

        }

        /**
         * Returns the list class of the first constant whose process equals moduleProcess and
         * whose id matches screenId, ignoring case. It returns "" when nothing matches, including
         * when either argument is null. For example, ("pickscreen", Pick) yields
         * TransferOrderListPage, but ("PickScreen", PutAway) yields "" because the process
         * differs.
         */
        public static String getClassName(String screenId, ModuleProcess moduleProcess) {
            for (Screens screens : Screens.values()) {
                if (screens.getProcess().equals(moduleProcess) && screens.getId().equalsIgnoreCase(screenId)) {
                    return screens.mListClassName;
                }
            }
            return "";
        }
        /**
         * Matches on id alone, ignoring case, so the process plays no part here. It returns null
         * for an unknown id, and callers must check for null before reading any field.
         */
        public static Screens getScreen(String screenId) {
            for (Screens screens : Screens.values()) {
                if (screens.getId().equalsIgnoreCase(screenId)) {
                    return screens;
                }
            }
            return null;
        }

        public  String getId() {
            return  mId;
        }

        public String getIcons(){
            return icons;
        }

        /**
         * Returns the same field as getListClassName.
         */
        public String getInitClassName() {
            return mListClassName;
        }

        /**
         * Package-private, so only code in com.jalvetro.myWarehouse can read a screen's process.
         */
        ModuleProcess getProcess() {
            return mProcess;
        }
        public String getListClassName() {
            return mListClassName;
        }
        public String getDetailsClassName() {
            return mDetailsClassName;
        }
        public String getFilterClassName() {return filterClassName;}
    }

    /**
     * Each constant pairs an id string with a mipmap resource id for its icon. The id of
     * MMBEMaterialStock, PostScrapping, PostUnScrapping and TransportHUs differs from the constant
     * name. The first five constants have no Screens entry that points to them.
     */
    public enum ModuleProcess {
        MMBEMaterialStock("MaterialScanPage", R.mipmap.overview),
        PostScrapping("ScrapMaterialPage", R.mipmap.appicon),
        PostUnScrapping("ReverseScrapMaterialPage", R.mipmap.appicon),
        TransportHUs("TransportHUPage", R.mipmap.appicon),
        MESProcess("MESProcess", R.mipmap.appicon),
        DeliveryDocList("DeliveryDocList", R.mipmap.issue),
        ReservationList("ReservationList", R.mipmap.issue),
        PurchaseOrderList("PurchaseOrderList", R.mipmap.recepit),
        STOList("STOList", R.mipmap.recepit),
        STOGIList("STOGIList", R.mipmap.issue),
        PhysicalInventory("PhysicalInventory", R.mipmap.physical),
        PhysicalInventoryWH("PhysicalInventoryWH", R.mipmap.physical),
        ProductionOrderGIList("ProductionOrderGIList", R.mipmap.issue),
        ProductionOrderList("ProductionOrderList", R.mipmap.recepit),
        MaintenanceOrderList("MaintenanceOrderList",R.mipmap.issue),
        InboundDelivery("InboundDelivery", R.mipmap.recepit),
        GRReversalsList("GRReversalsList", R.mipmap.recepit),
        GIReversalsList("GIReversalsList", R.mipmap.recepit),
        IPMaterialDocumentsList("IPMaterialDocumentsList", R.mipmap.recepit),
        StockOverviewWH("StockOverviewWH", R.mipmap.recepit),
        StockOverviewIM("StockOverviewIM", R.mipmap.recepit),
        GRTransferOrder("GRTransferOrder", R.mipmap.recepit),
        GITransferOrder("GITransferOrder", R.mipmap.issue),
        MaterialPrint("MaterialPrint", R.mipmap.recepit),
        MaterialDocPrint("MaterialDocPrint", R.mipmap.recepit),
        StorageLocationPrint("StorageLocationPrint", R.mipmap.recepit),
        StorageBinPrint("StorageBinPrint", R.mipmap.recepit),
        Others("Others",R.mipmap.recepit),
        TOCreate("TOCreate", R.mipmap.recepit),
        PutAway("PutAway", R.mipmap.recepit),
        Pick("Pick", R.mipmap.recepit),
        TransferOrderList("TransferOrderList", R.mipmap.recepit),
        TransferRequirementListPage("TransferRequirementListPage", R.mipmap.recepit),
        MaterialDoc109ListPage("MaterialDoc109ListPage", R.mipmap.recepit),
        InspectionLotListPage("InspectionLotListPage",R.mipmap.recepit);



        private final String Id;
        /**
         * Holds an R.mipmap id, read through getResId. Many processes share the same icon, such as
         * issue or recepit.
         */
        private final int ResId;
        ModuleProcess(String id,int resId) {
            this.Id = id;
            this.ResId = resId;
        }

        public String getId() {
            return Id;
        }
        public int getResId() {
            return ResId;
        }
        /**
         * Matches the stored id, not the constant name, ignoring case, and returns the first hit
         * or null. So getProcessById("ScrapMaterialPage") returns PostScrapping, while
         * getProcessById("PostScrapping") returns null.
         */
        public static ModuleProcess getProcessById(String id) {
            for (ModuleProcess process : ModuleProcess.values()) {
                if (process.getId().equalsIgnoreCase(id)) {
                    return process;
                }
            }
            return null;
        }

    }

    /**
     * Each category has an id, the label shown to the user and a drawable id. The ids of
     * PhysicalCount, InternalProcess and ReleaseBlockStock contain spaces while the others do not.
     * ReleaseBlockStock reuses the reversals drawable.
     */
    public enum Category {
        GoodsReceipt("GoodsReceipt","Goods Receipt", R.drawable.goods_receipt),
        GoodsIssue("GoodsIssue","Goods Issue", R.drawable.goods_issue),
        PhysicalCount("Physical Count","Physical Count",R.drawable.physical_count),
        StockOverview("StockOverview","Stock Overview",R.drawable.stock_overview),
        Reversals("Reversals","Mat Docs / Reversals",R.drawable.reversals),
        InternalProcess("Internal Process","Internal Process",R.drawable.other_goods_movement),
        ReleaseBlockStock("Release Block Stock","Release Block Stock",R.drawable.reversals);

        private String Id;
        private String DisplayText;
        private int resID;

        Category(String id, String displayText, int resID) {
            Id = id;
            DisplayText = displayText;
            this.resID = resID;
        }

        /**
         * Matches the display text, not the id, so "mat docs / reversals" returns Reversals but
         * "Reversals" returns null. Unlike the other lookups it does not stop at a hit: it keeps
         * the last match. Because all display texts are distinct, that gives the same result as
         * the first match.
         */
        public static Category getCategoryByText(String displayText) {
            Category entCategory = null;
            for (Category category : Category.values()) {
                if (category.getDisplayText().equalsIgnoreCase(displayText)) {
                    entCategory = category;
                }
            }
            return entCategory;
        }
        public String getId() {
            return Id;
        }
        public String getDisplayText() {
            return DisplayText;
        }
        public int getResID() {
            return resID;
        }
    }


    /**
     * Each constant maps a screen code to an override class name and a default fragment class
     * name. Both constants have an empty override name, so YCommon.getFragmentByCode always falls
     * back to the default class for these codes.
     */
    public static enum ScreenClassMapping {
        MaintenanceOrderDetailsFragment ("MaintenanceOrderDetailsFragment", "", "com.jalvetro.myWarehouse.fragments.MaintenanceOrderDetailsFragment"),
        MaintenanceOrderItemListFragment ("MaintenanceOrderItemListFragment", "", "com.jalvetro.myWarehouse.fragments.MaintenanceOrderItemListFragment");

        private String ClassCode;
        private String ClassName;
        private String DefaultClass;

        private ScreenClassMapping(String code, String className, String defaultClass) {
            this.ClassCode = code;
            this.ClassName = className;
            this.DefaultClass = defaultClass;
        }

        /**
         * Returns "" both for an unknown code and for a known code whose override name is empty. A
         * caller cannot tell the two cases apart.
         */
        public static String getClassNameByCode(String screenCode) {
            for (ScreenClassMapping classMapping : ScreenClassMapping.values()) {
                if (classMapping.ClassCode.equalsIgnoreCase(screenCode)) {
                    return classMapping.ClassName;
                }
            }
            return "";
        }

        /**
         * Returns the fully qualified default fragment class, or "" for an unknown code.
         * Class.forName rejects that empty string with ClassNotFoundException.
         */
        public static String getDefaultClassNameByCode(String screenCode) {
            for (ScreenClassMapping classMapping : ScreenClassMapping.values()) {
                if (classMapping.ClassCode.equalsIgnoreCase(screenCode)) {
                    return classMapping.DefaultClass;
                }
            }
            return "";
        }

        public String getClassCode() {
            return ClassCode;
        }

        public String getClassName() {
            return ClassName;
        }
    }
    /**
     * Converts a barcode format name into the integer code stored beside it. DEFAULT holds "X"
     * with 0, the same value the string lookup returns on a miss.
     */
    public enum BarcodeFormatConversion {
        CODE128 ("CODE_128", 1),
        PDF417 ("PDF_417", 2048),
        DEFAULT ("X",0);

        private String barCodeString;
        private int barCodeInt;
        private BarcodeFormatConversion(String barString, int barInt) {
            this.barCodeString = barString;
            this.barCodeInt = barInt;

        }
        public String getBarCodeString(){return barCodeString;}
        /**
         * These setters change the enum constant itself, which exists once for the whole process.
         * A new value is seen by every later call to getBarCodeInt(String), and it can also change
         * which name matches.
         */
        public void setBarCodeString(String barCode) {barCodeString = barCode;}
        public int getBarCodeInt(){return barCodeInt;}
        public void setBarCodeInt(int barCode){barCodeInt=barCode;}
        /**
         * Scans the names ignoring case and returns the paired integer. For example, "pdf_417"
         * gives 2048 and "CODE_128" gives 1. An unknown or null name falls through to 0, as does
         * "X" while DEFAULT keeps its initial value.
         */
        public static int getBarCodeInt(String strBarcode) {
            for (BarcodeFormatConversion barcode: BarcodeFormatConversion.values()) {
                if (barcode.getBarCodeString().equalsIgnoreCase(strBarcode))
                    return barcode.getBarCodeInt();
            }
            return 0; //default
        }
    }

    /**
     * Maps a movement type code to the fragment class that adds an item for it, and to the names
     * of the sets that fill its spinners.
     */
    public enum OthersFragmentMap {
        Mvt201 ("201", "com.jalvetro.myWarehouse.fragments.OthersItem201AddFragment", "UserPlantSet, StorageLocationSet, CostCenterSet"),
        Mvt221 ("221", "com.jalvetro.myWarehouse.fragments.OthersItem221AddFragment", "UserPlantSet, StorageLocationSet, MovementTypeSet"),
        Mvt501 ("501", "com.jalvetro.myWarehouse.fragments.OthersItem501AddFragment", "UserPlantSet, StorageLocationSet, VendorSet"),
        Mvt309 ("309", "com.jalvetro.myWarehouse.fragments.OthersItem309AddFragment", "UserPlantSet, StorageLocationSet, MovementTypeSet"),
        Mvt311 ("311", "com.jalvetro.myWarehouse.fragments.OthersItem311AddFragment", "UserPlantSet, StorageLocationSet, MovementTypeSet"),
        Mvt551 ("551", "com.jalvetro.myWarehouse.fragments.OthersItemAdd551Fragment", "UserPlantSet, StorageLocationSet, CostCenterSet, ReasonSet, VendorSet, MovementTypeSet");

        private String mvtType;
        private String fragment;
        private String[] spinners;
        private OthersFragmentMap(String mvtType, String fragClass, String othersSpinners) {
            this.mvtType = mvtType;
            this.fragment = fragClass;
            // Splits only on the exact two-character separator comma plus space. Mvt551's text
            // becomes six names and the others become three each. A list written with a bare comma
            // would stay as one element.
            this.spinners = othersSpinners.split(", ");
        }
        /**
         * Private getters used only by the static lookups below. The instance getFragment() is an
         * overload of the static getFragment(String).
         */
        private String getId() {
            return mvtType;
        }
        private String getFragment() {
            return fragment;
        }
        /**
         * Returns the fragment class name for the movement type, matched ignoring case. An
         * unlisted code such as "202" gives null, so callers must check before loading the class.
         */
        public static String getFragment(String mvtType) {
            for (OthersFragmentMap othersFragmentMap : OthersFragmentMap.values()) {
                if (othersFragmentMap.getId().equalsIgnoreCase(mvtType)) {
                    return othersFragmentMap.getFragment();
                }
            }
            return null;
        }
        /**
         * Returns the array built in the constructor, the same instance on every call, so changes
         * a caller makes to it persist for later callers. An unknown movement type gives null.
         */
        public static String[] getSpinners(String mvtType) {
            for (OthersFragmentMap othersFragmentMap : OthersFragmentMap.values()) {
                if (othersFragmentMap.getId().equalsIgnoreCase(mvtType)) {
                    return othersFragmentMap.spinners;
                }
            }
            return null;
        }
    }

}
