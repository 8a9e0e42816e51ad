/*
 * Caches each list item's child views by id in a SparseArray kept as the item view's tag, so
 * findViewById runs once per id for a recycled item view.
 */
package com.sysazo.manage.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的ViewHolder：找到的子控件按id缓存在convertView的tag里
 */
public class ViewHorldUtil {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The tag must be empty or already this SparseArray; any other tag object makes this cast
		// throw.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			// A null result is stored too, but get returns null again next time, so the lookup
			// repeats.
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
