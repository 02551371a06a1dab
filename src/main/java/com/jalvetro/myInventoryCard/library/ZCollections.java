/*
 * Holds the string names the app uses to address its back-end service: entity set names,
 * navigation property names, filter values and namespace-qualified entity type names, all as
 * static final constants added to the SDK's Collections class. Set and navigation names are bare,
 * while every entity type name is built by prefixing the private service namespace, whose trailing
 * dot makes the join; for example GOODS_RECEIPT_ENTITY_TYPE evaluates to
 * "ODSMWH_PR_TRANSSTORE_SRV.PoHeader". Most areas come as a header set, an items set, a
 * header-to-items navigation property and matching types, so renaming one usually means checking
 * its partners. The four filter values carry their own single quotes, so they are spliced in as
 * quoted literals without adding more.
 */
package com.jalvetro.myInventoryCard.library;

import com.jalvetro.ods_sdk.Collections;

/**
 * Because every value is a compile-time constant, Java copies it into the classes that read it, so
 * changing one here takes effect elsewhere only after those classes are recompiled.
 */
public class ZCollections extends Collections {

    // service name
    private static final String Service_Name = "ODSMWH_PR_TRANSSTORE_SRV.";

    /**
     * Pairs with TO_HEADER_NAVIGATION_PROPERTY and the two TRANSFER_ORDER entity types further
     * down; keep all four in step when renaming.
     */
    public static final String TRANSFER_ORDER_ENTITY_SET = "TOHeaderSet";
    public static final String TRANSFER_ORDER_ITEMS_ENTITY_SET = "TOItemsSet";

    // NB filter type value
    public static final String GOODS_RECEIPT_FILTER_TYPE = "'NB'";
    // UB filter type value
    public static final String STO_FILTER_TYPE = "'UB'";
    // EL filter type value
    public static final String INBOUND_DELV_FILTER_TYPE = "'EL'";
    // LF filter type value
    public static final String OUTBOND_DELV_FILTER_TYPE = "'LF'";

    /**
     * Pairs with TR_HEADER_NAVIGATION_PROPERTY and the two TRANSFER_REQUEST entity types built
     * from the service namespace.
     */
    public static final String TRANSFER_REQUEST_ENTITY_SET = "TRHeaderSet";
    public static final String TRANSFER_REQUEST_ITEM_ENTITY_SET = "TRItemsSet";
    /**
     * Holds the same string as MATERIAL_MASTER_SET, so both names reach one set; editing only one
     * would make them point at different sets.
     */
    public static final String MATERIAL_MASTER_ENTITYSET = "MaterialMasterSet";
    public static final String MATERIAL_STOCK_ENTITYSET = "MatStockSet";
    public static final String STOCK_OVERVIEW_HEADER_ENTITY_SET = "StockOverviewSet";
    public static final String SALES_STOCK_ENTITYSET = "SalStockSet";
    /**
     * Reached from material items through MATERIAL_ITEMS_TO_SERIAL_NUMBER; its qualified type is
     * MAT_SERIAL_NUMBER_ENTITY_TYPE.
     */
    public static final String MAT_SERIAL_NUMBER_SET = "MatSerialNumberSet";
    /**
     * Used together with ATTACHMENT_ENTITY_TYPE and the one-letter ATTACHMENT_OBJECT_TYPE value.
     */
    public static final String ATTACHMENT_SET = "AttachmentSet";

    /**
     * Goods receipt works on the Po-prefixed sets, linked by
     * GOODS_RECEIPT_ITEMS_NAVIGATION_PROPERTY; the header also has its own text navigation.
     */
    public static final String GOODS_RECEIPT_ENTITY_SET = "PoHeaderSet";
    public static final String GOODS_RECEIPT_ITEMS_ENTITY_SET = "PoItemsSet";
    public static final String GOODS_RECEIPT_MATERIAL_SEARCH_ENTITY_SET = "PoMaterialSearchSet";
    /**
     * Like the types built from Service_Name below, this type name carries the namespace prefix,
     * so it is the same string as the qualified name.
     */
    public static final String GOODS_RECEIPT_MATERIAL_SEARCH_ENTITY_TYPE = Service_Name + "PoMaterialSearch";

