package com.sysazo.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.manage.activity.MainActivity;
import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.util.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void appStartsOnTheMainScreen() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
		assertNotNull(DbManage.manager);
		assertNotNull(BaseApplication.api);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("店铺管家", ((TextView) activity.findViewById(R.id.title_bar_name)).getText().toString());
		assertEquals("0.0", ((TextView) activity.findViewById(R.id.tv_profit)).getText().toString());
		assertNotNull(activity.findViewById(R.id.tv_stock));
		assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
		assertEquals(6, ((ListView) activity.findViewById(R.id.left_drawer)).getAdapter().getCount());
	}

	@Test
	public void appStartsWithoutThePhoneStateGrant() {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		app.onCreate();
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("0.0", ((TextView) activity.findViewById(R.id.tv_profit)).getText().toString());
	}
}
