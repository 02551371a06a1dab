/*
 * Carries one attachment record plus the metadata the SDK needs to address it: entity set
 * AttachmentSet, type ODSMWH_PR_TRANSSTORE_SRV.Attachment and a key of ObjectKey and DocID. Both
 * constructors end in initializeEntityProperties, so an empty instance filled through the setters
 * and one built from a returned ZODataEntity carry the same set, type and keys. The remaining
 * fields describe the file.
 */
package com.jalvetro.myInventoryCard.library.entities.transaction;

import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;

/**
 * A file attached to an object (AttachmentSet, online): ObjectType M is a material, ObjectKey its number,
 * Line the content. FilePath is where a downloaded copy lies on the device.
 */
public class AttachmentEntity extends BaseEntity {

    /**
     * ObjectKey and DocID are the two key fields; the rest, FilePath included, are plain data.
     */
    private String ObjectKey;
    private String ObjectType;
    private String DocID;
    private String FileName;
    private String Extension;
    private String FileSize;
    private String MimeType;
    private String Description;
    private String Line;
    private String FilePath;

    /**
     * For a new record filled through the setters; only the set, type and keys are registered.
     */
    public AttachmentEntity() {
        initializeEntityProperties();
    }

    /**
     * create runs before initializeEntityProperties; this is the only difference from the empty
     * constructor.
     */
    public AttachmentEntity(ZODataEntity entity) {
        create(entity);
        initializeEntityProperties();
    }

    /**
     * Shared by both constructors so the set name, type and key list are defined in one place.
     */
    private void initializeEntityProperties() {
        setEntitySetName("AttachmentSet");
        setEntityType("ODSMWH_PR_TRANSSTORE_SRV.Attachment");
        // The key is registered as ObjectKey then DocID, so ObjectKey alone is not taken as
        // unique; each document of one object is told apart by its DocID.
        addKeyFieldNames("ObjectKey");
        addKeyFieldNames("DocID");
    }

    public String getObjectKey() {
        return ObjectKey;
    }

    public void setObjectKey(String objectKey) {
        ObjectKey = objectKey;
    }

    public String getObjectType() {
        return ObjectType;
    }

    public void setObjectType(String objectType) {
        ObjectType = objectType;
    }

    public String getDocID() {
        return DocID;
    }

    public void setDocID(String docID) {
        DocID = docID;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getExtension() {
        return Extension;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public String getMimeType() {
        return MimeType;
    }

    public void setMimeType(String mimeType) {
        MimeType = mimeType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getLine() {
        return Line;
    }

    public void setLine(String line) {
        Line = line;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }
}
