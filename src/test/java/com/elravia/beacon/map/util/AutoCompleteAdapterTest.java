/*
 * Robolectric test of AutoCompleteAdapter's filter. A helper passes each query to the adapter's
 * Filter and pumps the main looper until the completion callback fires. It then reads the
 * adapter's items as the suggestions on show.
 */
package com.elravia.beacon.map.util;

import static org.junit.Assert.assertEquals;

import android.widget.Filter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoCompleteAdapterTest {

	/** Suggestions: case-insensitive substring first; with none, Korean initial sounds; sorted. */
	@Test
	public void suggestsBySubstringElseByInitialSounds() {
		AutoCompleteAdapter adapter = new AutoCompleteAdapter(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, android.R.id.text1,
				new ArrayList<String>(Arrays.asList("화장실", "Cafe", "흡연실", "Bookstore", "카페 2호점")));

		// "E" matches Bookstore and Cafe regardless of case, and the two come back sorted.
		assertEquals(Arrays.asList("Bookstore", "Cafe"), filter(adapter, "E"));
		// ㅎ has no plain substring match, so initial sounds decide. 화장실 and 흡연실 start with ㅎ, and
		// 카페 2호점 contains 호.
		assertEquals(Arrays.asList("카페 2호점", "화장실", "흡연실"), filter(adapter, "ㅎ"));
		assertEquals(Arrays.asList("화장실"), filter(adapter, "ㅈㅅ"));
		// The space and the digit in the query are matched as written, alongside the initials.
		assertEquals(Arrays.asList("카페 2호점"), filter(adapter, "ㅋㅍ 2"));
		assertEquals(0, filter(adapter, "ㅁ").size());
	}

	private static List<String> filter(AutoCompleteAdapter adapter, String typed) {
		final boolean[] done = new boolean[1];
		adapter.getFilter().filter(typed, new Filter.FilterListener() {
			@Override
			public void onFilterComplete(int count) {
				done[0] = true;
			}
		});
		// Filter does its work off the main thread and publishes on the main looper. Up to 200
		// idles of 10 ms give it about two seconds; after that the items are read anyway.
		for (int i = 0; i < 200 && !done[0]; i++) {
			ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			shown.add(adapter.getItem(i));
		}
		return shown;
	}
}
