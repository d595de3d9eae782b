/*
 * Keeps one content view between a header above and a footer below, and slides all three with the
 * finger once the content can scroll no further. dispatchTouchEvent turns finger movement into
 * pullDownY or pullUpY and steps the state from INIT through the RELEASE_TO_* states to REFRESHING
 * or LOADING, calling the listener on release. The caller then reports through refreshFinish or
 * loadmoreFinish, which show the result and post hideRunnable to fold everything back after
 * DONE_DELAY. onLayout positions the children from the two offsets, so offset changes take effect
 * through requestLayout.
 */
package com.dralezo.baby.view.pullableview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralezo.baby.R;

/**
 * 类描述：下拉刷新、上拉加载的布局。布局文件里只放内容（如PullableListView），
 * 头部pullable_refresh_head和底部pullable_load_more由这里加进来
 */
public class PullToRefreshLayout extends ViewGroup {

	// 初始状态
	private static final int INIT = 0;
	// 释放刷新
	private static final int RELEASE_TO_REFRESH = 1;
	// 正在刷新
	private static final int REFRESHING = 2;
	// 释放加载
	private static final int RELEASE_TO_LOAD = 3;
	// 正在加载
	private static final int LOADING = 4;
	// 刷新或加载完毕，显示结果
	private static final int DONE = 5;

	// 结果显示多久后收起
	private static final int DONE_DELAY = 1000;

	/**
	 * Dragging is accepted only in INIT and the two RELEASE_TO_* states; REFRESHING, LOADING and
	 * DONE hold the offsets until hideRunnable resets them.
	 */
	private int state = INIT;
	private OnRefreshListener mListener;

	private View refreshView;
	private View pullableView;
	private View loadmoreView;
	private TextView refreshStateText;
	private View refreshingView;
	private TextView loadStateText;
	private View loadingView;

	// 下拉的距离（>=0）和上拉的距离（<=0）
	private float pullDownY = 0;
	private float pullUpY = 0;
	/**
	 * downY anchors the touch-slop check for the whole gesture, while lastY yields each move's
	 * delta.
	 */
	private float downY;
	private float lastY;
	// 拉过这些距离松手才刷新或加载，即头部、底部的高度
	private int refreshDist;
	/**
	 * Set in onLayout from the measured header and footer heights, so both stay 0 until the first
	 * layout pass.
	 */
	private int loadmoreDist;

	private Handler handler = new Handler();

