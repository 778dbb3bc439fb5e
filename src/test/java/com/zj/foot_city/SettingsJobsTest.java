/*
 * Tests of the 我的 tab's rows. Most start with tapMiniRow on the launcher and then check the
 * screen, toast, started intent or dialog that follows. The scan test builds QR and blank bitmaps
 * and answers the scan screen's camera request with them. The update test raises the server's
 * version code and sets it back to 1 in finally. Native graphics mode gives Bitmap real pixels,
 * which the QR encoding and decoding need.
 */
package com.zj.foot_city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zj.foot_city.activity.AboutMiniActivity;
import com.zj.foot_city.activity.CaptureActivity;
import com.zj.foot_city.activity.MainActivity;
import com.zj.foot_city.activity.SettingActivity;
import com.zj.foot_city.activity.SuggestActivity;
import com.zj.foot_city.comm.UpdateFileProvider;
import com.zj.foot_city.util.VersionUpgrade;

/** Feedback, service phone, scan and the settings screen, opened from 我的. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest extends AppTest {

	/** Opens the 我的 tab and taps the row, returning the launcher. */
	private static MainActivity tapMiniRow(int row) {
		// mineTab from AppTest yields a launcher controller with the 我的 tab open.
		MainActivity main = mineTab().get();
		main.findViewById(row).performClick();
		return main;
	}

	@Test
	public void feedbackNeedsTextThenIsSent() {
		SuggestActivity suggest = next(tapMiniRow(R.id.mini_rl_suggest), SuggestActivity.class);
		suggest.findViewById(R.id.suggest_btn_commit).performClick();
		// An empty form is refused with a toast before anything is sent.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) suggest.findViewById(R.id.suggest_et_content)).setText("希望多一些海鲜");
		suggest.findViewById(R.id.suggest_btn_commit).performClick();
		// The screen closes only after the server accepts the feedback.
		waitFor(() -> suggest.isFinishing());
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void servicePhoneDialsTheNumberOnTheRow() {
		MainActivity main = tapMiniRow(R.id.mini_rl_servicetel);
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dialled number is exactly the text shown on the row, prefixed with tel:.
		assertEquals("tel:" + ((TextView) main.findViewById(R.id.mini_tv_servicetel)).getText(), dial.getDataString());
	}

	private static Bitmap qrCode(String text) throws Exception {
		// 200×200 pixels. matrix.get is true for dark modules, which become opaque black pixels,
		// and every other pixel is opaque white.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
		return bitmap;
	}

	/** Answers the camera request the scan screen made last with the picture. */
	private static void takePicture(CaptureActivity capture, Bitmap picture) {
		Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A camera app asked without EXTRA_OUTPUT returns its thumbnail as the "data" extra, so
		// the answer follows that form.
		shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	@Test
	public void scanShowsTheCodeAndSaysWhenThereIsNone() throws Exception {
		CaptureActivity capture = next(tapMiniRow(R.id.mini_rl_richscan), CaptureActivity.class);
		takePicture(capture, qrCode("http://127.0.0.1:18080/shop/1"));
		assertEquals("http://127.0.0.1:18080/shop/1", text(capture, R.id.capture_tv_result));

		// A second scan asks the camera again, which is why takePicture can read a new request.
		capture.findViewById(R.id.capture_btn_scan).performClick();
		Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		blank.eraseColor(0xFFFFFFFF);
		takePicture(capture, blank);
		assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsClearCacheShowAboutAndOpenTheMarket() throws Exception {
		SettingActivity setting = next(tapMiniRow(R.id.mini_rl_setting), SettingActivity.class);
		// the folder Constant.INFOMPATH names, computed now: each test has its own storage root
		File cache = new File(Environment.getExternalStorageDirectory(), "foot_city/imageLoad");
		cache.mkdirs();
		// A file inside makes the folder non-empty, so clearing must remove its contents as well.
		new FileOutputStream(new File(cache, "img")).close();
		setting.findViewById(R.id.setting_rl_clear).performClick();
		assertFalse(cache.exists());
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

		setting.findViewById(R.id.setting_rl_aboutMini).performClick();
		AboutMiniActivity about = next(setting, AboutMiniActivity.class);
		assertEquals("V1.0", text(about, R.id.about_mini_version));

		setting.findViewById(R.id.setting_rl_giveScore).performClick();
		Intent market = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The market link names the app's own package.
		assertEquals("market://details?id=com.zj.foot_city", market.getDataString());
	}

	@Test
	public void checkUpdateSaysCurrentOrDownloadsAndInstalls() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_rl_checkVersion).performClick();
		// The server starts at version code 1, which the app treats as current.
		waitFor(() -> "没有更新".equals(ShadowToast.getTextOfLatestToast()));

		server.setVersionCode(2);
		try {
			setting.findViewById(R.id.setting_rl_checkVersion).performClick();
			// ProgressDialog is also an AlertDialog, so the wait is for a showing dialog that is
			// not a progress dialog, which is the update offer.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
					&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The install activity starts once the download ends.
			waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
			AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(progress instanceof ProgressDialog);
			assertEquals("正在下载", shadowOf(progress).getTitle().toString());
			// The progress dialog stays as the latest dialog, closed at 100.
			assertFalse(progress.isShowing());
			assertEquals(100, ((ProgressDialog) progress).getProgress());

			Intent install = shadowOf(setting).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The read grant lets the installer open the content URI the intent carries.
			assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
			// the installer reads the file through the app's provider (opening it here needs java.io opened to Robolectric)
			assertEquals(UpdateFileProvider.class.getName(), setting.getPackageManager()
					.resolveContentProvider(install.getData().getAuthority(), 0).name);
			// The saved file must hold exactly the body the server sent for version 2.
			assertEquals("shop update, versionCode 2\n", new String(
					Files.readAllBytes(VersionUpgrade.getApkFile(setting).toPath()), "UTF-8"));
		} finally {
			// Restored even when a check fails, so later tests see version 1 again.
			server.setVersionCode(1);
		}
	}
}
