/*
 * Hosts two message-list fragments in a swipeable pager with a tab strip, a title bar with back
 * and edit buttons, and a transparent status bar. onCreate binds the views and adjusts the status
 * bar, then init builds the fragment list, attaches adapter and tabs, and opens the page given by
 * the "position" extra. The activity talks to the fragments only through their static mHandler
 * fields: message 0 when the edit button is tapped and message 1 while the pager scrolls. The edit
 * button is exposed as a public static field, so other classes can reach it.
 */
package com.zalremex.app.ui;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalremex.app.R;
import com.zalremex.app.adapter.MyFragmentPagerAdapter;
import com.zalremex.app.fragment.HistoricalNewsFrag;
import com.zalremex.app.fragment.RecentNewsFrag;
import com.zalremex.app.utils.PublicMethodsUtils;
import com.zalremex.app.views.PagerSlidingTabStrip;
import com.zalremex.app.views.SlideViewPager;

import java.util.ArrayList;
import java.util.List;

public class MessageUI2 extends FragmentActivity {

    private static final String TAG = "MessageUI";
    private PagerSlidingTabStrip pst_vip_myorder_tab;
    private SlideViewPager vp_mycircle_square_viewpager;
    private List<Fragment> data = new ArrayList<>();
    /**
     * Static and reassigned in each onCreate, so it always refers to the button of the most
     * recently created instance.
     */
    public static TextView title_btn_rl_btn;
    private TextView title_one;
    private ImageView back;
    /**
     * Passed to the adapter alongside data; entry i labels page i.
     */
    private final String[] tabNames = {"最近消息", "历史消息"};
    private MyFragmentPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message2);
        pst_vip_myorder_tab = (PagerSlidingTabStrip) findViewById(R.id.pst_vip_myorder_tab);
        vp_mycircle_square_viewpager = (SlideViewPager) findViewById(R.id.vp_mycircle_square_viewpager);
        title_btn_rl_btn = (TextView) findViewById(R.id.title_btn_rl_btn);
        title_btn_rl_btn.setVisibility(View.VISIBLE);
        title_btn_rl_btn.setText("编辑");
        title_one = (TextView) findViewById(R.id.title_one);
        title_one.setText("消息中心");
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // setStatusBar sets the layout flags and a transparent colour first;
        // setStatusBarUpperAPI21 then adjusts window flags and the content child, so the layout
        // extends under the status bar.
        setStatusBar();
        setStatusBarUpperAPI21();
        init();
    }

    /**
     * The order of additions fixes the page indexes: HistoricalNewsFrag is page 0 and
     * RecentNewsFrag is page 1, which the "position" extra and the scroll listener both depend on.
     */
    protected void init() {
        HistoricalNewsFrag frag = new HistoricalNewsFrag();
        data.add(frag);
        RecentNewsFrag frag1 = new RecentNewsFrag();
        data.add(frag1);
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), data, tabNames);
        vp_mycircle_square_viewpager.setAdapter(adapter);
        pst_vip_myorder_tab.setViewPager(vp_mycircle_square_viewpager);
        PublicMethodsUtils util = new PublicMethodsUtils();
        // Applies the shared tab-strip styling after the strip is bound to the pager.
        util.setTabsValue(pst_vip_myorder_tab, this);
        //设置item
        vp_mycircle_square_viewpager.setCurrentItem(getIntent().getIntExtra("position", 0));


        // Sends message 0 to whichever fragment the adapter reports as current; anything other
        // than a HistoricalNewsFrag goes to RecentNewsFrag.
        title_btn_rl_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter.getCurrentFragment() instanceof HistoricalNewsFrag) {
                    HistoricalNewsFrag.mHandler.sendEmptyMessage(0);
                } else {
                    RecentNewsFrag.mHandler.sendEmptyMessage(0);
                }
            }
        });

        // Registered on the tab strip, not on the pager itself.
        pst_vip_myorder_tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly during a drag, so message 1 may be sent many
                // times per swipe; position is the left-hand page, so dragging between pages 0 and
                // 1 reports 0 and signals HistoricalNewsFrag.
                if (position == 0) {
                    HistoricalNewsFrag.mHandler.sendEmptyMessage(1);
                } else {
                    RecentNewsFrag.mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Lets the window draw the status-bar background and stops the first content child from
     * fitting system windows. Only the clearFlags call is version-checked.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setStatusBarUpperAPI21() {
        Window window = getWindow();


        //clear FLAG_TRANSLUCENT_STATUS flag:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
        // The first child of the content frame is the inflated layout root; the null check covers
        // an empty content view.
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }
    }


    /**
     * 设置通知栏状态
     */
    protected void setStatusBar() {
        // On API 21+, content is laid out under a transparent status bar. On API 19–20, the
        // translucent-status flag is OR-ed into the window attributes instead. Below API 19,
        // nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
    }

}
