/*
 * Describes a goods movement to be posted to MatDocPostSet. The caller fills material, plant,
 * storage location, movement type and reason, batch, quantity and unit through the setters. MatDoc
 * and DocYear are registered as the key. The constructor loads nothing and only registers the set,
 * type and keys, so every field starts out null.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import java.math.BigDecimal;

/**
 * A goods movement posted straight to the back end (MatDocPostSet, online), e.g. scrapping.
 */
public class MaterialDocPost extends BaseEntity {

    private String Material;
    private String Plant;
    private String StgeLoc;
    private String MoveType;
    /**
     * Reason.getPlantReasons supplies reason codes for a given movement type as SpinnerItem keys.
     */
    private String MoveReas;
    private String Batch;
    /**
     * The quantity is exact as a BigDecimal and only makes sense together with EntryUom, so set
     * both.
     */
    private BigDecimal EntryQnt;
    private String EntryUom;
    /**
     * MatDoc and DocYear form the key, registered in that order below; a new instance leaves both
     * null until setMatDoc and setDocYear are called.
     */
    private String MatDoc;
    private String DocYear;

    public MaterialDocPost() {
        initializeEntityProperties();
    }

    /**
     * Runs only from the no-argument constructor, since this class has no constructor that takes
     * an entity.
     */
    private void initializeEntityProperties() {
        setEntitySetName("MatDocPostSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.MatDocPost");
        addKeyFieldNames("MatDoc");
        addKeyFieldNames("DocYear");
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public String getPlant() {
        return Plant;
    }

    public void setPlant(String plant) {
        Plant = plant;
    }

    public String getStgeLoc() {
        return StgeLoc;
    }

    public void setStgeLoc(String stgeLoc) {
        StgeLoc = stgeLoc;
    }

    public String getMoveType() {
        return MoveType;
    }

    public void setMoveType(String moveType) {
        MoveType = moveType;
    }

    public String getMoveReas() {
        return MoveReas;
    }

    public void setMoveReas(String moveReas) {
        MoveReas = moveReas;
    }

    public String getBatch() {
        return Batch;
    }

    public void setBatch(String batch) {
        Batch = batch;
    }

    public BigDecimal getEntryQnt() {
        return EntryQnt;
    }

    public void setEntryQnt(BigDecimal entryQnt) {
        EntryQnt = entryQnt;
    }

    public String getEntryUom() {
        return EntryUom;
    }

    public void setEntryUom(String entryUom) {
        EntryUom = entryUom;
    }

    public String getMatDoc() {
        return MatDoc;
    }

    public void setMatDoc(String matDoc) {
        MatDoc = matDoc;
    }

    public String getDocYear() {
        return DocYear;
    }

    public void setDocYear(String docYear) {
        DocYear = docYear;
    }
}
