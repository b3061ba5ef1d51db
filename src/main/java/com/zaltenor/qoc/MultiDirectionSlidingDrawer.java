/*
 * A LinearLayout holding a handle child and a content child, laid out side by side or stacked
 * according to the direction attribute. The constructor reads the two ids, onFinishInflate finds
 * the views and hides the content, and each tap on the handle calls toggle.
 */
package com.zaltenor.qoc;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The section drawer: a handle and a content view (named by the handle and content attributes);
 * a tap on the handle opens the content, and the next one closes it again.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout {
	private final int mHandleId;
	private final int mContentId;
	private View mHandle;
	private View mContent;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
		// direction is 0 when the attribute is absent, which gives a horizontal layout.
		int direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, 0);
		mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		a.recycle();
		// 0 rightToLeft and 2 leftToRight slide sideways, 1 bottomToTop and 3 topToBottom up and down
		setOrientation(direction % 2 == 0 ? HORIZONTAL : VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children exist only once inflation ends, so the ids are resolved here rather than in
		// the constructor.
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		// The drawer starts closed; GONE takes no space, so the handle alone fills the drawer.
		mContent.setVisibility(View.GONE);
		mHandle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggle();
			}
		});
	}

	public void toggle() {
		// Any state other than VISIBLE, INVISIBLE included, counts as closed and opens.
		mContent.setVisibility(mContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
