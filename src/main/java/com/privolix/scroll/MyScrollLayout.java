/*
 * Lays out its children as panes on a fixed grid and switches panes by scrolling its own content,
 * using a drag followed by a Scroller animation. Panes 0, 1 and 2 sit side by side, and pane 3
 * sits under pane 1. mCurScreen records the pane shown and starts at 1. onMeasure sets the snap
 * thresholds and restores the scroll offset, onTouchEvent drags and then settles on a pane, and
 * computeScroll plays the animation frame by frame. A listener is told of each pane change, and an
 * inner adapter fills list rows with line names and station ranges.
 */
package com.privolix.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;
import android.widget.TextView;

import com.privolix.busing.database.DataLines;
import com.privolix.ui.R;

import java.util.ArrayList;

public class MyScrollLayout extends ViewGroup
{
	private final String TAG = "ScrollLayout";
	private VelocityTracker mVelocityTracker;
	private int mDefaultScreen = 1;
	public int SNAP_VELOCITY;
	public Scroller mScroller;
	public int mCurScreen;
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Direction lock for the current gesture: 0 undecided, 1 horizontal, 2 vertical. It is reset
	 * to 0 on ACTION_UP.
	 */
	private int flag = 0;
	/**
	 * Both sizes stay 0 until the first onMeasure, and the drag limits and snap tests depend on
	 * them.
	 */
	public int screenWidth;
	public int screenHeight;
	public int SNAP_VELOCITY_Y;

	private OnViewChangeListener mOnViewChangeListener;

	public MyScrollLayout(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public MyScrollLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public MyScrollLayout(Context context)
	{
		super(context);
		init(context);
	}

	private void init(Context context)
	{
		mCurScreen = mDefaultScreen;
		mScroller = new Scroller(context);
	}

	private int childWidth;
	private int childHeight;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		{
			// Each branch places a child by its index, using that child's measured size. Index 4
			// starts at the left edge and overlaps pane 0. Any index above 4 falls into the else
			// branch and shares pane 1's slot.
			int childLeft = 0;
			final int childCount = getChildCount();
			for (int i = 0; i < childCount; i++)
			{
				final View childView = getChildAt(i);
				if (childView.getVisibility() != View.GONE)
				{
					childWidth = childView.getMeasuredWidth();
					childHeight = childView.getMeasuredHeight();
					if (i == 0)
					{
						 childView.layout(childLeft, 0, 0 + childWidth, 0 +
						 childHeight);
					} else if (i == 2)
					{
						 childView.layout(childWidth * 2, 0, 3 * childWidth, 0 +
						 childHeight);
					} else if (i == 3)
					{
						 childView
						 .layout(childWidth, childHeight, 2 *
						 childWidth, childHeight * 2);
					} else if (i == 4)
					{
						 childView.layout(0, 0, 0 + childWidth, 0 +
						 childHeight);
					} else
					{
						 childView.layout(childWidth, 0, 0 + childWidth * 2, 0 +
						 childHeight);
					}
				}
			}
		}
	}

