/*
 * Draws a day's schedule as a horizontal bar. setSchedule stores the span list and asks for a
 * redraw. onDraw paints the grey background, then each span scaled from seconds to the view's
 * width.
 */
package com.talneto.design;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talneto.entity.json.VideoPlanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One day's 24 hours as a bar: grey, with the record spans of the day's schedule filled green
 * (red where motion records).
 */
public class VideoPlanTimeView extends View {
    private static final int DAY_SECONDS = 24 * 3600;
    private final Paint paint = new Paint();
    private List<VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean> schedule = new ArrayList<>();

    public VideoPlanTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSchedule(List<VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean> schedule) {
        // A null list becomes an empty one, so onDraw can loop without a null check.
        this.schedule = schedule == null ? new ArrayList<VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean>() : schedule;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        for (VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean span : schedule) {
            // Spans are painted in list order, so a later span covers an earlier one where they
            // overlap.
            paint.setColor(span.Ena_motion == 1 ? Color.RED : Color.GREEN);
            // Seconds map linearly to x: with width 480, a span from 21600 to 43200 runs from x
            // 120 to x 240.
            canvas.drawRect((float) getWidth() * span.Start_time / DAY_SECONDS, 0,
                    (float) getWidth() * span.End_time / DAY_SECONDS, getHeight(), paint);
        }
    }
}
