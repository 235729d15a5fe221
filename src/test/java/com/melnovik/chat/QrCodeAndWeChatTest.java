/*
 * Robolectric tests for the QR code screen and the WeChat refresh broadcast. The first test logs
 * in, opens the QR screen from the mine tab and checks that the picture shown matches the PNG the
 * test backend serves. The second stops the backend first and expects the network-error toast. The
 * third broadcasts the WeChat refresh action and expects the app id to become registered.
 */
package com.melnovik.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.melnovik.chat.activity.MainActivity;
import com.melnovik.chat.activity.QrCodeActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import backend.BackendServer;

/** The QR code and the WeChat register. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeAndWeChatTest extends AppTestSupport {

	@Test
	public void mineRowOpensTheQrCodeShowingTheBackendsPicture() {
		logIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_tab_mine).performClick();
		main.findViewById(R.id.rl_qr_code_entry).performClick();
		QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class, opened(main, QrCodeActivity.class))
				.setup().get();
		ImageView qr = (ImageView) activity.findViewById(R.id.qr_iv);
		// The image loads asynchronously, so the test polls until the view's drawable has become a
		// TransitionDrawable before reading it.
		assertTrue(waitFor(() -> qr.getDrawable() instanceof TransitionDrawable));

		// Layer 1 of the transition is the one the test reads as the bitmap now shown.
		Bitmap shown = ((BitmapDrawable) ((TransitionDrawable) qr.getDrawable()).getDrawable(1)).getBitmap();
		byte[] png = BackendServer.file("upload/qr/patient1.png");
		BitmapFactory.Options asShown = new BitmapFactory.Options();
		// Decoding the served PNG as RGB_565 assumes this matches the shown bitmap's config; an
		// 8-bit-per-channel decode could give a different pixel at (0,0) than the reduced 5/6/5
		// colour.
		asShown.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap served = BitmapFactory.decodeByteArray(png, 0, png.length, asShown);
		assertEquals(served.getWidth(), shown.getWidth());
		assertEquals(served.getPixel(0, 0), shown.getPixel(0, 0));
	}

	@Test
	public void qrCodeOfflineSaysSo() {
		logIn();
		// The backend stops after login but before the activity starts, so the QR request itself
		// is what fails.
		BackendServer.stop();
		Robolectric.buildActivity(QrCodeActivity.class).setup();
		assertTrue(toasted("网络异常,请检查网络后重试！"));
	}

	@Test
	public void weChatRefreshRegistersTheApp() throws Exception {
		// The static registeredAppId is cleared by reflection first; otherwise a registration left
		// over from an earlier test in the same JVM could satisfy the assertion.
		Field registered = WXAPIFactory.class.getDeclaredField("registeredAppId");
		registered.setAccessible(true);
		registered.set(null, null);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// Idling the main looper runs the broadcast receiver before the assertion reads the
		// registered id.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.getRegisteredAppId());
	}
}
