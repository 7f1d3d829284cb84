package com.elrolix.kscb_smartbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scanner for FundTransfer: asks the camera for a photo, reads the QR code in it and leaves its
 * text in FundTransfer.barcode. Nothing scanned leaves the field as it is.
 */
public class ScanditSDKSampleBarcodeActivity extends Activity {
	static final int CAMERA_REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && data != null
				&& data.getExtras() != null) {
			String text = decode((Bitmap) data.getExtras().get("data"));
			if (text != null) {
				didScanBarcode(text);
			}
		}
		finish();
	}

	/** Where the scanned text goes; the mobile-to-mobile scanner overrides it. */
	protected void didScanBarcode(String text) {
		FundTransfer.barcode = text;
	}

	static String decode(Bitmap photo) {
		if (photo == null)
			return null;
		int width = photo.getWidth();
		int height = photo.getHeight();
		int[] pixels = new int[width * height];
		photo.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (Exception e) {
			return null;
		}
	}
}
