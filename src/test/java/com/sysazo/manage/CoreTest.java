/*
 * Checks, without any screen, the helpers the screens rely on. These are Util's pinyin conversions
 * and the filter built from them, the mobile and landline number checks, DateUtil's period
 * shifting and month bounds, a TableClient round trip through DbManage.manager and Java
 * serialization, and PinyinComparator's order. DateUtil.getDate leaves its result in static state
 * that getYear, getMonth and getDay read, so each getDate call must come before the reads it
 * feeds.
 */
package com.sysazo.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysazo.manage.sqlite.DbManage;
import com.sysazo.manage.sqlite.TableClient;
import com.sysazo.manage.util.CharacterParser;
import com.sysazo.manage.util.DateUtil;
import com.sysazo.manage.util.PinyinComparator;
import com.sysazo.manage.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Pinyin, number checks, periods, and the data layer every screen stands on. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	/** The filter of ChooseGoodsActivity / ClientActivity: initials for input under 6, then full pinyin. */
	private static boolean shown(String name, String input) {
		// && binds tighter than ||, so initials count only for input under 6 characters, while
		// full pinyin always counts. For example, "zhrmgh" has 6 characters, so the initials
		// "zhrmghg" are skipped, and the full pinyin does not contain it.
		String query = Util.getFullPinYin(input.trim());
		return input.trim().length() < 6 && Util.getFirstPinYin(name).contains(query)
				|| Util.getFullPinYin(name).contains(query);
	}

	@Test
	public void pinyinFilterAndSortLetters() {
		assertEquals("zsf", Util.getFirstPinYin("张三丰"));
		assertEquals("zhangsanfeng", Util.getFullPinYin("张三丰"));
		assertEquals("iphone6sj", Util.getFirstPinYin("iPhone6手机"));
		assertEquals("lvcha", Util.getFullPinYin("绿茶"));
		assertTrue(shown("张三丰", "zs"));
		assertTrue(shown("张三丰", " ZSF "));
		assertTrue(shown("张三丰", "张三")); // Chinese typed: compared as its pinyin
		assertTrue(shown("张三丰", "sanfeng"));
		assertFalse(shown("张三丰", "ls"));
		assertTrue(shown("中华人民共和国", "zhrmg"));
		assertFalse(shown("中华人民共和国", "zhrmgh")); // six letters: full pinyin only
		// ClientAddressAddActivity: the sort letter is the first of getSelling, "#" when not a to z
		CharacterParser parser = CharacterParser.getInstance();
		// Characters that aren't Chinese pass through unchanged, case included.
		assertEquals("lisiA1", parser.getSelling("李四A1"));
		assertTrue(Util.isAToZ(parser.getSelling("李四").substring(0, 1)));
		// "1号" starts with the digit 1, which fails isAToZ.
		assertFalse(Util.isAToZ(parser.getSelling("1号").substring(0, 1)));
	}

	@Test
	public void mobileAndTelephoneNumbers() {
		for (String good : new String[]{"13812345678", "19900001111", "15000000000"}) {
			assertTrue(good, Util.isMobileNO(good));
			assertTrue(good, Util.isTelNO(good));
		}
		// Null and empty input are refused, not thrown on. "12812345678" has 11 digits but still
		// fails, so the digits after the leading 1 are checked too.
		for (String bad : new String[]{"12812345678", "1381234567", "138123456789", "1381234567a", "", null}) {
			assertFalse(bad, Util.isMobileNO(bad));
		}
		// Landlines pass with or without the dash after the area code and as a bare 8 digits; none
		// of them passes as a mobile number.
		for (String tel : new String[]{"010-12345678", "0755-1234567", "02112345678", "87654321"}) {
			assertTrue(tel, Util.isTelNO(tel));
			assertFalse(tel, Util.isMobileNO(tel));
		}
		for (String bad : new String[]{"010-0123456", "12345", "0755-123456789", "tel", "", null}) {
			assertFalse(bad, Util.isTelNO(bad));
		}
	}

	/**
	 * Year is compared unpadded, month and day padded to two digits. For example, 5 March gives
	 * "03" and "05".
	 */
	private static void assertPeriod(LocalDate expected) {
		assertEquals(String.valueOf(expected.getYear()), DateUtil.getYear());
		assertEquals(String.format("%02d", expected.getMonthValue()), DateUtil.getMonth());
		assertEquals(String.format("%02d", expected.getDayOfMonth()), DateUtil.getDay());
	}

	@Test
	public void periodsAcrossMonthAndYearBoundaries() throws Exception {
		LocalDate today = LocalDate.now();
		// Unit 0 shifts days, unit 1 months and unit 2 years, as the assertions below show.
		DateUtil.getDate(0, 0);
		assertPeriod(today);
		DateUtil.getDate(0, -today.getDayOfMonth()); // last day of the month before
		assertPeriod(today.withDayOfMonth(1).minusDays(1));
		DateUtil.getDate(0, -today.getDayOfYear()); // 31 December of last year
		assertPeriod(LocalDate.of(today.getYear() - 1, 12, 31));
		// In May, for example, -5 months gives December of the year before.
		DateUtil.getDate(1, -today.getMonthValue()); // December of last year
		assertEquals(String.valueOf(today.getYear() - 1), DateUtil.getYear());
		assertEquals("12", DateUtil.getMonth());
		// In May, 13 - 5 = 8 months forward lands on January of next year.
		DateUtil.getDate(1, 13 - today.getMonthValue()); // January of next year
		assertEquals(String.valueOf(today.getYear() + 1), DateUtil.getYear());
		assertEquals("01", DateUtil.getMonth());
		DateUtil.getDate(2, -1);
		assertEquals(String.valueOf(today.getYear() - 1), DateUtil.getYear());

		SimpleDateFormat month = new SimpleDateFormat("yyyy-MM"); // as MainActivity parses it
		assertEquals("2024-02-01 00:00:00", DateUtil.getFirstDay(month.parse("2024-02")));
		// 2024 is a leap year, so its February ends on the 29th; 2023's ends on the 28th.
		assertEquals("2024-02-29 23:59:59", DateUtil.getLastDay(month.parse("2024-02")));
		assertEquals("2023-02-28 23:59:59", DateUtil.getLastDay(month.parse("2023-02")));
		// A time late on the last day still gives that month's bounds, running from 00:00:00 on
		// the first to 23:59:59 on the last.
		Date lateDecember = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2023-12-31 23:30:00");
		assertEquals("2023-12-01 00:00:00", DateUtil.getFirstDay(lateDecember));
		assertEquals("2023-12-31 23:59:59", DateUtil.getLastDay(lateDecember));
	}

	@Test
	public void entitySavedReadBackAndItsCopyUpdated() throws Exception {
		TableClient client = new TableClient();
		client.setOnlyId("c1");
		client.setName("张三");
		client.setTel("13812345678");
		client.setSortLetters("z");
		client.setCreate_time(new Date(1700000000000L));
		DbManage.manager.save(client);

		TableClient read = DbManage.manager.selector(TableClient.class).where("onlyId", "=", "c1").findFirst();
		assertEquals("张三", read.getName());
		// The date comes back from the table equal to the one saved.
		assertEquals(new Date(1700000000000L), read.getCreate_time());
		// as an intent extra carries it
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(read);
		TableClient copy = (TableClient) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		copy.setName("李四");
		// saveOrUpdate on the deserialized copy updates the existing row instead of adding one.
		// There is still one row, with the new name and the untouched tel.
		DbManage.manager.saveOrUpdate(copy);

		List<TableClient> all = DbManage.manager.findAll(TableClient.class);
		assertEquals(1, all.size());
		assertEquals("李四", all.get(0).getName());
		assertEquals("13812345678", all.get(0).getTel());
	}

	@Test
	public void pinyinComparatorPutsHashLast() {
		List<TableClient> clients = new ArrayList<>();
		for (String letter : new String[]{"#", "z", "a", "#", "l"}) {
			TableClient client = new TableClient();
			client.setSortLetters(letter);
			clients.add(client);
		}
		// Letters sort a to z with "#" after all of them; the two "#" entries end up together.
		Collections.sort(clients, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (TableClient client : clients) {
			order.append(client.getSortLetters());
		}
		assertEquals("alz##", order.toString());
	}
}