    /**
     * Goods issue works on the Pick-prefixed sets, linked by GOODS_ISSUE_NAVIGATION_PROPERTY; its
     * items reach serial numbers through PICK_ITEMS_TO_SERIAL_NUMBER.
     */
    public static final String GOODS_ISSUE_ENTITY_SET = "PickHeaderSet";
    public static final String GOODS_ISSUE_ITEMS_ENTITY_SET = "PickItemsSet";


    /**
     * Header and components are linked by MAINT_ORDER_HEADER_NAVIGATION_PROPERTY.
     */
    public static final String MAINT_ORDER_COMPONENTS_ENTITY_SET = "MaintComponentSet";
    public static final String MAINT_ORDER_HEADER_ENTITY_SET = "MaintOrderHeaderSet";

    /**
     * Linked by RESERVATION_HEADER_NAVIGATION_PROPERTY and typed by the two RESERVATION entity
     * types.
     */
    public static final String RESERVATION_HEADER_ENTITY_SET = "ResHeaderSet";
    public static final String RESERVATION_ITEMS_ENTITY_SET = "ResItemsSet";

    /**
     * Linked by PRODUCTION_HEADER_NAVIGATION_PROPERTY; note the component type constant is
     * singular while the set constant is plural.
     */
    public static final String PRODUCTION_HEADER_ENTITY_SET = "ProdHeaderSet";
    public static final String PRODUCTION_COMPONENTS_ENTITY_SET = "ProdComponentsSet";

    /**
     * Linked by PHY_HEADER_NAVIGATION_PROPERTY; the separate count sets and
     * PHYSICAL_HEADER_COUNT_NAVIGATION_PROPERTY cover item counts for the same header.
     */
    public static final String PHY_HEADER_ENTITY_SET = "PhyHeaderSet";
    public static final String PHY_HEADER_ITEMS_ENTITY_SET = "PhyItemsSet";
    /**
     * The value differs from the constant name; callers go through the constant, so only this
     * string must match the service.
     */
    public static final String USER_MENU_ENTITYSET = "FrameWrkSet";
    public static final String USER_PLANT_ENTITYSET = "UserPlantSet";
    public static final String ORGANIZATION_ENTITY_SET = "OrganizationSet";
    public static final String USER_STORAGELOC_ENTITYSET = "StorageLocationSet";
    public static final String VENDOR_ENTITY_SET = "VendorSet";
    public static final String WAREHOUSE_NUMBER_ENTITY_SET = "WarehouseNumberSet";

    public static final String MATERIAL_ITEMS_TO_SERIAL_NUMBER = "MatItemsToSerialNumber";
    /**
     * The navigation value says Items while the target set constant below holds "MatPostItemsSet".
     */
    public static final String MATERIAL_HEADER_NAVIGATION_PROPERTY = "MaterialHeaderToItems";
    public static final String MATERIAL_HEADER_ENTITY_SET = "MatHeaderSet";
    public static final String MATERIAL_HEADER_ITEMS_ENTITY_SET = "MatPostItemsSet";

    /**
     * Typed by MATERIAL_DOC_POST_ENTITYTYPE.
     */
    public static final String MATERIAL_DOC_POST_ENTITYSET = "MatDocPostSet";

    public static final String USER_TABLE_COLLECTION = "UserInfoSet";
    /**
     * Handling units span three levels, header, unit and item, each with its own set here and a
     * qualified type further down.
     */
    public static final String HANDLING_UNIT_HEADER_ENTITYSET = "HandlingUnitHeaderSet";
    public static final String HANDLING_UNIT_ENTITYSET =  "HandlingUnitSet";
    public static final String HANDLING_UNIT_ITEM_ENTITYSET =  "HandlingUnitItemSet";

    public static final String MOVEMENT_TYPE_TO_SPECIAL_STOCK = "MvmntTypeToSpecialStock";
    /**
     * Navigation for the WM physical header set, distinct from PHY_HEADER_NAVIGATION_PROPERTY used
     * by the non-WM header.
     */
    public static final String WM_PHY_HEADER_NAVIGATION_PROPERTY = "WMPhyHeadToItems";
    public static final String PHY_HEADER_NAVIGATION_PROPERTY = "PhyHeaderToItems";

