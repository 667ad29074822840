/*
 * Shows which page of a set is current and rebuilds its children on every showPages call. Four or
 * fewer pages get one dot image each, with the current one bright. More pages get a single text
 * label instead. The page fields are written by showPages and by the setters, but only showPages
 * changes what is drawn.
 */
package com.GalroTec.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xvrview.R;

public class HsCamPageIndicatorView extends LinearLayout
{
    int pageTotal = 1;
    int currentPage = 0;

    public HsCamPageIndicatorView(Context context)
    {
        super(context);
    }

    public HsCamPageIndicatorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void showPages(int current, int count)
    {
        this.pageTotal = count;
        this.currentPage = current;
        this.removeAllViews();
        // Five or more pages switch to text; current is zero-based, so current 2 with count 7
        // shows "3/7".
        if (count > 4)
        {
            TextView totalPageTV = new TextView(this.getContext());
            totalPageTV.setTextSize(15);
            String text = (current + 1) + "/" + count;
            totalPageTV.setText(text);
            totalPageTV.setTextColor(this.getResources().getColor(R.color.front_hsc1207black));
            this.addView(totalPageTV);
        }
        else
        {
            // Each dot is a square sized by the indicator-width dimension, with the spacing
            // dimension as its margin on all four sides; a count of zero or less adds no children.
            for (int i = 0; i < count; i++)
            {
                ImageView indicatorIV = new ImageView(this.getContext());
                int width = (int) getResources().getDimension(R.dimen.hsd07indicator_width);
                int margin = (int) getResources().getDimension(R.dimen.hsd07gallery_spacing);
                LinearLayout.LayoutParams lp = new LayoutParams(width, width);
                lp.leftMargin = margin;
                lp.rightMargin = margin;
                lp.topMargin = margin;
                lp.bottomMargin = margin;
                indicatorIV.setLayoutParams(lp);
                if (current == i)
                {
                    indicatorIV.setImageResource(R.drawable.img_hsc1207_liveview_skate_bright);
                }
                else
                {
                    indicatorIV.setImageResource(R.drawable.img_hsc1207_liveview_skate_dark);
                }
                this.addView(indicatorIV);
            }
        }
    }

    public HsCamPageIndicatorView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Only this constructor draws a default of four dots with the first one lit; the other
        // constructors start empty until showPages is called.
        showPages(0, 4);
    }

    public int getCurrentPage()
    {
        return currentPage;
    }

    public int getPageTotal()
    {
        return pageTotal;
    }

    /**
     * These setters only store the value and never redraw; call showPages to change what is drawn.
     */
    public void setCurrentPage(int currentPage)
    {
        this.currentPage = currentPage;
    }

    public void setPageTotal(int pageTotal)
    {
        this.pageTotal = pageTotal;
    }
}
