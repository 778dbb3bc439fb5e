/*
 * Opens the camera app for a photo as soon as the screen starts and again on each scan tap, then
 * reads a QR code from the returned image and shows its text, or a toast when no code is found.
 * startCapture sends the capture intent, onActivityResult filters the reply and passes the bitmap
 * to decode, and decode runs ZXing's QR reader over the pixels. tvResult is the only state kept
 * between these steps.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zj.foot_city.R;
import com.zj.foot_city.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫一扫：用系统相机拍照，识别照片中的二维码。网址直接打开，其他内容显示出来
 */
public class CaptureActivity extends Activity {
	/**
	 * Ties the camera reply back to this screen; a reply with any other request code is ignored in
	 * onActivityResult.
	 */
	private static final int REQUEST_CAPTURE = 0;
	private TextView tvResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		initView();
		// Capture starts right away, so the camera opens without a tap; the scan button repeats
		// the same call.
		startCapture();
	}

	private void initView() {
		Button btnBlank = (Button) findViewById(R.id.btn_Left);
		Button btnRight = (Button) findViewById(R.id.btn_right);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvResult = (TextView) findViewById(R.id.capture_tv_result);
		Button btnScan = (Button) findViewById(R.id.capture_btn_scan);

		btnBlank.setBackgroundResource(R.drawable.btn_black);
		tvTitle.setText(getResources().getString(R.string.capture_title));
		btnRight.setVisibility(View.GONE);

		btnBlank.setOnClickListener(new ButtonClick());
		btnScan.setOnClickListener(new ButtonClick());
	}

	private class ButtonClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_Left:
				finish();
				break;
			case R.id.capture_btn_scan:
				startCapture();
				break;
			default:
				break;
			}
		}
	}

	// 打开系统相机
	private void startCapture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// If no installed app handles the capture intent, this call throws
			// ActivityNotFoundException and the user only sees a toast.
			startActivityForResult(intent, REQUEST_CAPTURE);
		} catch (ActivityNotFoundException e) {
			Util.toastUtil(getApplicationContext(), getResources().getString(R.string.toast_capture_nocamera));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture, another request code, or a reply without extras all return
		// silently, with no toast.
		if (requestCode != REQUEST_CAPTURE || resultCode != RESULT_OK || data == null
				|| data.getExtras() == null) {
			return;
		}
		// With no output URI on the intent, the camera app returns a small preview bitmap in the
		// "data" extra, so decoding works on that reduced image.
		Bitmap bitmap = (Bitmap) data.getExtras().get("data");
		// A missing bitmap and a failed decode both end in the same no-code toast.
		String text = bitmap == null ? null : decode(bitmap);
		if (text == null) {
			Util.toastUtil(getApplicationContext(), getResources().getString(R.string.toast_capture_nocode));
			return;
		}
		tvResult.setText(text);
	}

	/**
	 * 识别图片中的二维码，没有找到时返回null
	 */
	private String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One ARGB int per pixel, read row by row with stride width: a 160x120 image fills 19200
		// ints.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		// HybridBinarizer turns the luminance values into black and white pixels for the reader.
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
		Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
		// TRY_HARDER makes the reader spend more time looking for a code; CHARACTER_SET sets how
		// byte-mode content is turned into text.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			Result result = new QRCodeReader().decode(binaryBitmap, hints);
			return result.getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