    /**
     * Links a physical header to PHYSICAL_ITEM_COUNT_ENTITY_SET rows.
     */
    public static final String PHYSICAL_HEADER_COUNT_NAVIGATION_PROPERTY = "PhyHeaderToItemCount";
    //TRITEM LINK
    public static final String TR_HEADER_NAVIGATION_PROPERTY = "TRHeaderToTRItems";
    //Transfer order link
    public static final String TO_HEADER_NAVIGATION_PROPERTY = "TOHeaderToItems";
    public static final String GOODS_RECEIPT_TEXT_NAVIGATION_PROPERTY = "PoHeaderToText";
    public static final String GOODS_ISSUE_NAVIGATION_PROPERTY = "PickHeaderToItems";
    //PoHeaderToItems is the navigation from Headerpage to ItemPage
    public static final String GOODS_RECEIPT_ITEMS_NAVIGATION_PROPERTY = "PoHeaderToItems";

    public static final String MAINT_ORDER_HEADER_NAVIGATION_PROPERTY = "MaintOrderToComponents";
    //Reservation Header Navigation
    public static final String RESERVATION_HEADER_NAVIGATION_PROPERTY = "ResHeaderToItems";
    //ProdOrder can be Navigated from  Header to Items
    public static final String PRODUCTION_HEADER_NAVIGATION_PROPERTY = "ProdHeaderToComponents";
    /**
     * Inspection data forms a chain: lot to characteristics, then each characteristic to its
     * attributes and its results.
     */
    public static final String INSPECTION_LOT_SET = "InspectionLotSet";
    public static final String INSPECTION_LOT_NAVIGATION_PROPERTY = "InspectionLotToChar";

    public static final String INSPECTION_CHAR_TO_ATTR_NAVIGATION_PROPERTY = "InspectionCharToAttributes";
    public static final String INSPECTION_CHAR_TO_RESULTS_NAVIGATION_PROPERTY = "InspectionCharToResults";

    //Service Collection Name List
    public static final String MOVEMENT_TYPE_ENTITYSET = "MovementTypeSet";
    public static final String UNIT_OF_MEASURE_ENTITYSET = "UnitOfMeasureSet";
    public static final String REASON_ENTITYSET = "ReasonSet";
    public static final String COST_CENTER_SET = "CostCenterSet";
    /**
     * Unlike its neighbours this value is not a set name and has no Set suffix.
     */
    public static final String ARG_MOVEMENT_TYPE = "Movement_Type";
    /**
     * Same string as REASON_ENTITYSET, so both constants reach one set.
     */
    public static final String MOVEMENT_REASON_ENTITYSET = "ReasonSet";
    public static final String DIFFERENCE_INDICATOR_SET = "DifferenceIndicatorSet";
    public static final String PHYSICAL_ITEM_COUNT_ENTITY_SET = "PhyItemCountSet";
    //WM
    public static final String WM_MOVEMENT_TYPE_SET = "WMMovTypeSet";
    public static final String WM_STORAGE_TYPE_SET = "WMStorageTypeSet";
    public static final String TEMPLATE_FIELD_SET = "TemplateFieldSet";
    public static final String INSPECTION_CHARACTERISTICS_SET = "InspectionCharSet";
    public static final String INSPECTION_CHAR_ATTRIBUTES_SET = "InspCharAttributesSet";
    /**
     * The value has no Set suffix, unlike the name pattern of the other sets.
     */
    public static final String CONSIGNMENT_STOCK_SET = "MaterialStockCollection";
    public static final String INSPECTION_RESULT_SET = "InspectionResultSet";
    public static final String MATERIAL_MASTER_SET = "MaterialMasterSet";
    public static final String PICK_SERIAL_NUMBER_SET = "PickSerialNumberSet";
    public static final String PICK_ITEMS_TO_SERIAL_NUMBER = "PickItemsToSerialNumber";
    public static final String WM_PHYSICAL_HEADER_SET = "WMPhyHeadSet";
    public static final String WM_PHYSICAL_HEADER_ITEMS_SET = "WMPhyItemsSet";
    public static final String WM_SHIPMENT_TYPE_SET = "WMShipmentTypeSet";
    /**
     * Service_Name sits above every field that uses it; Java rejects a forward reference by simple
     * name in a static field initializer, so moving it below them stops compilation.
     */
    public static final String WM_PHY_HEADER_ENTITY_TYPE = Service_Name + "WMPhyHead";
    public static final String WM_PHY_HEADER_ITEMS_ENTITY_TYPE = Service_Name + "WMPhyItems";
    public static final String MATERIAL_DOC_POST_ENTITYTYPE = Service_Name + "MatDocPost";
    //Reservation
    public static final String RESERVATION_HEADER_ENTITY_TYPE = Service_Name + "ResHeader";
    public static final String RESERVATION_ITEMS_ENTITY_TYPE = Service_Name + "ResItems";
    public static final String TRANSFER_REQUEST_ENTITY_TYPE = Service_Name + "TRHeader";
    public static final String TRANSFER_REQUEST_ITEMS_ENTITY_TYPE = Service_Name + "TRItems";
    public static final String TRANSFER_ORDER_ENTITY_TYPE = Service_Name + "TOHeader";
    public static final String TRANSFER_ORDER_ITEMS_ENTITY_TYPE = Service_Name + "TOItems";
    public static final String GOODS_ISSUE_ITEMS_ENTITY_TYPE = Service_Name + "PickItems";
    public static final String MATERIAL_HEADER_ENTITY_TYPE = Service_Name + "MatHeader";
    public static final String MATERIAL_HEADER_ITEMS_ENTITY_TYPE = Service_Name + "MatPostItems";
    //Material Document and serial number
    public static final String MAT_SERIAL_NUMBER_ENTITY_TYPE = Service_Name + "MatSerialNumber";

