/*
 * Builds the shell screen's view tree: a pager of large promo buttons with indicator dots and a
 * close button, beside or above a 2x2 grid of small promo buttons, the two halves sharing the
 * screen equally. initView must run first, because it stores the activity and creates smallViews,
 * and its call to CreateBigShell sets the adapter and handler that OnInstall, OnPause and OnResume
 * use. A promo click either enters the game or, for a package that is not installed, logs the
 * click on a worker thread and opens a browser or a Play Store page. mListViews is shared by the
 * pager adapter, the auto-advance handler, the page click handlers and OnInstall.
 */
package com.games.gp.sdks.shell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.SDKDrawableUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;

import java.util.ArrayList;
import java.util.List;

public class ShellAdapter {
    
    /**
     * Null until initView stores it; every builder, OnClick and Refresh use it as the Context.
     */
    private Activity act = null;

    /**
     * Holds the rows of the small grid; initView creates it and Refresh empties and refills it in
     * place.
     */
    private LinearLayout smallViews = null;
    /**
     * One ImageButton per big shell item, tagged with its ShellItem; list indices are the pager
     * positions, so removing an entry shifts every later page down by one.
     */
    private List<View> mListViews = new ArrayList<>();
    private PagerAdapter adapter = null;
    private Handler handler = null;

