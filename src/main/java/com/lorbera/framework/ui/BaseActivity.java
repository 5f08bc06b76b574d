/*
 * Base for the app's activities. onCreate registers the page with MyActivityManager and EventBus,
 * creates its dialog and toast helpers, then builds the layout inside a wrapper that carries a
 * title bar; onDestroy undoes all of this. Subclasses supply the layout and set-up hooks, and they
 * react to EventBus events through onEventComming after the base has handled the close events. The
 * mToast helper follows onResume and onPause.
 */
package com.lorbera.framework.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.MyActivityManager;
import com.lorbera.framework.R;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.ui.widgets.CustomToast;
import com.lorbera.framework.ui.widgets.TitleBarView;
import com.lorbera.framework.utils.DialogUtil;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 页面基类。
 * onCreate 的顺序：getBundleExtras(有 extras 时) → 布局 getContentViewLayoutID()(为 0 时不设置) → initViewsAndEvents()。
 * 标题栏：布局里有 id 为 titlebar 的 TitleBarView 时直接使用它；否则在布局上方放一个 TitleBarView(id titlebar)，
 * 调用 initTitleBar* 之前它是隐藏的。
 * 每个页面都注册在 EventBus 上，收到 EventCenter 时调用 onEventComming。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Simple class name of the running subclass, set in onCreate.
     */
    protected String TAG_LOG = null;
    protected Context mContext = null;
    protected Activity mActivity = null;
    /**
     * Bound to the main looper; all of its pending posts are removed in onDestroy.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    public DialogUtil mDialog;
    public CustomToast mToast;
    /**
     * The title bar in use, set in wrapWithTitleBar. It stays null when the layout id is 0, and
     * every initTitleBar variant then does nothing.
     */
    public TitleBarView mTitleBarView;
    /**
     * 为 true 时 initTitleBar 让状态栏透明，标题栏加上状态栏高度的上边距
     */
    protected boolean needSetStatusBar = false;

    /**
     * Null when no layout was set, hence the null check in onDestroy.
     */
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        TAG_LOG = getClass().getSimpleName();
        MyActivityManager.getInstance().addActivity(this);
        // Registered here and unregistered in onDestroy, so events are delivered for the whole
        // life of the activity, even while it is paused.
        EventBus.getDefault().register(this);
        mDialog = new DialogUtil(this);
        mToast = new CustomToast(this);

        // Runs before the layout is set, so extras are available to getContentViewLayoutID and
        // initViewsAndEvents. Without extras the hook is never called and fields keep their
        // defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }
        if (getContentViewLayoutID() != 0) {
            setContentView(wrapWithTitleBar(getContentViewLayoutID()));
            // Binding follows setContentView because it looks up views in the content just set.
            mUnbinder = ButterKnife.bind(this);
        }
        // Called even when no layout was set.
        initViewsAndEvents();
    }

    /**
     * 布局放在一个竖向 LinearLayout 里，上方是标题栏（布局自带 TitleBarView 时用布局的）
     */
    private View wrapWithTitleBar(int layoutId) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBarView titleBar = new TitleBarView(this);
        titleBar.setId(R.id.titlebar);
        titleBar.setVisibility(View.GONE);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflating against root without attaching gives the content layout params from the
        // LinearLayout, so its width and height attributes take effect.
        View content = getLayoutInflater().inflate(layoutId, root, false);
        View own = content.findViewById(R.id.titlebar);
        if (own instanceof TitleBarView) {
            // The layout's own title bar takes over and the generated one is discarded, so only
            // one view with id titlebar exists.
            root.removeView(titleBar);
            mTitleBarView = (TitleBarView) own;
        } else {
            mTitleBarView = titleBar;
        }
        root.addView(content);
        return root;
    }

    /**
     * 布局文件 id，返回 0 时基类不设置布局
     */
    protected abstract int getContentViewLayoutID();

    /**
     * 启动参数（只在 Intent 带 extras 时调用）
     */
    protected abstract void getBundleExtras(Bundle extras);

    protected abstract void initViewsAndEvents();

    /**
     * 收到 EventBus 上的 EventCenter 事件
     */
    protected void onEventComming(EventCenter eventCenter) {
    }

    /**
     * 是否是主页面；主页面在"回到主页面"事件时不关闭
     */
    protected boolean isMainPage() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter == null) {
            return;
        }
        // Both close codes finish any page that receives them. Back-to-main finishes every page
        // except those whose isMainPage returns true.
        switch (eventCenter.getEventCode()) {
            case BaseEventConstants.EVENTCODE_CLOSE_ALL_ACTIVITY:
            case BaseEventConstants.EVENTCODE_SERVER_POWER_DOWN:
                finish();
                break;
            case BaseEventConstants.EVENTCODE_BACK_TO_MAIN:
                if (!isMainPage()) {
                    finish();
                }
                break;
            default:
                break;
        }
        // Subclasses get every event, including those that have just called finish().
        onEventComming(eventCenter);
    }

    public Context getContext() {
        return this;
    }

    public <T extends View> T $(int viewId) {
        return (T) findViewById(viewId);
    }

    /**
     * Throws NullPointerException when the id is not found, since the listener is set without a
     * check.
     */
    public <T extends View> T $(int viewId, View.OnClickListener clickListener) {
        T view = (T) findViewById(viewId);
        view.setOnClickListener(clickListener);
        return view;
    }

    public <T extends View> T $(View layout, int viewId) {
        return (T) layout.findViewById(viewId);
    }

    public <T extends View> T $(View layout, int viewId, View.OnClickListener clickListener) {
        T view = (T) layout.findViewById(viewId);
        view.setOnClickListener(clickListener);
        return view;
    }

    /**
     * 显示标题栏
     *
     * @param title    标题，null 时不显示文字
     * @param showBack 是否显示返回按钮（点击调用 onBackPressed）
     */
    protected void initTitleBar(String title, boolean showBack) {
        // Returns early when no layout was set, as no title bar exists then.
        if (mTitleBarView == null) {
            return;
        }
        mTitleBarView.setVisibility(View.VISIBLE);
        mTitleBarView.setTitleText(title);
        mTitleBarView.setBackVisibility(showBack ? View.VISIBLE : View.GONE);
        if (needSetStatusBar) {
            ImmersionBar.with(this).transparentStatusBar().titleBar(mTitleBarView).init();
        }
    }

    protected void initTitleBar(int titleResId, boolean showBack) {
        initTitleBar(getString(titleResId), showBack);
    }

    /**
     * 透明背景、无分割线的标题栏
     */
    protected void initTitleBarTransparent(String title, boolean showBack) {
        initTitleBar(title, showBack);
        // Background and divider are changed after initTitleBar, so they override the bar's
        // defaults.
        if (mTitleBarView != null) {
            mTitleBarView.setBackgroundColor(Color.TRANSPARENT);
            mTitleBarView.setDivingLineVisibility(View.GONE);
        }
    }

    /**
     * 透明背景、白色标题和返回按钮的标题栏
     */
    protected void initTitleBarTransparentWhite(String title, boolean showBack) {
        initTitleBarTransparent(title, showBack);
        if (mTitleBarView != null) {
            mTitleBarView.setTitleColor(Color.WHITE);
            mTitleBarView.setBackImageView(R.drawable.framework_ic_title_back_white);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mToast.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mToast.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        MyActivityManager.getInstance().removeActivity(this);
        // A null token matches every pending post, so queued work cannot run after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        mDialog.closeDialog();
        HttpComponent.cancel(this);
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }
}
