/*
 * Reaches the drawer's About and Reward screens and checks what they, and the screens they open,
 * do. Sharing hands requests to the WeChat SDK, reward amounts open the pay screen, and WeChat pay
 * and feedback post to the server run by the api rule. An uncaught exception leaves a crash file.
 * xUtils requests answer on another thread and land on the main looper, so those tests poll with
 * waitFor. Each test that swaps global state (BaseApplication.api, the proxy port, the default
 * exception handler) swaps it back.
 */
package com.sysazo.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysazo.manage.activity.AboutActivity;
import com.sysazo.manage.activity.AdviceActivity;
import com.sysazo.manage.activity.MainActivity;
import com.sysazo.manage.activity.PayForActivity;
import com.sysazo.manage.activity.RewardActivity;
import com.sysazo.manage.util.CrashHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;


/**
 * About and share, reward and pay, feedback, crash record; from the main screen's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

	/**
	 * A new server is started before each test, so payOrders and feedbacks are read from this
	 * test's server.
	 */
	@Rule
	public final ApiServerRule api = new ApiServerRule();

	@Test
	public void aboutShowsVersionAndSharesThroughTheWeChatSdk() {
		AboutActivity about = fromDrawer(4, AboutActivity.class);
		assertEquals("for Android +1.0", text(about, R.id.tv_version));

		// the real SDK stays behind BaseApplication.api; the requests handed to it are noted
		final IWXAPI sdk = BaseApplication.api;
		final List<BaseReq> requests = new ArrayList<BaseReq>();
		// A dynamic proxy over IWXAPI forwards every call to the SDK by reflection and records the
		// argument of each sendReq. The requests can then be checked while the SDK still answers
		// as before.
		BaseApplication.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
				new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
					if (method.getName().equals("sendReq")) {
						requests.add((BaseReq) args[0]);
					}
					return method.invoke(sdk, args);
				});
		try {
			// Icons and scenes pair by index. requests.get(i) assumes each share click sends
			// exactly one request.
			int[] choices = {R.id.iv_wx, R.id.iv_pyq};
			int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
			for (int i = 0; i < choices.length; i++) {
				about.findViewById(R.id.title_bar_add).performClick();
				PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				assertTrue(popup.isShowing());
				popup.getContentView().findViewById(choices[i]).performClick();
				idle();

				SendMessageToWX.Req req = (SendMessageToWX.Req) requests.get(i);
				assertEquals(scenes[i], req.scene);
				assertEquals("http://share.example/Public/app/", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
				// no WeChat on this device: the SDK refuses and the user is told
				assertEquals("分享失败，请确认已安装微信", ShadowToast.getTextOfLatestToast());
				assertFalse(popup.isShowing());
			}
		} finally {
			// Restored even on failure, so later tests see the SDK itself.
			BaseApplication.api = sdk;
		}
	}

	@Test
	public void rewardAmountsOpenThePayScreenAndWeChatPayIsUnpaid() {
		RewardActivity reward = fromDrawer(5, RewardActivity.class);
		int[] buttons = {R.id.tv_1, R.id.tv_5, R.id.tv_10};
		String[] amounts = {"1.00", "5.00", "10.00"};
		// Each click starts PayForActivity. follow removes that intent, so the next round reads a
		// new one.
		for (int i = 0; i < buttons.length; i++) {
			reward.findViewById(buttons[i]).performClick();
			assertEquals("¥" + amounts[i], text(follow(reward, PayForActivity.class), R.id.pay_money_tview));
		}

		// another amount, typed into the popup's field: empty is refused
		reward.findViewById(R.id.tv_else).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.tv_next).performClick();
		assertEquals("对不起，打赏金额不能为空!", ShadowToast.getTextOfLatestToast());
		// Null shows the refused amount started nothing, because follow already removed the
		// earlier intents.
		assertNull(shadowOf(reward).getNextStartedActivity());

		((EditText) popup.getContentView().findViewById(R.id.filter_edit)).setText(" 8.88 ");
		popup.getContentView().findViewById(R.id.tv_next).performClick();
		// The padding around 8.88 is gone in the amount shown.
		PayForActivity pay = follow(reward, PayForActivity.class);
		assertEquals("¥8.88", text(pay, R.id.pay_money_tview));

		// WeChat pay: the order goes to the pay server, which answers unpaid
		pay.findViewById(R.id.weixin_layout).performClick();
		waitFor(() -> "对不起，支付失败！".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, String>> orders = api.server.payOrders();
		assertEquals(1, orders.size());
		assertEquals("8.88", orders.get(0).get("money"));
		// The order's time field is sent as a positive number string.
		assertTrue(Long.parseLong(orders.get(0).get("time")) > 0);
	}

	@Test
	public void feedbackIsPostedAndClosesTheScreenOrRefused() throws Exception {
		RewardActivity reward = fromDrawer(5, RewardActivity.class);
		reward.findViewById(R.id.title_bar_add).performClick();
		AdviceActivity advice = follow(reward, AdviceActivity.class);
		EditText content = (EditText) advice.findViewById(R.id.et_advice_content);
		EditText tel = (EditText) advice.findViewById(R.id.et_advice_tel);

		// Empty content is refused first, even with a valid number.
		tel.setText("13800138000");
		advice.findViewById(R.id.tv_next).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

		content.setText("订单能导出就好了");
		// Ten digits are too few for a mobile number.
		tel.setText("1380013800");
		advice.findViewById(R.id.tv_next).performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		// Waiting 300 ms gives any request sent in error time to reach the server before the test
		// asserts that none arrived.
		sleepIdle(300);
		assertTrue(api.server.feedbacks().isEmpty());
		assertFalse(advice.isFinishing());

		tel.setText("13800138000");
		String port = System.getProperty("http.proxyPort");
		// A ServerSocket on port 0 takes a free port and closes at the end of the block. The proxy
		// then points at a port where nothing listens, and the post fails to connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		advice.findViewById(R.id.tv_next).performClick(); // the server can't be reached: told so
		waitFor(() -> "对不起，提交失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(advice.isFinishing());
		// Puts back the rule's port, so the next submit reaches the server.
		System.setProperty("http.proxyPort", port);
		advice.findViewById(R.id.tv_next).performClick();
		// On success the screen closes itself, so the test waits on isFinishing before reading the
		// toast.
		waitFor(advice::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> feedbacks = api.server.feedbacks();
		assertEquals(1, feedbacks.size());
		assertEquals("订单能导出就好了", feedbacks.get(0).get("content"));
		assertEquals("13800138000", feedbacks.get(0).get("contact"));
	}

	@Test
	public void anUncaughtCrashLeavesItsRecord() throws Exception {
		Thread.UncaughtExceptionHandler registered = Thread.getDefaultUncaughtExceptionHandler();
		assertSame(CrashHandler.getInstance(), registered); // BaseApplication.onCreate registered it
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		// Installed before init, so CrashHandler takes this recorder as the handler it passes
		// crashes on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		try {
			// the handler before it is now a harmless recording one
			CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
			RuntimeException crash = new IllegalStateException("库存计算出错");
			// The current default handler, which init set back to CrashHandler, is called directly
			// on this thread instead of letting a thread die.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

			assertEquals(1, handedOn.size());
			assertSame(crash, handedOn.get(0));
			// One file under filesDir/crash holds the version, the exception line and the stack
			// trace. The trace names this test method, because the exception was created here.
			File[] records = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").listFiles();
			assertNotNull(records);
			assertEquals(1, records.length);
			String record = new String(Files.readAllBytes(records[0].toPath()), StandardCharsets.UTF_8);
			assertTrue(record, record.contains("versionName=1.0"));
			assertTrue(record, record.contains("java.lang.IllegalStateException: 库存计算出错"));
			assertTrue(record, record.contains("anUncaughtCrashLeavesItsRecord"));
		} finally {
			// Puts back CrashHandler, as BaseApplication registered it.
			Thread.setDefaultUncaughtExceptionHandler(registered);
		}
	}

	/** Starts the app's main screen and opens the drawer row at position, following its intent. */
	private static <T extends Activity> T fromDrawer(int position, Class<T> screen) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// The adapter's own row view, position and id are passed, as a tap would pass them.
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position,
				drawer.getAdapter().getItemId(position));
		return follow(main, screen);
	}

	private static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// Removes the next started intent and builds the screen with it, so extras such as the
		// amount arrive. The main looper is not idled here.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleepIdle(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interrupt becomes a test failure.
			throw new AssertionError(e);
		}
		idle();
	}

	/** xUtils answers on its pool and posts to the main looper: wait up to 5 s. */
	private static void waitFor(BooleanSupplier done) {
		// 100 tries of 50 ms make the 5 s limit. The final assertTrue fails the test if the
		// condition never held.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			sleepIdle(50);
		}
		assertTrue(done.getAsBoolean());
	}
}
