/*
 * Sizes a ListView or GridView to the total height of its items, so that inside a scrolling screen
 * it shows them all instead of scrolling by itself. Each item is built through the adapter and
 * measured at the width of one column. The sum, plus the view's padding, becomes its layout
 * height.
 */
package com.zaltenor.qoc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility {

	/** Makes a list inside a scrolling screen as tall as all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each list row is measured at the full inner width, as a single column.
			height += measure(adapter.getView(i, null, listView), listView, 1);
		}
		// Dividers sit only between rows. Rows of 40, 60 and 50 with a 2 pixel divider give 150 +
		// 4 = 154 before padding, and an empty adapter gives 0.
		setHeight(listView, height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
	}

	/** Makes a grid inside a scrolling screen as tall as all its rows of the given columns. */
	public static void setListViewHeightBasedOnChildren(GridView gridView, int columns) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i += columns) {
			int row = 0;
			for (int j = i; j < Math.min(i + columns, adapter.getCount()); j++) {
				// A grid row is as tall as its tallest cell. With 5 items and 2 columns, the rows
				// are items 0 and 1, items 2 and 3, and item 4 alone. No spacing between rows is
				// added.
				row = Math.max(row, measure(adapter.getView(j, null, gridView), gridView, columns));
			}
			height += row;
		}
		setHeight(gridView, height);
	}

	/** The item's height at the width of one of the parent's columns, so that wrapping text counts. */
	private static int measure(View item, ViewGroup parent, int columns) {
		if (item.getLayoutParams() == null) {
			item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// The width comes from the parent's current size, so the result holds only once the parent
		// has been laid out.
		int width = (parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()) / columns;
		item.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return item.getMeasuredHeight();
	}

	private static void setHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// The view must already have layout params, as a view placed in a parent has. Padding is
		// added because params.height covers the padding too.
		params.height = height + view.getPaddingTop() + view.getPaddingBottom();
		view.setLayoutParams(params);
		view.requestLayout();
	}
}