    /**
     * isHorizontal is true in landscape. The weight of 1 then applies to width (width 0), otherwise to
     * height, so the big area and the small grid split the parent equally.
     */
    private RelativeLayout CreateBigShell(boolean isHorizontal) {
        RelativeLayout layout = new RelativeLayout(act);
        LinearLayout.LayoutParams param = null;
        if (isHorizontal) {
            param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        }
        param.weight = 1;
        layout.setLayoutParams(param);

        ViewPager mViewPager = new ViewPager(act);
        final List<ShellItem> allBigShells = ShellManager.GetAllBigShells(act);
        // The pager fills the RelativeLayout, and the dot row below is added after it so the dots
        // are drawn on top of the pages.
        mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(mViewPager);

        final List<ImageView> points = new ArrayList<ImageView>();
        LinearLayout pointLayout = new LinearLayout(act);
        pointLayout.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout.LayoutParams pointParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dot row sits centred at the bottom of the big area, 30 px above its edge.
        pointParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pointParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pointParam.setMargins(0, 0, 0, 30);

        pointLayout.setLayoutParams(pointParam);
        layout.addView(pointLayout);

        SDKDrawableUtil sdkDrawableUtil = SDKDrawableUtil.getInstance(act);
        final Drawable pointNormalDrawable = sdkDrawableUtil.getDrawable("assets/adImg/ad_heidian.png");
        final Drawable pointSelectDrawble = sdkDrawableUtil.getDrawable("assets/adImg/ad_baidian.png");

        // Serves pages straight from mListViews; each page view is its own key object, which is
        // why isViewFromObject compares by identity.
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mListViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // A page that OnInstall removed is dropped; a later page moves to its new index.
                int index = mListViews.indexOf(object);
                return index < 0 ? POSITION_NONE : index;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(mListViews.get(position), 0);
                return mListViews.get(position);
            }
        };

        // auto-advances the pager every 4 seconds
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (mViewPager != null && mListViews.size() > 0) {
                            // Wraps by modulo, e.g. with 3 pages the pager goes from page 2 to
                            // (2+1)%3 = 0; the size check keeps the modulo from dividing by zero.
                            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mListViews.size());
                        }
                        break;
                }
            }
        };

        // Only the first tick is scheduled here. Later ticks come from onPageSelected, so the
        // carousel keeps moving only because every page change re-arms it. OnPause stops it and
        // OnResume re-arms it.
        handler.sendEmptyMessageDelayed(1, 4000);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Marks only the dot at the new position as selected and all others as normal.
                for(int i = 0; i < points.size(); i++) {
                    if(i == position){
                        points.get(i).setImageDrawable(pointSelectDrawble);
                    } else {
                        points.get(i).setImageDrawable(pointNormalDrawable);
                    }
                    // Removing before sending keeps at most one tick pending, even though these
                    // two calls repeat once per dot.
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 4000);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // Each big item yields one page and one dot, in the same order, so dot i matches page i in
        // onPageSelected.
        for (int i = 0; i < allBigShells.size(); i++) {
            final ShellItem item = allBigShells.get(i);

            ImageButton imgBtn = new ImageButton(act);
            imgBtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            Bitmap bp = ShellManager.GetDrawable(act, item);

            imgBtn.setBackground(new BitmapDrawable(bp));
            imgBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    OnClick(item);
                    // After a click the pager also moves one page ahead, wrapping the same way the
                    // timer does.
                    if (mListViews.size() > 0) {
                        mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mListViews.size());
                    }
                }
            });

            mListViews.add(imgBtn);
            // The tag lets OnInstall find the page whose package has just been installed.
            imgBtn.setTag(item);


            //指示器
            ImageView imgPoint = new ImageView(act);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            p.setMargins(5, 5, 5, 5 );
            imgPoint.setLayoutParams(p);
            // Every dot starts with the normal drawable; only onPageSelected switches one to the
            // selected drawable.
            imgPoint.setImageDrawable(pointNormalDrawable);
            points.add(imgPoint);
            pointLayout.addView(imgPoint);

        }
        
        // The adapter is attached after mListViews is filled, so the pager's first count already
        // includes every page.
        mViewPager.setAdapter(adapter);
        
        return layout;
    }

    /**
     * Fills smallViews with exactly 4 buttons in 2 rows of 2. With fewer items they repeat by
     * modulo, e.g. 3 items give items 0, 1, 2, 0, and with none it adds no button. Refresh calls
     * this only when the list is non-empty.
     */
    private void CreateSmallShell() {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The same params object is shared by all four buttons, so each takes an equal half of its
        // row's width.
        param.weight = 1;

        LinearLayout layout = null;

        List<ShellItem> allSmallShells = ShellManager.GetAllSmallShells(act);
        // The size check also guards the modulo below against an empty list.
        for (int i = 0; i < 4 && allSmallShells.size() > 0; i++) {
            ShellItem item = allSmallShells.get(i % allSmallShells.size());

            // Even indices open a new row, so buttons 0 and 1 fill the first row and 2 and 3 the
            // second; each row gets half the grid's height through weight 1.
            if (i % 2 == 0) {
                layout = new LinearLayout(act);

                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0);
                layoutParam.weight = 1;

                layout.setLayoutParams(layoutParam);

                layout.setOrientation(LinearLayout.HORIZONTAL);
                smallViews.addView(layout);
            }

            ImageButton imgBtn = new ImageButton(act);
            imgBtn.setLayoutParams(param);
            layout.addView(imgBtn);

            // Only the second button of the first row pulses, scaling between 100% and 110% around
            // its centre, 280 ms each way, without end.
            if(i == 1){
                ScaleAnimation scaleAnimation = new ScaleAnimation(1f,1.1f,1f,1.1f,
                        Animation.RELATIVE_TO_SELF,0.5f,
                        Animation.RELATIVE_TO_SELF,0.5f);

                scaleAnimation.setRepeatMode(Animation.REVERSE);
                scaleAnimation.setRepeatCount(Animation.INFINITE);

                scaleAnimation.setDuration(280);

                imgBtn.setAnimation(scaleAnimation);
            }
            
            Bitmap bp = ShellManager.GetDrawable(act, item);
            imgBtn.setBackground(new BitmapDrawable(bp));
            imgBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Small buttons only report the click; unlike the big pages they do not
                    // advance anything.
                    OnClick(item);
                }
            });
        }
    }

    private void OnClick(final ShellItem item) {
        if(item != null){
            String pNameOrUrl = item.getPgName();
            // An installed package or an empty target sends the player straight into the game, and
            // then nothing is logged, opened or counted.
            if(Tools.isInstall(act, item.getPgName()) || TextUtils.isEmpty(pNameOrUrl)){
                ShellManager.entryGame(act);
            }else{
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        // The logged name drops everything from the first '&' on, e.g. "a.b&x=1"
                        // is reported as "a.b".
                        String pName = item.getPgName();
                        if (pName.contains("&")) {
                            int index = pName.indexOf("&");
                            pName = pName.substring(0, index);
                        }

                        // The request runs off the UI thread, and its result is only written to
                        // the log.
                        String ResultStr = ADNet.getInstance().SendAdResult("shell_click", PushType.Null, 0, pName);
                        Logger.i("send shell_click log result : " + ResultStr);
                    }
                }).start();

                // The target is chosen by prefix: "http" and "www" open a browser, using different
                // contexts, and anything else is treated as a package id for a Play Store details
                // page.
                if(pNameOrUrl.startsWith("http")) {
                    Tools.callWebBrowser(Global.gameContext, pNameOrUrl);
                } else if(pNameOrUrl.startsWith("www")){
                    Tools.callWebBrowser(AdSDKApi.GetContext(), pNameOrUrl);
                } else {
                    Uri uri = Uri.parse("market://details?id=" + pNameOrUrl);
                    Tools.startIntent(Global.gameContext, uri, "com.android.vending");
                }

                // Counts one more ignore for this item; only a small item rebuilds the grid at
                // once, while big pages are left as they are.
                item.addIgnoreTime();
                if(!item.isBigImg()){
                    Refresh();
                }
            }
        }
    }

    /**
     * Rebuilds the small grid from a fresh list; when that list is empty the old buttons stay,
     * since CreateSmallShell would add none.
     */
    private void Refresh() {
        List<ShellItem> allSmallShells = ShellManager.GetAllSmallShells(act);
        if(allSmallShells.size() != 0){
            smallViews.removeAllViews();
            CreateSmallShell();
            smallViews.requestLayout();
        }
    }

    /**
     * Rebuilds the small grid, then removes at most one big page whose package is now installed.
     * The loop stops at the first match because removing shifts later indices, and
     * notifyDataSetChanged makes the pager ask getItemPosition again.
     */
    public void OnInstall() {
        Refresh();
        for(int i = 0; i < mListViews.size(); i++) {
            ShellItem item = (ShellItem) mListViews.get(i).getTag();
            if(item != null && !TextUtils.isEmpty(item.getPgName()) && Tools.isInstall(act, item.getPgName())){
                mListViews.remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Stops the carousel's timer while the shell screen is paused. OnResume starts it again.
     */
    public void OnPause() {
        handler.removeMessages(1);
    }

    /**
     * Removing first keeps a single pending tick, so a resume without a matching pause does not
     * make the carousel advance twice per period.
     */
    public void OnResume() {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 4000);
    }

    /**
     * Stores the activity, treats the screen as landscape only when width exceeds height (a square
     * screen counts as portrait), and returns a root holding the big area and the small grid at
     * weight 1 each.
     */
    public View initView(Activity act) {
        this.act = act;
        WindowManager wm = (WindowManager) this.act.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int sw = dm.widthPixels;
        int sh = dm.heightPixels;

        // The same flag sets the row's orientation and the zero-sized axis of both halves, so they
        // must agree.
        boolean isHorizontal = sw > sh;


        RelativeLayout root = new RelativeLayout(this.act);

        FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(frameParam);

        LinearLayout linLayout = new LinearLayout(this.act);
        linLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));


        if (isHorizontal) {
            linLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            linLayout.setOrientation(LinearLayout.VERTICAL);
        }

        root.addView(linLayout);

        RelativeLayout bigLayout = CreateBigShell(isHorizontal);
        smallViews = new LinearLayout(this.act);

        LinearLayout.LayoutParams param = null;
        if (isHorizontal) {
            param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        param.weight = 1;
        smallViews.setOrientation(LinearLayout.VERTICAL);
        smallViews.setLayoutParams(param);

        // Close button at the big area's top right, 20 px inset; it enters the game directly,
        // without logging or counting anything.
        ImageButton imgBtn = new ImageButton(this.act);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShellManager.entryGame(act);
            }
        });

        RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParam.setMargins(20, 20, 20, 20);

        closeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgBtn.setLayoutParams(closeParam);

        imgBtn.setBackgroundDrawable(SDKDrawableUtil.getInstance(act).getDrawable("assets/ad/shell_close.png"));
        bigLayout.addView(imgBtn);
        
        // The big area is added first in both orientations, so it is on the left in landscape and
        // on top in portrait.
        if (isHorizontal) {
            linLayout.addView(bigLayout);
            linLayout.addView(smallViews);
        } else {
            linLayout.addView(bigLayout);
            linLayout.addView(smallViews);
        }

        // The grid is filled last, after smallViews is attached to the row; after this, only
        // Refresh fills it again.
        CreateSmallShell();
        
        return root;
    }
}
