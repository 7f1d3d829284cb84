package com.elrolix.kscb_smartbook;

/** Scanner for MobileToMobile: the same scan, with the text left in MobileToMobile.barcode. */
public class ScanditSDKSampleBarcodeActivityM extends ScanditSDKSampleBarcodeActivity {

	@Override
	protected void didScanBarcode(String text) {
		MobileToMobile.barcode = text;
	}
}
