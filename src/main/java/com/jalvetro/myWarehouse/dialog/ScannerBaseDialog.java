/*
 * Base dialog that starts a single, barcode-only camera scan through `ScannerIntegrator`.
 * `setBarcodeFormats` must run first to fill `inputBarCodeInt`. Otherwise the scan uses the int
 * default of 0.
 */
package com.jalvetro.myWarehouse.dialog;

import android.app.Activity;
import android.content.Context;

import com.jalvetro.myWarehouse.YAppSettings;
import com.jalvetro.ods_sdk.ocr.ScannerIntegrator;

public abstract class ScannerBaseDialog extends BaseDialog{

	public Context myContext;
	private int inputBarCodeInt;
	public ScannerBaseDialog(Context con) {
		super(con);
		myContext = con;
	}

	public void triggerScan(){
		// The cast requires the dialog to have been built with an Activity context.
		ScannerIntegrator scannerIntegrator = ScannerIntegrator.getInstance((Activity)myContext);
		scannerIntegrator.setOnlyBarcodeRecognition(true);
		scannerIntegrator.setOnlyTextRecognition(false);
		scannerIntegrator.setBarcodeConfirmButtonRequired(false);
		scannerIntegrator.setTextConfirmButtonRequired(true);
		scannerIntegrator.setCameraWindowEnabled(false);
		scannerIntegrator.setContinuousScanning(false);
		scannerIntegrator.setBarcodeFormats(inputBarCodeInt);
		scannerIntegrator.initiateScanning();
	}
	/**
	 * Names are split on commas and not trimmed, so in "A, B" the second name is " B". The format
	 * values are OR-combined: if two names map to 1 and 4, the result is 5. An empty string leaves
	 * the previous value unchanged.
	 */
	public void setBarcodeFormats(String barcodeFormat) {
		String[] formatNames = null;
		if(barcodeFormat.contains(",")) {
			// a comma-separated list combines all listed barcode formats
			formatNames = barcodeFormat.split(",");
			int combinedFormats = 0;
			for (String formatName : formatNames) {
				combinedFormats |= YAppSettings.BarcodeFormatConversion.getBarCodeInt(formatName);
			}
			inputBarCodeInt = combinedFormats;
		} else {
			if(!barcodeFormat.isEmpty()){
				formatNames = new String[1];
				formatNames[0] = barcodeFormat;
				inputBarCodeInt = YAppSettings.BarcodeFormatConversion.getBarCodeInt(formatNames[0]);
			}
		}
	}
}
