/*
 * Adds pull-to-refresh to a ListView through a header row that sits hidden above the first item
 * under a negative top padding. When the list is scrolled to its top, dragging down reveals the
 * header. onTouchEvent moves a small state machine (idle, pulling, release, refreshing) by drag
 * distance, and updateHeader swaps the arrow, spinner and tip text for each state. Letting go past
 * the threshold calls the registered PullRefreshListener. The owner must call onRefreshComplete
 * once its reload finishes to hide the header again, and onScroll keeps the atTop flag that gates
 * all touch handling.
 */
package com.GalroTec.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xvrview.R;

import java.util.Date;

public class HsCamPullListView extends ListView implements AbsListView.OnScrollListener
{
    private static final int STATE_RELEASE = 0; // 松开刷新状态
    private static final int STATE_PULLING = 1; // 下拉中状态
    private static final int STATE_REFRESHING = 2; // 刷新中状态
    private static final int STATE_IDLE = 3; // 闲置状态
    /**
     * Shares the value 3 with STATE_IDLE, so a switch on state treats both as one case, and
     * finishing a refresh leaves the view idle.
     */
    private static final int STATE_DONE = 3; // 完成状态
    private static final int STATE_DISABLED = 4;


    private LinearLayout headerLayout;
    private TextView tipsText;// 提示文字
    private TextView lastUpdatedText;// 上次刷新的时间
    private ImageView arrowImage; // 箭头
    private ProgressBar progressBar;// 刷新中...

    private PullRefreshListener refreshListener;    // 刷新监听器

    /**
     * Measured once in initView; the hidden padding is its negation, and the release threshold
     * compares a third of the drag distance against it.
     */
    private int headerHeight; // HeaderView 高度

    private RotateAnimation flipUpAnimation; // 向上旋转动画
    private RotateAnimation flipDownAnimation; // 向下旋转动画

    /**
     * Raw y of the touch that began the current drag, recorded on ACTION_DOWN, or on the first
     * ACTION_MOVE if that down was not handled.
     */
    private int startY;
    // 当前进度状态标识
    private int state;

    private boolean atTop; // ListView是否滚动到第一个item可见（触发刷新前提）
    private boolean flipped; // arrowImage是否旋转过
    private boolean touching; // 是否触屏
    Context context;
    private LayoutInflater inflater;

    public HsCamPullListView(Context context)
    {
        super(context);
        initView(context);
    }

    public HsCamPullListView(Context context, AttributeSet attr)
    {
        super(context, attr);
        initView(context);
    }

    private void initView(final Context context)
    {
        this.setCacheColorHint(context.getResources().getColor(android.R.color.transparent));
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Inflated with no parent, so it has no layout params yet and measureView supplies default
        // ones.
        headerLayout = (LinearLayout) inflater.inflate(R.layout.lay_hsl1207_lv_header, null);
        tipsText = (TextView) headerLayout.findViewById(R.id.lvhsid1207HeaderTipsTv);
        lastUpdatedText = (TextView) headerLayout.findViewById(R.id.lvhsid1207HeaderLastUpdatedTv);
        arrowImage = (ImageView) headerLayout.findViewById(R.id.lvhsid1207HeaderArrowIv);
        arrowImage.setMinimumWidth(70);
        arrowImage.setMinimumHeight(50);
        progressBar = (ProgressBar) headerLayout.findViewById(R.id.lvhsid1207HeaderProgressBar);

        // The header has to be measured here, before it is attached or laid out, to know how far
        // to push it up.
        measureView(headerLayout);
        headerHeight = headerLayout.getMeasuredHeight();
        // A negative top padding equal to the full height moves the header out of sight; a 60px
        // header gets top padding -60.
        headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
        headerLayout.invalidate();
        // Added as a non-selectable header with no data object, so it takes list position 0, ahead
        // of the adapter rows.
        this.addHeaderView(headerLayout, null, false);
        this.setOnScrollListener(this);

        // Both animations turn the arrow about its own centre and fill after, so it stays turned
        // until the next clearAnimation.
        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(200);
        flipDownAnimation.setFillAfter(true);

        state = STATE_IDLE;
        atTop = false;
    }

