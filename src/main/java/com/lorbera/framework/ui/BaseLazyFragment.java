/*
 * Base for fragments that defer work until the user actually sees them. onCreateView builds a
 * wrapped layout with a title bar, and onViewCreated binds views and runs initViewsAndEvents.
 * After that, onResume, onPause, setUserVisibleHint and onHiddenChanged all route through
 * isVisibleNow and dispatchVisible, which share the isFirstVisibleDone flag. The fragment stays on
 * EventBus from onCreate to onDestroy.
 */
package com.lorbera.framework.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.lorbera.framework.R;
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
 * 懒加载 Fragment 基类。
 * 视图创建后立即调用 initViewsAndEvents()；fragment 第一次真正对用户可见（已 resume、userVisibleHint 为 true、
 * 没有被 hide）时调用 onFirstUserVisible()，之后每次重新可见调用 onUserVisible()，不可见时调用 onUserInvisible()。
 * 可见性的变化来自 onResume/onPause 和 setUserVisibleHint（ViewPager）；show/hide 只会触发还没发生的第一次可见。
 */
public abstract class BaseLazyFragment extends Fragment {

    protected String TAG_LOG = null;
    protected Context mContext = null;
    protected Activity mActivity = null;
    public DialogUtil mDialog;
    public CustomToast mToast;
    public TitleBarView mTitleBarView;

    private View mRootView;
    private Unbinder mUnbinder;
    /**
     * Never reset, so onFirstUserVisible runs at most once per fragment instance, even when the
     * view is destroyed and rebuilt.
     */
    private boolean isFirstVisibleDone = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG_LOG = getClass().getSimpleName();
        // Uses the context saved in onAttach, which the fragment lifecycle runs before onCreate.
        mDialog = new DialogUtil(mContext);
        mToast = new CustomToast(mContext);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If this returns no view, mRootView is never set, isVisibleNow stays false, and none of
        // the visibility callbacks run.
        if (getContentViewLayoutID() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // 布局放在一个竖向 LinearLayout 里，上方是标题栏（布局自带 id 为 titlebar 的 TitleBarView 时用布局的）
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBarView titleBar = new TitleBarView(mContext);
        titleBar.setId(R.id.titlebar);
        titleBar.setVisibility(View.GONE);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflating against root without attaching gives the content layout params from the
        // LinearLayout.
        View content = inflater.inflate(getContentViewLayoutID(), root, false);
        View own = content.findViewById(R.id.titlebar);
        if (own instanceof TitleBarView) {
            root.removeView(titleBar);
            mTitleBarView = (TitleBarView) own;
        } else {
            mTitleBarView = titleBar;
        }
        root.addView(content);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mRootView is the view that $ searches and that isVisibleNow requires.
        mRootView = view;
        mUnbinder = ButterKnife.bind(this, view);
        initViewsAndEvents();
    }

    protected abstract int getContentViewLayoutID();

    protected abstract void initViewsAndEvents();

    /**
     * 第一次对用户可见（只调用一次）
     */
    protected abstract void onFirstUserVisible();

    /**
     * 第一次之后每次重新对用户可见
     */
    protected abstract void onUserVisible();

    /**
     * 对用户不可见（第一次可见之后）
     */
    protected abstract void onUserInvisible();

    protected void onEventComming(EventCenter eventCenter) {
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            onEventComming(eventCenter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mToast.onResume();
        // The first resume that finds the fragment visible triggers onFirstUserVisible. Each later
        // one triggers onUserVisible, for example when returning from another activity.
        if (isVisibleNow()) {
            dispatchVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mToast.onPause();
        // A fragment that is hidden or sits on another ViewPager page gets no onUserInvisible
        // here, as it already counts as invisible.
        if (isFirstVisibleDone && isVisibleNow()) {
            onUserInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Read before super changes it, so the check below sees only a real change; a repeated
        // setUserVisibleHint(true) dispatches nothing.
        boolean wasVisible = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        // 还没 resume 时由 onResume 处理
        if (!isResumed() || isHidden() || wasVisible == isVisibleToUser) {
            return;
        }
        if (isVisibleToUser) {
            dispatchVisible();
        } else if (isFirstVisibleDone) {
            onUserInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // For example, take a fragment added hidden: onResume skipped it because isHidden() was
        // true, so showing it now gives onFirstUserVisible. Later shows give nothing here.
        if (!hidden && !isFirstVisibleDone && isResumed() && getUserVisibleHint()) {
            dispatchVisible();
        }
    }

    private boolean isVisibleNow() {
        return mRootView != null && getUserVisibleHint() && !isHidden();
    }

    private void dispatchVisible() {
        if (!isFirstVisibleDone) {
            isFirstVisibleDone = true;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    /**
     * 显示标题栏（带返回按钮，点击调用所在 Activity 的 onBackPressed）
     */
    protected void initTitleBar(String title) {
        if (mTitleBarView == null) {
            return;
        }
        mTitleBarView.setVisibility(View.VISIBLE);
        mTitleBarView.setTitleText(title);
        mTitleBarView.setBackVisibility(View.VISIBLE);
    }

    public <T extends View> T $(int viewId) {
        // Works only after onViewCreated; before that mRootView is null and this throws
        // NullPointerException.
        return (T) mRootView.findViewById(viewId);
    }

    public <T extends View> T $(int viewId, View.OnClickListener clickListener) {
        T view = (T) mRootView.findViewById(viewId);
        view.setOnClickListener(clickListener);
        return view;
    }

    public <T extends View> T $(View layout, int viewId) {
        return (T) layout.findViewById(viewId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            // Cleared so that a rebuilt view gets a fresh binding and a second onDestroyView does
            // not unbind twice.
            mUnbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered only here, so events can arrive after onDestroyView while no view exists;
        // onEventComming must allow for that.
        EventBus.getDefault().unregister(this);
        mDialog.closeDialog();
        HttpComponent.cancel(this);
    }
}