	/** 结果显示完后收起头部、底部 **/
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			pullDownY = 0;
			pullUpY = 0;
			changeState(INIT);
			requestLayout();
		}
	};

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局里的第一个子View就是内容
		pullableView = getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		refreshView = inflater.inflate(R.layout.pullable_refresh_head, this, false);
		loadmoreView = inflater.inflate(R.layout.pullable_load_more, this, false);
		// The header is inserted at index 0 and the footer appended, so the content ends up as
		// child 1; pullableView was captured before this, so it still refers to the content.
		addView(refreshView, 0);
		addView(loadmoreView);
		refreshStateText = (TextView) refreshView.findViewById(R.id.state_tv);
		refreshingView = refreshView.findViewById(R.id.refreshing_icon);
		loadStateText = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
		loadingView = loadmoreView.findViewById(R.id.loading_icon);
		changeState(INIT);
	}

	/**
	 * 刷新结束
	 * @param refreshResult 0：成功，其他：失败
	 */
	public void refreshFinish(int refreshResult) {
		// 没在刷新时不用理会（调用方刷新、加载结束都会调用）
		if (state != REFRESHING) {
			return;
		}
		refreshingView.setVisibility(View.GONE);
		if (refreshResult == 0) {
			refreshStateText.setText(R.string.refresh_succeed);
		} else {
			refreshStateText.setText(R.string.refresh_fail);
		}
		state = DONE;
		// Dropping any queued reset first leaves exactly one pending, firing DONE_DELAY ms after
		// this call.
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, DONE_DELAY);
	}

	/**
	 * 加载结束
	 * @param loadResult 0：成功，2：没有更多数据，其他：失败
	 */
	public void loadmoreFinish(int loadResult) {
		if (state != LOADING) {
			return;
		}
		loadingView.setVisibility(View.GONE);
		if (loadResult == 0) {
			loadStateText.setText(R.string.load_succeed);
		} else if (loadResult == 2) {
			loadStateText.setText(R.string.load_nodata);
		} else {
			loadStateText.setText(R.string.load_fail);
		}
		state = DONE;
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, DONE_DELAY);
	}

	/**
	 * Only INIT rewrites both texts and hides both spinners; the other cases touch just the header
	 * or just the footer, and DONE falls to default and changes nothing.
	 */
	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			refreshStateText.setText(R.string.pull_to_refresh);
			refreshingView.setVisibility(View.GONE);
			loadStateText.setText(R.string.pullup_to_load);
			loadingView.setVisibility(View.GONE);
			break;
		case RELEASE_TO_REFRESH:
			refreshStateText.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			refreshStateText.setText(R.string.refreshing);
			refreshingView.setVisibility(View.VISIBLE);
			break;
		case RELEASE_TO_LOAD:
			loadStateText.setText(R.string.release_to_load);
			break;
		case LOADING:
			loadStateText.setText(R.string.loading);
			loadingView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/** 内容在顶部时才能下拉 **/
	private boolean canPullDown() {
		// A PullableListView answers from its row positions; any other view counts as at the top
		// when it cannot scroll up any further (direction -1).
		if (pullableView instanceof PullableListView) {
			return ((PullableListView) pullableView).canPullDown();
		}
		return !pullableView.canScrollVertically(-1);
	}

	/** 内容在底部时才能上拉 **/
	private boolean canPullUp() {
		if (pullableView instanceof PullableListView) {
			return ((PullableListView) pullableView).canPullUp();
		}
		return !pullableView.canScrollVertically(1);
	}

	/**
	 * Handled here, before any child sees the event, so a pull is noticed even while the list
	 * would consume the touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (pullableView == null) {
			return super.dispatchTouchEvent(ev);
		}
		boolean pulling = false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			lastY = downY;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			// 移动太小时当作点击，不拉
			boolean small = pullDownY == 0 && pullUpY == 0 && Math.abs(ev.getY() - downY)
					< ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// 正在刷新、加载或显示结果时不能再拉
			if (!small && (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD)) {
				// A pull under way keeps its direction until its offset is back at zero; a new one
				// starts only if the finger moves that way and the content is at that edge.
				// Example: both offsets 0, dy +12 and canPullDown() true give pullDownY 12.
				if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && canPullDown())) {
					// 下拉，内容跟着手指移动
					pullDownY = Math.max(0, Math.min(pullDownY + dy, getMeasuredHeight()));
					// The state is re-chosen on every move, so sliding back under refreshDist
					// restores the pull text before release.
					changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
				} else if (pullUpY < 0 || (pullDownY == 0 && dy < 0 && canPullUp())) {
					// 上拉
					pullUpY = Math.min(0, Math.max(pullUpY + dy, -getMeasuredHeight()));
					changeState(-pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
				}
				pulling = pullDownY > 0 || pullUpY < 0;
				if (pulling) {
					requestLayout();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// ACTION_CANCEL is treated as a release, so a cancelled gesture past the threshold
			// still starts a refresh or load.
			if (state == RELEASE_TO_REFRESH) {
				// 停在头部高度处刷新
				pullDownY = refreshDist;
				changeState(REFRESHING);
				requestLayout();
				// Leaving REFRESHING needs a later refreshFinish from the caller; until then
				// further pulls are ignored.
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				pullUpY = -loadmoreDist;
				changeState(LOADING);
				requestLayout();
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (state == INIT && (pullDownY > 0 || pullUpY < 0)) {
				// 没拉够，弹回去
				pullDownY = 0;
				pullUpY = 0;
				requestLayout();
			}
			break;
		default:
			break;
		}
		if (pulling) {
			// 拉动时取消内容的触摸，免得列表跟着滚动或响应点击
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		} else {
			// DOWN and UP are never replaced, since pulling is set only while handling a move.
			super.dispatchTouchEvent(ev);
		}
		// 总是接收后续事件
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Size follows the content alone; the header and footer are measured so that onLayout can
		// read their heights.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = 0;
		int height = 0;
		if (pullableView != null) {
			width = pullableView.getMeasuredWidth();
			height = pullableView.getMeasuredHeight();
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (pullableView == null) {
			return;
		}
		refreshDist = refreshView.getMeasuredHeight();
		loadmoreDist = loadmoreView.getMeasuredHeight();
		// 头部在内容上面，底部在内容下面，一起随拉动距离移动
		int offset = (int) (pullDownY + pullUpY);
		int width = getMeasuredWidth();
		int contentBottom = offset + pullableView.getMeasuredHeight();
		refreshView.layout(0, offset - refreshDist, width, offset);
		pullableView.layout(0, offset, width, contentBottom);
		loadmoreView.layout(0, contentBottom, width, contentBottom + loadmoreDist);
	}

	/**
	 * 刷新、加载的监听
	 */
	public interface OnRefreshListener {
		/** 下拉刷新 **/
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 上拉加载 **/
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