	@Override
	// 不拦截触摸事件，交给子view处理
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return false;
	}

	@Override
	// 根据setContentView和挂在view测量子view的大小
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Thresholds scale with the view. For a 1080x1920 view, a fling must pass 540 px/s
		// horizontally, and a vertical drag must pass 480 px to change pane.
		SNAP_VELOCITY = width / 2;
		SNAP_VELOCITY_Y = height / 4;
		screenWidth = width;
		screenHeight = height;
		final int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			if (i == 4)
			{
				// Child 4 gets twice the width with the parent's mode; all other children get the
				// parent's specs unchanged.
				getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width * 2, MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
			} else
			{
				getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		// Remeasuring re-applies the scroll offset of the current pane. Pane 3 lies one width
		// across and one height down, not in the horizontal row.
		if (mCurScreen != 3)
		{
			scrollTo(mCurScreen * width, 0);
		} else
		{
			scrollTo(width, height);
		}
	}

	public void snapToDestination()
	{
		final int screenWidth = getWidth();
		// Rounds to the nearest pane: with width 1080 and scrollX 1700, (1700 + 540) / 1080 = 2.
		final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}

	public void snapToScreen(int whichScreen)
	{
		// The target is clamped to [0, childCount-1]. Only X is animated, starting from Y 0. The
		// duration is 2 ms per pixel, so moving from 1080 to 2160 takes 2160 ms. The listener
		// fires only when the position actually changes.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != (whichScreen * getWidth()))
		{
			final int delta = whichScreen * getWidth() - getScrollX();
			mScroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			mCurScreen = whichScreen;
			invalidate();
			if (mOnViewChangeListener != null)
			{
				mOnViewChangeListener.OnViewChange(mCurScreen);
			}
		}
	}

	public void computeScroll()
	{
		if (mScroller.computeScrollOffset())
		{
			// Each draw pass advances the animation one step and schedules another redraw until
			// the Scroller reports it is finished.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * 在响应触摸事件之前。计算是否可以滚动还是上下滑动
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		// computeScrollOffset also advances the Scroller. While an animation runs, every event is
		// mapped to ACTION_CANCEL, which no case handles, so touches are ignored until it settles.
		switch (mScroller.computeScrollOffset() ? MotionEvent.ACTION_CANCEL
				: action)
		{

		case MotionEvent.ACTION_DOWN:
			if (mVelocityTracker == null)
			{
				mVelocityTracker = VelocityTracker.obtain();

				mVelocityTracker.addMovement(event);
			}
			if (!mScroller.isFinished())
			{
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mScroller.computeScrollOffset())
			{
				break;
			}
			if (x != mLastMotionX || y != mLastMotionY)
			{
				int deltaX = (int) (mLastMotionX - x);
				int deltaY = (int) (mLastMotionY - y);
				int velocityX = 0;
				if (mVelocityTracker != null)
				{
					mVelocityTracker.addMovement(event);
					velocityX = (int) mVelocityTracker.getXVelocity();
				}
				
				if (mCurScreen == 0
					&& IsCanMoveX(deltaX))
				{
					flag = 1;
					scrollBy(deltaX, 0);
					mLastMotionX = x;
					mLastMotionY = y;
				} else if (mCurScreen == 2
					&& IsCanMoveX(deltaX))
				{
					flag = 1;
					scrollBy(deltaX, 0);
					mLastMotionX = x;
					mLastMotionY = y;
				} else if (mCurScreen == 3
					&& IsCanMoveY(deltaY))
				{
					flag = 2;
					scrollBy(0, deltaY);
					mLastMotionX = x;
					mLastMotionY = y;
				}

				// On pane 1, a gesture locks its axis once either delta exceeds one hundredth of
				// the width (10 px at 1080). The larger delta wins, and ties go to horizontal.
				if ((Math.abs(deltaX) > screenWidth / 100 || Math
						.abs(deltaY) > screenWidth / 100)
						&& flag == 0)
				{
					if (Math.abs(deltaX) >= Math.abs(deltaY))
					{
						flag = 1;
					} else
					{
						flag = 2;
					}
				}

				// Pane 1 drags only along the locked axis. mLastMotion is updated only when a
				// scroll happens, so blocked movement keeps accumulating in the next delta.
				if (mCurScreen == 1 && flag == 1
						&& IsCanMoveX(deltaX))
				{
					scrollBy(deltaX, 0);
					mLastMotionX = x;
					mLastMotionY = y;
				} else if (mCurScreen == 1 && flag == 2
						&& IsCanMoveY(deltaY))
				{
					scrollBy(0, deltaY);
					mLastMotionX = x;
					mLastMotionY = y;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			System.out.println("来自前景");
			System.out.println("getScrollY()=" + getScrollY()
					+ "  SNAP_VELOCITY_Y = " + SNAP_VELOCITY_Y);
			int velocityX = 0;
			if (mVelocityTracker != null)
			{
				mVelocityTracker.addMovement(event);
				// 计算当前手指滑动的速度
				mVelocityTracker.computeCurrentVelocity(1000);
				// 当前X轴滑动速度
				velocityX = (int) mVelocityTracker.getXVelocity();
			}

			// The content sits left of the current pane, so the user dragged toward the previous
			// pane. With width 1080 on pane 1 and scrollX 500, the gap is 580, which is at least
			// 540, so it snaps to pane 0.
			if (mCurScreen > 0
					&& mCurScreen <= 2
					&& mCurScreen * screenWidth > getScrollX() && flag == 1)
			{
				Log.e(TAG, "snap right");
				// 划向右边
				if (velocityX > SNAP_VELOCITY
						|| mCurScreen * screenWidth - getScrollX() >= (screenWidth / 2))
				{
					snapToScreen(mCurScreen - 1);
				} else
				{
					snapToScreen(mCurScreen);
				}
			} else if (mCurScreen < 2 && mCurScreen >= 0
					&& mCurScreen * screenWidth < getScrollX() && flag == 1)
			{
				Log.e(TAG, "snap left");
				// 划向左边
				if (velocityX < -SNAP_VELOCITY
						|| getScrollX() - mCurScreen * screenWidth >= (screenWidth / 2))
				{
					snapToScreen(mCurScreen + 1);
				} else
				{
					snapToScreen(mCurScreen);
				}
			} else if (flag == 2 && mCurScreen == 1)
			{
				// 前景页面Y滑动
				if (getScrollY() != getHeight())
				{
					int delta = getScrollY();
					// 超过边界值则切换到后景，否则回到前景
					if (getScrollY() > SNAP_VELOCITY_Y)
					{
						// The X start is one width, so the animation stays in pane 1's column.
						// Past a quarter height (e.g. scrollY 600 > 480 at height 1920), it
						// scrolls the remaining 1320 px in 1200 ms and becomes pane 3; otherwise
						// it returns to 0.
						mScroller.startScroll(getWidth(), getScrollY(), 0,
								screenHeight - delta, Math.abs(delta) * 2);
						mCurScreen = 3;
					} else
					{
						mScroller.startScroll(getWidth(), getScrollY(), 0,
								-delta, Math.abs(delta) * 2);
						mCurScreen = 1;
					}
					invalidate();
					if (mOnViewChangeListener != null)
					{
						mOnViewChangeListener.OnViewChange(mCurScreen);
					}
				}
			} else if (flag == 2 && mCurScreen == 3)
			{
				// 后景页面Y滑动
				if (getScrollY() != getHeight())
				{
					int delta = 0 - getScrollY();
					// Going back up from pane 3 needs an upward drag of more than a quarter
					// height, measured as screenHeight minus scrollY.
					if (screenHeight - getScrollY() > SNAP_VELOCITY_Y)
					{
						mScroller.startScroll(getWidth(), getScrollY(), 0,
								delta, Math.abs(delta) * 2);
						mCurScreen = 1;
					} else
					{
						mScroller.startScroll(getWidth(), getScrollY(), 0,
								screenHeight + delta, Math.abs(delta) * 2);
						mCurScreen = 3;
					}

					invalidate();
					if (mOnViewChangeListener != null)
					{
						mOnViewChangeListener.OnViewChange(mCurScreen);
					}
				}
			}

			if (mVelocityTracker != null)
			{
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			flag = 0;
			break;
		}
		return false;
	}

	// 响应触摸事件。判断是否可以左右滑动
	private boolean IsCanMoveX(int deltaX)
	{
		// Allows a horizontal step only if the new scrollX stays within [0, 2*width]. At 0 only
		// positive deltas pass, and at (childCount-2)*width or beyond only negative ones. With
		// width 1080 and scrollX 2160, a delta of 10 is refused.
		return (getScrollX() + deltaX <= screenWidth * 2
				&& getScrollX() + deltaX >= 0
				&& (getScrollX() > 0 || deltaX > 0) && (getScrollX() < (getChildCount() - 2)
				* getWidth() || deltaX < 0));
	}

	// 响应触摸事件。判断是否可以上下滑动
	private boolean IsCanMoveY(int deltaY)
	{
		// Keeps scrollY within [0, screenHeight]. At either end, only a step back inward passes.
		return (getScrollY() + deltaY >= 0
				&& getScrollY() + deltaY <= screenHeight
				&& (getScrollY() > 0 || deltaY > 0) && (getScrollY() < getHeight() || deltaY < 0));
	}

	public void SetOnViewChangeListener(
			OnViewChangeListener onViewChangeListener)
	{
		mOnViewChangeListener = onViewChangeListener;
	}

	/**
	 * As an inner class, it builds rows with the enclosing layout's context.
	 */
	public class MyBaseAdapter extends BaseAdapter
	{
		private ArrayList<DataLines> lines;
		public MyBaseAdapter(ArrayList<DataLines> result)
		{
			super();
			lines = result;
		}
		@Override
		public int getCount()
		{
			System.out.println("lines.size()="+lines.size());
			return lines.size();
		}
		@Override
		public Object getItem(int position)
		{
			return lines.get(position);
		}
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			DataLines dl=lines.get(position);
			// A new row is inflated on every call, and convertView is never reused. With start A
			// and end B, the second TextView gets "(A-B)".
			View view=View.inflate(getContext(), R.layout.lineslistitem, null);
			TextView linename = (TextView) view.findViewById(R.id.linename_search_list);
			TextView lineall = (TextView) view.findViewById(R.id.start_end_station);
			 String start_station=dl.getStart_station();
			 String end_station=dl.getEnd_station();
			 String name = dl.getName();
			 String stationRange = "(" + start_station + "-" +
			 end_station + ")";
			linename.append(name);
			lineall.append(stationRange);
			System.out.println("view:"+name+stationRange);
			return view;
		}
	}
}
