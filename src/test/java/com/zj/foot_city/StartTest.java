/*
 * Starts MainActivity from the package's launch intent and waits until both the 猜你喜欢 list and the
 * viewGroup banner are filled from the server. It checks the city label and each listed product
 * name against the seed file. It then lays out and draws the window at 720×1280, saves the PNG and
 * prints every visible non-empty text, found by walking the view tree.
 */
package com.zj.foot_city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.foot_city.activity.MainActivity;

/**
 * The start: the launcher opens the home tab against the shop server. Run alone, it is the README's
 * start command: it writes target/screen.png and prints the texts on screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	@Test
	public void launcherOpensHomeWithServerShops() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zj.foot_city");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		MainActivity main = controller.get();
		final ListView likes = (ListView) main.findViewById(R.id.home_lv_thinkyoulike);
		waitFor(() -> likes.getAdapter() != null && likes.getAdapter().getCount() > 0);
		// Children in viewGroup mark the second server load, separate from the list.
		waitFor(() -> ((ViewGroup) main.findViewById(R.id.viewGroup)).getChildCount() > 0);

		assertEquals("上海市", ((TextView) main.findViewById(R.id.ivtop_tv_Left)).getText().toString());
		String seed = new String(getClass().getResourceAsStream("/shopserver/seed.json").readAllBytes(), "UTF-8");
		for (int i = 0; i < likes.getAdapter().getCount(); i++) {
			View row = likes.getAdapter().getView(i, null, likes);
			String name = ((TextView) row.findViewById(R.id.atmospheric_tv_product_name)).getText().toString();
			// This is a plain text search, so it needs the seed to write "name": with exactly one
			// space before the value.
			assertTrue(name, name.length() > 0 && seed.contains("\"name\": \"" + name + "\""));
		}

		View root = main.getWindow().getDecorView();
		// An exact 720×1280 measure and layout give the drawing a fixed screen size.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream fails if the target folder does not exist.
		FileOutputStream out = new FileOutputStream(new File("target", "screen.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("On screen:" + texts);
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// Both INVISIBLE and GONE views are skipped, together with all their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append("\n  ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
