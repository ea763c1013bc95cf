/*
 * Caches child-view lookups in a SparseArray stored as the item view's tag, so a recycled
 * convertView runs findViewById at most once per found id.
 */
package com.valralor.goldroom.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的控件缓存，存在 convertView 的 tag 中
 */
public class ViewHolder {
	@SuppressWarnings("unchecked")
	public static View get(View view, int id) {
		// The tag must be unset or this cache; any other tag object fails the cast.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			// An id that is not found caches null, so that id is looked up again on the next call.
			viewHolder.put(id, childView);
		}
		return childView;
	}
}