    /**
     * Measures a view that has no parent yet. A positive fixed height is used exactly, while a
     * wrap or match height is measured unbounded, which yields the content's natural height.
     */
    private void measureView(View view)
    {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null)
        {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int height = params.height;
        int childHeightSpec;
        if (height > 0)
        {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        else
        {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, childHeightSpec);
    }

    private void notifyRefresh()
    {
        if (refreshListener != null)
        {
            refreshListener.onRefresh();
        }
    }

    /**
     * Call this once the listener's reload is done; it stamps the current time and collapses the
     * header through the done case.
     */
    public void onRefreshComplete()
    {

        state = STATE_DONE;
        lastUpdatedText.setText(context.getString(R.string.last_hsstr07fresh)
                + new Date().toLocaleString());
        updateHeader();
    }

    private void updateHeader()
    {
        // A state of STATE_IDLE also lands in the STATE_DONE case, because both constants are 3.
        switch (state)
        {
            case STATE_RELEASE:
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                lastUpdatedText.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.startAnimation(flipUpAnimation);
                tipsText.setText(context.getString(R.string.smooth_hsstr07fresh));
                break;
            case STATE_PULLING:
                progressBar.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                lastUpdatedText.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.VISIBLE);
                // flipped is set when the drag entered release, so the arrow turns back down only
                // when coming from that state.
                if (flipped)
                {
                    flipped = false;
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(flipDownAnimation);
                    tipsText.setText(context.getString(R.string.hsstr07pull_down_fresh));
                }
                else
                {
                    tipsText.setText(context.getString(R.string.hsstr07pull_down_fresh));
                }
                break;
            case STATE_REFRESHING:
                // Zero top padding pins the header fully in view while the reload runs.
                headerLayout.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.GONE);
                tipsText.setText(context.getString(R.string.freshinghsstr07));
                lastUpdatedText.setVisibility(View.VISIBLE);
                break;
            case STATE_DONE:
                headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                arrowImage.setImageResource(R.drawable.img_hsc1207_arrow);
                tipsText.setText(context.getString(R.string.hsstr07pull_down_fresh));
                lastUpdatedText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Stamps the last-updated label with the current time before handing the adapter to ListView.
     */
    public void setAdapterWithTime(BaseAdapter adapter)
    {
        lastUpdatedText.setText(context.getString(R.string.last_hsstr07fresh)
                + new Date().toLocaleString());
        super.setAdapter(adapter);
    }

    public void setRefreshListener(PullRefreshListener listener)
    {
        refreshListener = listener;
        // Assumes the list starts scrolled to the top, so a pull works before any onScroll call
        // arrives.
        atTop = true;

    }

    public interface PullRefreshListener
    {
        public void onRefresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {
        // Position 0 is the header row, so atTop holds whenever the header or the list top is
        // showing.
        if (firstVisibleItem == 0)
        {
            atTop = true;
        }
        else
        {
            atTop = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // The end of a gesture is handled even off the top, so the next press takes a new start.
        if (atTop || ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
        {
            int y;
            switch (ev.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    if (!touching)
                    {
                        touching = true;
                        startY = (int) ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    y = (int) ev.getY();

                    // If ACTION_DOWN arrived while the list was not at the top, the first move
                    // seen at the top becomes the start point.
                    if (!touching)
                    {
                        touching = true;
                        startY = y;
                    }
                    // While a refresh is running, moves leave the header untouched.
                    if (state != STATE_REFRESHING && touching && state != STATE_DISABLED)
                    {
                        // These checks run in order on the same event, so a state set by one block
                        // is then handled by the blocks below it. For example, going from idle to
                        // pulling also applies the pulling padding at once.
                        if (state == STATE_RELEASE)
                        {
                            // setSelection(0) keeps the list pinned at its first row while the
                            // header is dragged.
                            setSelection(0);
                            if (((y - startY) / 3 < headerHeight) && (y - startY) > 0)
                            {
                                state = STATE_PULLING;
                                updateHeader();
                            }
                            else if (y - startY <= 0)
                            {
                                state = STATE_IDLE;
                                updateHeader();
                            }
                        }
                        if (state == STATE_PULLING)
                        {
                            setSelection(0);
                            // The threshold uses a third of the finger's travel: with a 60px
                            // header, a 150px drag gives 50 and stays pulling, while a 180px drag
                            // gives 60 and reaches release.
                            if ((y - startY) / 3 >= headerHeight)
                            {
                                state = STATE_RELEASE;
                                flipped = true;
                                updateHeader();
                            }
                            else if (y - startY <= 0)
                            {
                                state = STATE_IDLE;
                                updateHeader();
                            }
                        }
                        if (state == STATE_IDLE)
                        {
                            if (y - startY > 0)
                            {
                                state = STATE_PULLING;
                                updateHeader();
                            }
                        }
                        if (state == STATE_PULLING)
                        {
                            // Shows the header by a third of the drag: with a 60px header and a
                            // 90px drag the padding is -30, so half of the header shows.
                            headerLayout.setPadding(0, -1 * headerHeight + (y - startY) / 3, 0, 0);
                        }
                        if (state == STATE_RELEASE)
                        {
                            // Same formula as pulling, but past the threshold the padding turns
                            // positive and pushes the header below its natural top.
                            headerLayout.setPadding(0, (y - startY) / 3 - headerHeight, 0, 0);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Letting go while only pulling falls back to idle, which collapses the header
                    // through the shared done case. Letting go in release starts the refresh, and
                    // updateHeader runs before the listener so the spinner is already showing.
                    if (state != STATE_REFRESHING && state != STATE_DISABLED)
                    {
                        if (state == STATE_PULLING)
                        {
                            state = STATE_IDLE;
                            updateHeader();
                        }
                        if (state == STATE_RELEASE)
                        {
                            state = STATE_REFRESHING;
                            updateHeader();
                            notifyRefresh();
                        }
                    }
                    touching = false;
                    flipped = false;
                    break;
            }
        }
        // The event always goes on to ListView, so normal scrolling and clicks still work.
        return super.onTouchEvent(ev);
    }
}
