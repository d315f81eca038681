/*
 * Replacement for XListView (Maxwin's pull-to-refresh ListView, never a package):
 * a pull down at the top of the list calls onRefresh; with pull-load enabled, a tap
 * on the footer (加载更多) calls onLoadMore. Its views are built in code.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListViewListener;
	private TextView mHeaderView, mFooterView;
	private float mLastY = -1;
	private int mPull;
	private final int mRefreshHeight;
	private boolean mPullRefreshing, mPullLoading;
	private String mRefreshTime = "";

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setHeight(0);
		addHeaderView(mHeaderView);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setMinHeight(mRefreshHeight);
		mFooterView.setText("加载更多");
		mFooterView.setVisibility(View.GONE);
		// In this stub, loading more starts only from a tap on the footer; Maxwin's XListView also
		// starts it when the footer is pulled up past a threshold.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mPullLoading && mListViewListener != null) {
					mPullLoading = true;
					mFooterView.setText("正在加载...");
					mListViewListener.onLoadMore();
				}
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setPull(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setText("加载更多");
	}

	private void setPull(int pull) {
		mPull = pull;
		mHeaderView.setHeight(pull);
		if (mPullRefreshing) {
			mHeaderView.setText("正在加载...");
		} else {
			mHeaderView.setText((pull > mRefreshHeight ? "松开刷新数据" : "下拉刷新")
					+ "\n最后更新: " + mRefreshTime);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (!mPullRefreshing && getFirstVisiblePosition() == 0
					&& (deltaY > 0 || mPull > 0)) {
				// The header grows by half the finger travel and jumps straight back on release,
				// whereas Maxwin's XListView animates its header back with a Scroller.
				setPull(Math.max(0, mPull + (int) (deltaY / 2)));
				return true;
			}
			break;
		default:
			mLastY = -1;
			if (!mPullRefreshing && mPull > mRefreshHeight
					&& mListViewListener != null) {
				mPullRefreshing = true;
				setPull(mRefreshHeight);
				mListViewListener.onRefresh();
			} else if (!mPullRefreshing) {
				setPull(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
