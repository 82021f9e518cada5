/*
 * Wraps one content view between a header and a footer it adds itself, and turns a vertical drag
 * longer than four touch slops into a refresh. onInterceptTouchEvent takes the gesture from the
 * content only when the drag goes down while the content is at its top, or up while it is at its
 * end. onTouchEvent then decides on release which refresh to start. The caller must hide the
 * header or footer through the complete methods once its load ends.
 */
package com.TelriLia.Base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellevo.telrilia.R;

/**
 * Holds one list or scroll view: pulled down at its top it asks its header listener to reload,
 * pulled up at its end it asks its footer listener for more. The header and footer show while
 * loading, until the matching complete call.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private View mHeaderView;
	private View mFooterView;
	private TextView mHeaderUpdateTextView;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	/**
	 * Raw screen Y of the last down event, shared by both touch handlers.
	 */
	private float mDownY;
	private final int mTouchSlop;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Four times the system slop, so ordinary scrolls of the content are not taken for pulls.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// setLastUpdated depends on this view, so it works only after inflation.
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mHeaderView.setVisibility(GONE);
		mFooterView.setVisibility(GONE);
		// With the header at index 0 and the footer added last, the content from XML sits at index
		// 1.
		addView(mHeaderView, 0);
		addView(mFooterView);
	}

	private View content() {
		// With only the header and footer there is no content; when XML gives more than one child,
		// only the first counts.
		return getChildCount() > 2 ? getChildAt(1) : null;
	}

	private boolean contentAtTop() {
		View content = content();
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			// Example: a first row at top -5 with padding 0 is partly scrolled away, so the list
			// is not at its top; an empty list counts as both at its top and at its end.
			return list.getChildCount() == 0
					|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return content == null || content.getScrollY() == 0;
	}

	private boolean contentAtEnd() {
		View content = content();
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			// The last row only needs to be partly visible.
			return list.getChildCount() == 0 || list.getLastVisiblePosition() == list.getCount() - 1;
		}
		// Views other than lists are judged by their scroll position; no content counts as both
		// ends.
		return content == null || !content.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = e.getRawY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = e.getRawY() - mDownY;
			// Returning true hands the rest of the gesture to onTouchEvent.
			return (dy > mTouchSlop && contentAtTop()) || (dy < -mTouchSlop && contentAtEnd());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = e.getRawY();
			// Claiming the down event lets this view take gestures that the content ignores.
			return true;
		}
		if (e.getAction() == MotionEvent.ACTION_UP) {
			float dy = e.getRawY() - mDownY;
			// Direction is judged on release only, without checking top or end again.
			if (dy > mTouchSlop) {
				headerRefreshing();
			} else if (dy < -mTouchSlop) {
				footerRefreshing();
			}
		}
		return true;
	}

	/** Shows the header and asks the header listener to reload. */
	public void headerRefreshing() {
		// The header stays shown until onHeaderRefreshComplete, even when no listener is set.
		mHeaderView.setVisibility(VISIBLE);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/** Shows the footer and asks the footer listener for more. */
	public void footerRefreshing() {
		mFooterView.setVisibility(VISIBLE);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	public void onHeaderRefreshComplete() {
		mHeaderView.setVisibility(GONE);
	}

	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// The text is set before the header hides, so it shows on the next pull.
		setLastUpdated(lastUpdated);
		onHeaderRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		mFooterView.setVisibility(GONE);
	}

	public void setLastUpdated(CharSequence lastUpdated) {
		mHeaderUpdateTextView.setText(lastUpdated);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}
}
