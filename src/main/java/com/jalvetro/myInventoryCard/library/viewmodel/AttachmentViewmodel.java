/*
 * Lists the attachments of an object key, downloads a chosen one into external storage and posts
 * new attachments. fetchAttachmentDetails requests the list online, and onFetchEntitiesResult
 * gives each attachment already on disk its file path. downloadAttachment stores the choice in
 * selectedAttachment and, if it has no path yet, fetches it by key. onFetchEntityResult then
 * hex-decodes its content and saveFile writes it under App_ID/downloads/ObjectKey/DocID, so
 * selectedAttachment must not change before that callback. The download LiveData turns true once
 * the file is available and false when decoding fails.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.os.Environment;
import android.util.Base64;

import androidx.lifecycle.MutableLiveData;

import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.entities.transaction.AttachmentEntity;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.entities.odata.ZODataEntity;
import com.jalvetro.ods_sdk.utils.OnlineAsyncHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class AttachmentViewmodel extends BaseViewModel {
	private final MutableLiveData<ArrayList<AttachmentEntity>> attachmentDetails = new MutableLiveData<>();
	private final MutableLiveData<Boolean> download = new MutableLiveData<>();
	private AttachmentEntity selectedAttachment;

	public AttachmentViewmodel(Application application) {
		super(application);
	}

	public MutableLiveData<ArrayList<AttachmentEntity>> getAttachmentDetails() {
		return attachmentDetails;
	}

	public void setAttachmentDetails(String filter) {
		fetchAttachmentDetails(filter);
	}

	public MutableLiveData<Boolean> getDownload() {
		return download;
	}

	//region Helper methods

	private void fetchAttachmentDetails(String objectKey) {
		String url = "AttachmentSet?$filter=(ObjectKey eq '" + objectKey + "' and ObjectType eq 'M')";
		String EntityName = "AttachmentSet";
		fetchEntitiesOnline(url, EntityName);
	}

	public void downloadAttachment(AttachmentEntity attachment) {
		selectedAttachment = attachment;

		String url_str = "";
		// A non-null path means the file is already stored, so download is reported at once
		// without a request.
		if (attachment.getFilePath() == null) {
			url_str = "AttachmentSet(ObjectKey='" + attachment.getObjectKey() + "',DocID='" + attachment.getDocID() + "')";
			fetchEntityOnline(url_str, "AttachmentSet");
		} else download.setValue(true);
	}

	//endregion

	//region Callbacks

	@Override
	public void onFetchEntitiesResult(final ArrayList<ZODataEntity> entities) {
		ArrayList<AttachmentEntity> attachments = new ArrayList<>();
		for (ZODataEntity entity : entities) {
			AttachmentEntity attachment = new AttachmentEntity(entity);
			attachments.add(attachment);
			// Only attachments whose file exists under the downloads directory get a path; the
			// others keep none, so downloadAttachment will fetch them.
			if (isDownloaded(attachment)) {
				attachment.setFilePath(createFilePath(attachment) + attachment.getFileName());
			}
		}
		attachmentDetails.setValue(attachments);
	}

	@Override
	public void onFetchEntityResult(ZODataEntity entity) {
		AttachmentEntity attachment = new AttachmentEntity(entity);
		String linecontent = attachment.getLine();
		convertToFile(linecontent);
	}

	public void convertToFile(String content) {

		//Hex text to raw bytes
		byte[] data=new byte[0];
		try {
			// If decoding fails, nothing is saved and download reports false.
			data = Hex.decodeHex(content.toCharArray());
		} catch (DecoderException e) {
			e.printStackTrace();
			download.setValue(false);
			return;
		}
		// Base64 encoding followed by decoding returns the decoded bytes unchanged, so saveFile
		// receives the hex-decoded data.
		byte[] text = Base64.encode(data, Base64.DEFAULT);
		byte[] decodeImage = Base64.decode(text, Base64.DEFAULT);
		saveFile(decodeImage);
	}

	//endregion

	//region Helper methods

	void saveFile(byte[] data) {
		try {

			// createFilePath returns null when any directory level cannot be made; the name built
			// below then starts with "null", and the check that follows throws before any write.
			String dirPath = createFilePath(selectedAttachment);
			String fileName = dirPath +
					selectedAttachment.getFileName();

			File myFile = new File(fileName);
			// isInside rejects names that resolve outside the attachment's directory, e.g. a file
			// name of ../x.
			if (dirPath == null || !isInside(new File(dirPath), myFile)) {
				throw new IOException("Invalid attachment path: " + fileName);
			}

			// An existing file is kept as is; its path is still recorded and download is still
			// reported true.
			if (!myFile.exists()) {
				myFile.createNewFile();
				try (OutputStream fos = new FileOutputStream(myFile)) {
					fos.write(data);
				} catch (IOException e) {
					// A partly written file is removed, so a later attempt does not find it and
					// skip the write.
					myFile.delete();
					throw e;
				}
			}
			selectedAttachment.setFilePath(fileName);
			download.setValue(true);
		} catch (Exception e) {
			// Errors are only printed, and download is not updated in this case.
			System.out.println("Exception: " + e);
		}
	}

	public void postAttachments(AttachmentEntity attach) {
		attach.setMode(AppSettings.EntityMode.Create);

		OnlineAsyncHelper OnlineAsyncHelper =
				new OnlineAsyncHelper(attach,
						new OnlineAsyncHelper.Callbacks() {
							@Override
							public void onResult(final ResponseObject response) {

								// The posting flag is cleared before the response is published, so
								// observers see the finished state.
								setPosting(false);

								transmitResponse.setValue(response);
							}
						});
		OnlineAsyncHelper.execute();

	}

	private boolean isDownloaded(AttachmentEntity attachment) {
		String downloadsPath = File.separator
				+ ZAppSettings.App_ID + File.separator
				+ "downloads";
		String dirPath = downloadsPath
				+ File.separator + attachment.getObjectKey()
				+ File.separator + attachment.getDocID()
				+ File.separator + attachment.getFileName();

		File downloadsDir = new File(Environment.getExternalStorageDirectory() + downloadsPath);
		File file = new File(Environment.getExternalStorageDirectory() + dirPath);
		return isInside(downloadsDir, file) && file.exists();
	}

	private boolean isInside(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			// Canonical paths resolve .. segments first. The added separator makes the base
			// directory itself fail and stops prefix matches such as /a/downloads2 against
			// /a/downloads.
			return file.getCanonicalPath().startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Builds one level at a time because checkCreateDir makes a single directory. Returns the path
	 * with a trailing separator, or null if any level fails or ObjectKey or DocID leads outside
	 * its parent.
	 */
	private String createFilePath(AttachmentEntity attachment) {
		String dirPath = Environment.getExternalStorageDirectory() + File.separator;

		//App ID Directory
		File file = new File(dirPath, ZAppSettings.App_ID);
		if (checkCreateDir(file)) {
			dirPath += AppSettings.App_ID + File.separator;
			//Downloads Directory
			file = new File(dirPath, "downloads");
			if (checkCreateDir(file)) {
				dirPath += "downloads" + File.separator;
				//ObjectKey Directory
				file = new File(dirPath, attachment.getObjectKey());
				if (isInside(new File(dirPath), file) && checkCreateDir(file)) {
					dirPath += attachment.getObjectKey() + File.separator;
					//DocID Directory
					file = new File(dirPath, attachment.getDocID());
					if (isInside(new File(dirPath), file) && checkCreateDir(file)) {
						dirPath += attachment.getDocID() + File.separator;
						return dirPath;
					} else return null;
				} else return null;
			} else return null;
		} else return null;

	}

	/**
	 * Returns true if the directory exists or was just created; mkdir does not create missing
	 * parents.
	 */
	private boolean checkCreateDir(File file) {
		if (!file.exists()) {
			return file.mkdir();
		} else return true;
	}

	//endregion
}
