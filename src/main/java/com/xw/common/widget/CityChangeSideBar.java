/*
 * A vertical letter index bar for a city list: touching it maps the finger's y position to a
 * letter, shows that letter in a hint TextView and scrolls the ListView to that letter's section.
 * The section lookup goes through a CityListAdapter that must be wrapped in a
 * HeaderViewListAdapter on the list. setListView and setTextView must both be called before the
 * first touch, since the touch handler uses both without null checks. Drawing splits the view
 * height evenly among the letters.
 */
package com.xw.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xw.common.AppResources;

/**
 * 城市切换界面右侧的字母导航条
 *
 */
public class CityChangeSideBar extends View {

    private TextView hintView;
    private ListView listView;
    /**
     * Cached from the list in setListView; the touch handler fetches it again if it was still null
     * then.
     */
    private android.widget.HeaderViewListAdapter adapter = null;

    //索引表相关属性
    private final int sectionCount = 15;
    /**
     * Starts empty; with no letters every touch is consumed without effect and nothing is drawn.
     */
    private char[] letters;
    private int state = 1;
    private int padding = 10;
    private int textSize = 18;

    private Context context;

    public CityChangeSideBar(Context context) {
        super(context);
        this.context = context;
        initLetters();
    }

    public CityChangeSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLetters();
    }

    public CityChangeSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLetters();
    }

    private void initLetters() {
        // 索引字母，初始为空
        letters = new char[]{};
    }

    public void setListView(ListView l) {
        listView = l;
        adapter = (HeaderViewListAdapter) l.getAdapter();
    }

    public void setTextView(TextView h) {
        hintView = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // 没有索引字母时无法计算位置
        if (letters.length == 0) {
            return true;
        }

        //含义：通过事件的y值/itemheight获取索引导航字母在letters数组中的索引
        //getMeasureHeight（）以内容所占高度为依据，不是指这个view的实际高度
        int itemHeight = getMeasuredHeight() / letters.length;

        // Integer division maps y to a slot. Example: measured height 600 and 20 letters give 30
        // px per slot, so y = 95 selects index 3; touches above or below the bar are clamped to
        // the first or last letter.
        int index = (int) event.getY() / itemHeight;

        //不超过索引的顶部letters.length-1 最小是0 too
        if (index >= letters.length) {
            index = letters.length - 1;
        } else if (index < 0) {
            index = 0;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) { //移动到或者点击时
            //从资源文件中获取背景色
            setBackgroundResource(AppResources.color.color_dcdcdc);

            hintView.setVisibility(VISIBLE);

            //显示当前字母，第一项时回到列表顶部
            if (index == 0) {
                // The first slot clears the hint and jumps to the top of the list; the section
                // lookup below still runs for that letter afterwards.
                hintView.setText("");
                hintView.setTextSize(20);
                listView.setSelectionFromTop(0, 0);
            } else {
                hintView.setText(String.valueOf(letters[index]));
                hintView.setTextSize(36);
            }

            if (adapter == null) {
                adapter = (HeaderViewListAdapter) listView.getAdapter();
            }

            if (adapter == null) {
                return true;
            }

            //根据当前字母获取列表中对应的位置
            com.xw.common.adapter.CityListAdapter acadapter = (com.xw.common.adapter.CityListAdapter) adapter.getWrappedAdapter();
            // A return of -1 means no list row starts with this letter, so the list is left where
            // it is.
            int position = acadapter.getPositionForSection(letters[index]);
            if (position == -1) {
                return true;
            }

            listView.setSelection(position);
        } else {
            // Any action other than down or move, including up and cancel, hides the hint.
            hintView.setVisibility(INVISIBLE);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only an up event clears the pressed background set on down and move.
            setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        //索引颜色
        paint.setColor(getResources().getColor(AppResources.color.color_888888));

        // Text size is set in raw pixels, using a larger size on screens denser than 2.
        if (context.getResources().getDisplayMetrics().density <= 2) {
            paint.setTextSize(25); //Pixels
        } else {
            paint.setTextSize(40); //Pixels
        }

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        //获得当前控件的宽度
        float widthCenter = getMeasuredWidth() / 2;
        //计算每一个索引字母的高度
        if (letters.length > 0) {
            // Each letter gets an equal slot; its baseline is drawn at the bottom of the slot,
            // horizontally centered by Align.CENTER.
            float height = getMeasuredHeight() / letters.length;
            for (int i = 0; i < letters.length; i++) {
                if (i == 0 && this.state != 2) {
                    canvas.drawText("", widthCenter, (i + 1) * height, paint);
                }
                canvas.drawText(String.valueOf(letters[i]), widthCenter, (i + 1) * height, paint);
            }
        }
        super.onDraw(canvas);
    }

}