    public static final String GOODS_ISSUE_ENTITY_TYPE = Service_Name + "PickHeader";
    public static final String GOODS_RECEIPT_ENTITY_TYPE = Service_Name + "PoHeader";
    public static final String GOODS_RECEIPT_ITEMS_ENTITY_TYPE = Service_Name + "PoItems";

    public static final String PICK_SERIAL_NUMBER_ENTITY_TYPE = Service_Name + "PickSerialNumber";

    public static final String PRODUCTION_HEADER_ENTITY_TYPE = Service_Name + "ProdHeader";
    public static final String PRODUCTION_COMPONENT_ENTITY_TYPE = Service_Name + "ProdComponents";

    public static final String PHY_HEADER_ENTITY_TYPE = Service_Name + "PhyHeader";
    public static final String PHY_HEADER_ITEMS_ENTITY_TYPE = Service_Name + "PhyItems";

    public static final String HANDLING_UNIT_ENTITYTYPE =  Service_Name + "HandlingUnit";
    public static final String HANDLING_UNIT_ITEM_ENTITYTYPE =  Service_Name + "HandlingUnitItem";

    /**
     * Qualified type for PHYSICAL_ITEM_COUNT_ENTITY_SET rows.
     */
    public static final String PHYSICAL_ITEM_COUNT_ENTITY_TYPE = Service_Name + "PhyItemCount";
    public static final String  HANDLING_UNIT_HEADER_ENTITYTYPE = Service_Name + "HandlingUnitHeader";
    //Material Document Attachment
    public static final String ATTACHMENT_ENTITY_TYPE = Service_Name + "Attachment";
    public static final String PHYSICAL_HEADER_COUNT_ENTITY_SET = "PhyHeaderCountSet";
    /**
     * Qualified type for the count set declared just above.
     */
    public static final String PHYSICAL_HEADER_COUNT_ENTITY_TYPE = Service_Name + "PhyHeaderCount";

    // 'M' requires for the attachment
    public static final String ATTACHMENT_OBJECT_TYPE = "M";

    //Inspection Lot Entity
    public static final String INSPECTION_LOT_ENTITY_TYPE = Service_Name + "InspectionLot";
    /**
     * Qualified types for each link of the inspection chain, matching the sets and navigations
     * declared earlier.
     */
    public static final String INSPECTION_CHARACTERISTICS_ENTITY_TYPE = Service_Name + "InspectionChar";
    public static final String INSPECTION_CHAR_ATTRIBUTES_ENTITY_TYPE = Service_Name + "InspCharAttributes";
    public static final String INSPECTION_RESULT_ENTITY_TYPE = Service_Name + "InspectionResult";
}
