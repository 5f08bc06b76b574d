/*
 * Shows one news article and everything around it: the detail loads by id from the intent, and its
 * HTML body is cleaned with Jsoup before it goes into a WebView. Two scripts are appended to the
 * body, one for tapping images and one for font size. An optional video player, a recommended-news
 * list and a paged comment list fill the rest of the screen. Comments have three levels that share
 * one bottom edit bar, and adapter callbacks route taps into like, delete and reply requests.
 * newsDetailModel stays null until the detail request succeeds. The like state held at load time
 * is compared on back to return a like delta to callers that asked for a result.
 */
package com.lorbera.news.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.FlowLayout;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.SoftKeyBoardListener;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.framework.utils.TLog;
import com.lorbera.framework.utils.WebViewKydClickUtil;
import com.lorbera.news.R;
import com.lorbera.news.api.ApiNews;
import com.lorbera.news.model.CommonFirstModal;
import com.lorbera.news.model.CommonSecondModal;
import com.lorbera.news.model.InsertModel;
import com.lorbera.news.model.NewsCommentModel;
import com.lorbera.news.model.NewsCommentTotalModel;
import com.lorbera.news.model.NewsDetailModel;
import com.lorbera.news.model.NewsModel;
import com.lorbera.news.model.TagNewsModel;
import com.lorbera.news.ui.adapter.CommonAdapter;
import com.lorbera.user.UserPreferences;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.iwf.photopicker.PhotoPagerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Fields such as mContext, mDialog, mToast and TAG_LOG, and the $() view lookup, are not declared
 * here, so they come from BaseActivity; getBundleExtras, getContentViewLayoutID and
 * initViewsAndEvents are its hooks.
 */
public class NewsDetailActivity extends BaseActivity {
    /**
     * Callers pass this code to startActivityForResult and match it when onBackPressed returns the
     * position and like delta.
     */
    public static final int REQUEST_CODE_NEWS_DETAIL = 2000;
    private String newsId;
    private MultiStateView multiStateView;
    private RelativeLayout rl_top_container;
    private JzvdStd jzvdStd;

    private TextView title_text;
    private ImageView iv_common_back, iv_menu;

    private View rootView;
    private RecyclerView mRecyclerview;
    private SmartRefreshLayout mSmartRefresh;
    private WebView mWebView;

    private ImageView im_close_comm;
    private EditText et_comment;
    private TextView tv_comment_number;
    private TextView tv_title;
    private TextView tv_from;
    private LinearLayout ll_from;
    private TextView tv_type;
    private FlowLayout ll_tag_view;
    private LinearLayout ll_original;

    private TextView tv_publish_time;
    private TextView tv_comment_count;
    private LinearLayout ll_recommend_view;
    private LinearLayout ll_news_view;

    private LinearLayout ll_bottom_menu, ll_bottom_comment_edit;
    private ImageView iv_collection, iv_praise;
    private LinearLayout ll_publish_comment;
    private LinearLayout ll_not_comment;

    private TextView tv_talk_title;
    /**
     * 是否从收藏列表进入的详情页面
     */
    private boolean isFromCollected;

    private CommonAdapter mAdapter;
    private NewsDetailModel newsDetailModel;
    /**
     * A result arriving with this request code is read in onActivityResult for a "totalCount"
     * extra.
     */
    private int REQUEST_CODE_COMMENT = 100;
    /**
     * Prefix of the share link; initViewsAndEvents builds it and sharePlatform appends the news id
     * to it.
     */
    private String shareAddress;
    private SoftKeyBoardListener softKeyBoardListener;
    /**
     * List position of the clicked item in the caller, sent back unchanged in the result so the
     * caller can update that row; it defaults to 0 when startActivity(Context, String) opens the
     * page.
     */
    private int position;

    /**
     * 评论点赞防止重复发送 标示！
     */
    private boolean isPraiseLoading;

    /**
     * Replaced in initViewsAndEvents by 100dp converted to pixels for the current screen.
     */
    private int scroolHeight = 300;

    // 根据屏幕宽度获取video高度
    private int playerHeightPortrait = 100;
    /**
     * Set in initViewsAndEvents: the portrait height keeps a 1280:720 ratio to the screen width,
     * and the landscape value is the screen width itself.
     */
    private int playerHeightLandscape = 100;
    /**
     * Built in initViewsAndEvents rather than here because its last call embeds the saved font
     * level, which is only read there.
     */
    private String addFontSizeHtml;

    /**
     * Font level from 0 to 3; it maps to seek bar positions 0, 33, 66 and 99 and to the argument
     * of the page's changeFontSize function.
     */
    private int newsFontSize;

    /**
     * Appended after the article body, so every img element already exists when the script runs.
     * The script gives each image its index and a click handler that posts JSON such as
     * {imgList:[...],index:2} to a webkit message handler if one exists, and otherwise to
     * window.android.showBigImage. window.android exists because initWebView registers this
     * activity under the name "android".
     */
    private String addHtml = "<style>body{word-break: break-all;}</style>" + "<script>" +

            "var imgElements=document.getElementsByTagName('img');" +
            "var imgList=[];" +
            "for(var i=0;i<imgElements.length;i++){" +
            "var item=imgElements[i];" +
            "var url=item.src;" +
            "item.imgIndex=i;" +
            "imgList.push(url);" +
            "item.onclick=function(e){" +
            "var index=e.target.imgIndex;" +
            "var data={imgList:imgList,index:index};" +
            "console.log(data);" +
            "if(window.webkit&&window.webkit.messageHandlers){" +
            "window.webkit.messageHandlers.showBigImage.postMessage(JSON.stringify(data))" +
            "}else if(window.android){" +
            "window.android.showBigImage(JSON.stringify(data))" +
            "}" +
            "}" +
            "}" +

            "</script>";

    /**
     * Width of one of the three picture slots in a recommended item: (screen width − 38dp) / 3.
     * For example, a 1080px screen at density 3 gives (1080 − 114) / 3 = 322px.
     */
    private int imageViewWidth;


    /**
     * Runs after a top-level comment is deleted. totalCount is always decremented, but the model
     * and the views change only while the result is not negative. For example, 1 becomes 0 and
     * bindViewCommentCount(0) hides the count. newsDetailModel must already be loaded.
     */
    public void deleteCommentCount() {
        totalCount = totalCount - 1;
        if (totalCount >= 0) {
            newsDetailModel.setCommentCount(totalCount);
            bindViewCommentCount(totalCount);
        }
    }

    /**
     * Runs after a top-level comment is posted; from 0 the count becomes 1 and the count views
     * reappear. A later loadData response overwrites totalCount with the server's total.
     */
    public void addCommentCount() {
        totalCount = totalCount + 1;
        if (totalCount > 0) {
            newsDetailModel.setCommentCount(totalCount);
            bindViewCommentCount(totalCount);
        }
    }

    /**
     * Sends only the news id, so getBundleExtras reads position 0 and isFromCollected false;
     * recommended items use this to open another detail page on top of this one.
     */
    public static void startActivity(Context mContext, String newsId) {
        Intent intent = new Intent(mContext, NewsDetailActivity.class);
        intent.putExtra("newsId", newsId);
        mContext.startActivity(intent);
    }

    /**
     * 新闻列表的跳转 需要回调
     *
     * @param fragment
     * @param newsId   新闻ID
     * @param position 点击item位置，可能会收藏
     */
    public static void startActivityForResult(Fragment fragment, String newsId, int position) {
        // Same extras as the Activity variant, with isFromCollected forced to false, and the
        // result goes back to the fragment.
        Intent intent = new Intent(fragment.getContext(), NewsDetailActivity.class);
        intent.putExtra("newsId", newsId);
        intent.putExtra("position", position);
        intent.putExtra("isFromCollected", false);
        fragment.startActivityForResult(intent, REQUEST_CODE_NEWS_DETAIL);
    }

    /**
     * 新闻列表的跳转 需要回调
     *
     * @param activity
     * @param newsId   新闻ID
     * @param position 点击item位置，可能会收藏
     * @param isFromCollected 是否是从收藏新闻列表打开
     */
    public static void startActivityForResult(Activity activity, String newsId, int position, boolean isFromCollected) {
        // isFromCollected decides whether praise() also posts the collected-list event.
        Intent intent = new Intent(activity, NewsDetailActivity.class);
        intent.putExtra("newsId", newsId);
        intent.putExtra("position", position);
        intent.putExtra("isFromCollected", isFromCollected);
        activity.startActivityForResult(intent, REQUEST_CODE_NEWS_DETAIL);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window starts with the keyboard hidden even though
        // et_comment is in the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        newsId = extras.getString("newsId");
        position = extras.getInt("position");
        // Missing keys fall back to Bundle defaults: null id, position 0 and false.
        isFromCollected = extras.getBoolean("isFromCollected");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        // Must be read before the font script below, because that script ends with a call using
        // this level.
        newsFontSize = UserPreferences.getNewsFontSize();

        // Defines changeFontSize(level) for the page: levels 1, 2 and 3 give 18/32, 20/34 and
        // 24/40 px font size and line height, and any other level keeps 16/28. The values apply to
        // every <p> element, and the closing call applies the saved level as soon as the page
        // loads.
        this.addFontSizeHtml = "<script>" +
                "function changeFontSize(level){" +
                "var fontSize=16;" +
                "var lineHeight=28;" +
                "if(level==1){" +
                "fontSize=18;" +
                "lineHeight=32" +
                "}" +
                "if(level==2){" +
                "fontSize=20;" +
                "lineHeight=34" +
                "}" +
                "if(level==3){" +
                "fontSize=24;" +
                "lineHeight=40" +
                "}" +

                "var elist=document.getElementsByTagName(\"p\");" +
                "for(var i in elist){" +
                "elist[i].style.fontSize=fontSize+'px';" +
                "elist[i].style.lineHeight=lineHeight+'px'" +
                "}" +
                "}" +
                "changeFontSize(" + newsFontSize + ");</script>";

        // The server address and server type come from the framework listener, so the link points
        // at whichever server the app is set to use; the id is appended at share time.
        this.shareAddress = FrameworkLibManager.getLibListener().getWxServerAddr() + "/informationlanding/index.html?serverType=" + FrameworkLibManager.getLibListener().getServerType() + "&id=";

        // 根据屏幕宽度 算出video 显示高度
        int displayWidth = DensityUtil.getDisplayWidth(mContext);

        // Converts 100dp to pixels for this screen.
        scroolHeight = DensityUtil.dip2px(mContext, 100);

        // Integer 16:9 height for the video area; for example, a 1080px wide screen gives 1080 *
        // 720 / 1280 = 607 (607.5 truncated).
        playerHeightPortrait = displayWidth * 720 / 1280;
        playerHeightLandscape = displayWidth;
        // Views must be found and listeners attached before the three requests start, because
        // their callbacks write straight into these views. getData, getRecommendData and loadData
        // are independent requests, and their answers can arrive in any order.
        setSoftKeyBoardListener();
        initTopViews();
        initWebView();
        initOtherView();
        initEvent();
        getData();
        getRecommendData();
        loadData();

    }

    /**
     * Loads news related to newsId. A failure or an empty parsed list hides the whole recommended
     * section; otherwise the items are rebuilt and the section is shown.
     */
    private void getRecommendData() {
        ApiNews.getRecommendList(mContext, newsId, new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String errCode, String msg) {
                ll_recommend_view.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String content) {
                // The anonymous TypeToken subclass keeps the generic List<NewsModel> type, which
                // Gson needs to build NewsModel elements instead of maps.
                Type type = new TypeToken<List<NewsModel>>() {
                }.getType();
                List<NewsModel> data = new Gson().fromJson(content, type);

                if (ArrayUtil.isEmpty(data)) {
                    ll_recommend_view.setVisibility(View.GONE);
                } else {
                    setRecommendView(data);
                    ll_recommend_view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Only the hide event matters: dismissing the keyboard in any way drops back from the comment
     * edit bar to the bottom menu, and the typed text stays in et_comment.
     */
    private void setSoftKeyBoardListener() {
        softKeyBoardListener = new SoftKeyBoardListener(this);
        softKeyBoardListener.setListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                ll_bottom_menu.setVisibility(View.VISIBLE);
                ll_bottom_comment_edit.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Clears ll_news_view and inflates one view per item; cover type picks the layout. Type 2 uses
     * the three-picture layout, type 3 the video layout, and every other value the normal layout,
     * where type 4 also gets a play icon. Tapping any item opens another detail page for that news
     * id.
     */
    private void setRecommendView(List<NewsModel> data) {
        imageViewWidth = (DensityUtil.getDisplayWidth(mContext) - DensityUtil.dip2px(mContext, 38)) / 3;
        ll_news_view.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            final NewsModel news = data.get(i);
            View view;
            final String[] imageArray = news.getImageArray();
            // The default label comes first but still matches only cover types other than 2 and 3;
            // its break keeps it from falling into case 2.
            switch (news.getCoverType()) {
                default:
                    //咨询
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_news_normal, null);
                    RelativeLayout rl_pic_container = (RelativeLayout) view.findViewById(R.id.rl_pic_container);
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_view_num = (TextView) view.findViewById(R.id.tv_view_num);
                    TextView tv_praise_num = (TextView) view.findViewById(R.id.tv_praise_num);
                    ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                    ImageView iv_video_play = (ImageView) view.findViewById(R.id.iv_video_play);

                    tv_title.setText(news.getTitle());
                    tv_view_num.setText("阅读：" + getNumStr(news.getReadCount()));
                    tv_praise_num.setText("喜欢：" + getNumStr(news.getLikeCount()));


                    // Video cover inside the normal layout: the picture area is always shown, and
                    // with no image URL the loader gets null and only the placeholder colour
                    // appears.
                    if (news.getCoverType() == 4) {
                        //视频
                        rl_pic_container.setVisibility(View.VISIBLE);
                        iv_video_play.setVisibility(View.VISIBLE);

                        if (imageArray != null && imageArray.length > 0) {
                            ImageLoaderHelper.displayImage(mContext, imageArray[0], iv_pic, R.color.repository_image_bg);
                        } else {
                            ImageLoaderHelper.displayImage(mContext, null, iv_pic, R.color.repository_image_bg);

                        }
                        tv_title.setMinLines(2);
                    } else {
                        //普通
                        iv_video_play.setVisibility(View.GONE);
                        // A plain item shows its picture only when there is one. The title then
                        // gets a two-line minimum so its height lines up with the picture; without
                        // a picture one line is enough.
                        if (imageArray != null && imageArray.length != 0) {
                            rl_pic_container.setVisibility(View.VISIBLE);
                            ImageLoaderHelper.displayImage(mContext, imageArray[0], iv_pic, R.color.repository_image_bg);
                            tv_title.setMinLines(2);
                        } else {
                            rl_pic_container.setVisibility(View.GONE);
                            tv_title.setMinLines(1);
                        }
                    }

                    break;
                case 2:
                    //3个图
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_news_pics, null);

                    TextView tv_title_more = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_view_num_more = (TextView) view.findViewById(R.id.tv_view_num);
                    TextView tv_praise_num_more = (TextView) view.findViewById(R.id.tv_praise_num);
                    final ImageView iv_more_pic_1 = (ImageView) view.findViewById(R.id.iv_more_pic_1);
                    ImageView iv_more_pic_2 = (ImageView) view.findViewById(R.id.iv_more_pic_2);
                    ImageView iv_more_pic_3 = (ImageView) view.findViewById(R.id.iv_more_pic_3);
                    RelativeLayout rl_more_pic_3 = (RelativeLayout) view.findViewById(R.id.rl_more_pic_3);
                    final TextView tv_more_pic_hint = (TextView) view.findViewById(R.id.tv_more_pic_hint);

                    //设置宽度 显示三张
                    ViewGroup.LayoutParams layoutParams = iv_more_pic_1.getLayoutParams();
                    layoutParams.width = imageViewWidth;
                    iv_more_pic_1.setLayoutParams(layoutParams);

                    ViewGroup.LayoutParams layoutParams1 = iv_more_pic_2.getLayoutParams();
                    layoutParams1.width = imageViewWidth;
                    iv_more_pic_2.setLayoutParams(layoutParams1);

                    ViewGroup.LayoutParams layoutParams2 = rl_more_pic_3.getLayoutParams();
                    layoutParams2.width = imageViewWidth;
                    rl_more_pic_3.setLayoutParams(layoutParams2);

                    tv_title_more.setText(news.getTitle());
                    tv_view_num_more.setText("阅读：" + getNumStr(news.getReadCount()));
                    tv_praise_num_more.setText("喜欢：" + getNumStr(news.getLikeCount()));

                    //按图片数量显示
                    int imageLength = imageArray == null ? 0 : imageArray.length;
                    switch (imageLength) {
                        case 0:
                            break;
                        case 1:
                            iv_more_pic_1.setVisibility(View.VISIBLE);
                            iv_more_pic_2.setVisibility(View.INVISIBLE);
                            rl_more_pic_3.setVisibility(View.INVISIBLE);

                            ImageLoaderHelper.displayImage(mContext, imageArray[0], iv_more_pic_1, R.color.repository_image_bg);

                            break;
                        case 2:
                            iv_more_pic_1.setVisibility(View.VISIBLE);
                            iv_more_pic_2.setVisibility(View.VISIBLE);
                            rl_more_pic_3.setVisibility(View.INVISIBLE);

                            ImageLoaderHelper.displayImage(mContext, imageArray[0], iv_more_pic_1, R.color.repository_image_bg);
                            ImageLoaderHelper.displayImage(mContext, imageArray[1], iv_more_pic_2, R.color.repository_image_bg);

                            break;

                        default:
                            iv_more_pic_1.setVisibility(View.VISIBLE);
                            iv_more_pic_2.setVisibility(View.VISIBLE);
                            rl_more_pic_3.setVisibility(View.VISIBLE);

                            ImageLoaderHelper.displayImage(mContext, imageArray[0], iv_more_pic_1, R.color.repository_image_bg);
                            ImageLoaderHelper.displayImage(mContext, imageArray[1], iv_more_pic_2, R.color.repository_image_bg);
                            ImageLoaderHelper.displayImage(mContext, imageArray[2], iv_more_pic_3, R.color.repository_image_bg);

                            if (imageLength == 3) {
                                tv_more_pic_hint.setVisibility(View.GONE);
                            } else {
                                tv_more_pic_hint.setVisibility(View.VISIBLE);
                                tv_more_pic_hint.setText((imageLength - 3) + " +");
                            }

                            break;
                    }

                    break;
                case 3:
                    //视频
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_news_video, null);

                    TextView tv_title_video = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_view_num_video = (TextView) view.findViewById(R.id.tv_view_num);
                    TextView tv_praise_num_video = (TextView) view.findViewById(R.id.tv_praise_num);
                    ImageView iv_video_thumbnail = (ImageView) view.findViewById(R.id.iv_video_thumbnail);

                    tv_title_video.setText(news.getTitle());
                    tv_view_num_video.setText("阅读：" + getNumStr(news.getReadCount()));
                    tv_praise_num_video.setText("喜欢：" + getNumStr(news.getLikeCount()));
                    // The video layout shows only the first image as a thumbnail; without images
                    // the inflated default stays.
                    if (imageArray != null && imageArray.length > 0) {
                        ImageLoaderHelper.displayImage(mContext, imageArray[0], iv_video_thumbnail, R.drawable.ic_default_empty_spuare, R.drawable.ic_default_empty_spuare);
                    }
                    break;
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a new detail page without a result, so like changes made there are not
                    // returned to this page.
                    NewsDetailActivity.startActivity(mContext, news.getId());
                }
            });
            ll_news_view.addView(view);
            // The view is inflated with a null root, so addView gives it LinearLayout params from
            // the parent. The cast and the bottom margin therefore work only after addView.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dip2px(mContext, 15);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * These views belong to the title bar and video area, which getData later switches between the
     * video layout and the plain layout.
     */
    private void initTopViews() {
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        this.title_text = (TextView) findViewById(R.id.title_text);
        this.iv_common_back = (ImageView) findViewById(R.id.iv_common_back);
        this.iv_menu = (ImageView) findViewById(R.id.iv_menu);
        this.jzvdStd = (JzvdStd) findViewById(R.id.videoplayer);
        this.rl_top_container = (RelativeLayout) findViewById(R.id.rl_top_container);
    }

    /**
     * JavaScript has to be on because both the injected image-click script and the font-size
     * script run inside the page. Zoom gestures work with the on-screen zoom buttons hidden. On
     * API 21 and later, compatibility mode allows some HTTP content inside an HTTPS page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView = $(R.id.webview);
        mWebView.setBackgroundColor(0); // 设置背景色

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(mWebView.getSettings().MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Exposes this activity's @JavascriptInterface methods to the page as window.android;
        // showBigImage is the only method marked that way.
        mWebView.addJavascriptInterface(this, "android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.d("webview", url);
                if (url.startsWith("tel:") || url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                // 内部协议 跳转
                if (url.startsWith("kyd://")) {
                    WebViewKydClickUtil.click(mContext, url);
                    return true;
                }
                return true;
            }

        });

    }

    /**
     * Finds the comment, header and bottom-bar views and attaches the comment adapter. initAdapter
     * must run before setAdapter sees the adapter, and before initEvent or any callback uses these
     * fields.
     */
    private void initOtherView() {
        im_close_comm = $(R.id.im_close_comm);
        tv_talk_title = $(R.id.tv_talk_title);
        mRecyclerview = $(R.id.recyclerview);
        mSmartRefresh = $(R.id.ptrFrame);
        rootView = $(R.id.rootView);

        tv_title = $(R.id.tv_title);
        tv_from = $(R.id.tv_from);
        ll_from = $(R.id.ll_from);
        tv_type = $(R.id.tv_type);
        ll_tag_view = $(R.id.ll_tag_view);
        ll_original = $(R.id.ll_original);
        tv_publish_time = $(R.id.tv_publish_time);
        tv_comment_count = $(R.id.tv_comment_count);

        ll_bottom_menu = $(R.id.ll_bottom_menu);
        ll_bottom_comment_edit = $(R.id.ll_bottom_comment_edit);
        iv_collection = $(R.id.iv_collection);
        iv_praise = $(R.id.iv_praise);

        et_comment = $(R.id.et_comment);
        tv_comment_number = $(R.id.tv_comment_number);

        ll_recommend_view = $(R.id.ll_recommend_view);
        ll_publish_comment = $(R.id.ll_publish_comment);
        ll_not_comment = $(R.id.ll_not_comment);

        ll_news_view = $(R.id.ll_news_view);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CommonAdapter(this);

        initAdapter();

        mRecyclerview.setAdapter(mAdapter);
    }

    /**
     * Besides the adapter callbacks, this sets up the character counter; it shows the current
     * length over 200 and does not limit input itself. Adapter callbacks pass list indexes, not
     * comment ids: indexes into the adapter list or into the nested first and second reply lists
     * the adapter supplies.
     */
    private void initAdapter() {

        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_comment_number.setText(s.length() + "/" + "200");
            }
        });


        mAdapter.setmOnItemClickListener(new CommonAdapter.OnItemClickListener() {

            @Override
            public void deleteComment(final int position) {
                // Deletion of a top-level comment happens only after the user confirms in the
                // dialog.
                mDialog.showConfirmDialog("提示", "确认要删除评论吗", new Runnable() {
                    @Override
                    public void run() {
                        deleteCommon(position);
                    }
                });
            }

            @Override
            public void addCommentFirst(int position) {
                // Replies are allowed only when the publish button is visible, which getData sets
                // from the article's ifComment flag.
                if (ll_publish_comment.getVisibility() == View.VISIBLE) {
                    showSoftInput(FIRST_TYPE, null, position, 0);
                }
            }

            @Override
            public void addCommentSecond(ArrayList<CommonFirstModal> commentFirstList, int firstPosition, int secPosition) {
                if (ll_publish_comment.getVisibility() == View.VISIBLE) {
                    showSoftInput(SECOND_TYPE, commentFirstList, firstPosition, secPosition);
                }
            }

            @Override
            public void addDynamicLike(int position) {
                // COMMOM_TYPE is a top-level comment, identified by its index in the adapter list.
                praise(COMMOM_TYPE, null, null, position);
            }

            @Override
            public void addDynamicFristLike(ArrayList<CommonFirstModal> commentFristList, int commentID) {
                praise(FIRST_TYPE, commentFristList, null, commentID);
            }

            @Override
            public void addDynamicSecondLike(ArrayList<CommonSecondModal> commentSecondList, int commentID) {
                praise(SECOND_TYPE, null, commentSecondList, commentID);
            }

            //删除自己的第一个评论
            @Override
            public void deleteCommentFrist(ArrayList<CommonFirstModal> commentFirstList, int firstPosition) {
                // Removing a reply does not touch totalCount; only top-level deletions change the
                // count shown.
                deleteFirstCommon(commentFirstList, firstPosition);
            }

            @Override
            public void deleteCommentSecond(ArrayList<CommonSecondModal> commentSecondList, int secondPosition) {
                deleteSecondCommon(commentSecondList, secondPosition);
            }

            @Override
            public void scrollToPosition(int position) {
                // Lets the adapter scroll the list, for example after expanding a thread.
                mRecyclerview.scrollToPosition(position);
            }

        });

    }

    /**
     * 删除第一个评论
     *
     * @param commentFirstList
     * @param firstPosition
     */
    private void deleteFirstCommon(final ArrayList<CommonFirstModal> commentFirstList, final int firstPosition) {
        String id = commentFirstList.get(firstPosition).getId();
        ApiNews.commentDelete(mContext, id, new ApiBase.ResponseModel<Object>() {
            @Override
            public void onSuccess(Object content) {
                commentFirstList.remove(firstPosition);
                mAdapter.dataSetChange();
                mToast.showMessage("删除成功");
            }

            @Override
            public void onFailure(String errCode, String msg) {
                mToast.showMessage(msg);
            }
        });
    }

    /**
     * Same flow as deleteFirstCommon, for an entry of a second-level reply list.
     */
    private void deleteSecondCommon(final ArrayList<CommonSecondModal> commentSecondList, final int secondPosition) {
        String id = commentSecondList.get(secondPosition).getId();
        ApiNews.commentDelete(mContext, id, new ApiBase.ResponseModel<Object>() {
            @Override
            public void onSuccess(Object content) {
                commentSecondList.remove(secondPosition);
                mAdapter.dataSetChange();
                mToast.showMessage("删除成功");
            }

            @Override
            public void onFailure(String errCode, String msg) {
                mToast.showMessage(msg);
            }
        });
    }

    /**
     * Toggles the like on a comment at one of three levels; commentId is a list index despite its
     * name. isPraiseLoading allows one like request at a time, so taps during a request are
     * dropped, and both callbacks clear it. On success, liked 0 becomes 1 and the count goes up,
     * and any other value goes back to 0 and the count goes down. For example, likeCount 5 with
     * liked 0 becomes 6 and 1.
     */
    private void praise(final int type, final ArrayList<CommonFirstModal> commentFirstList, final ArrayList<CommonSecondModal> commentSecondList, final int commentId) {
        if (isPraiseLoading) {
            return;
        }
        isPraiseLoading = true;
        String id = "";
        if (COMMOM_TYPE == type) {
            id = mAdapter.getList().get(commentId).getId();
        } else if (FIRST_TYPE == type) {
            id = commentFirstList.get(commentId).getId();
        } else if (SECOND_TYPE == type) {
            id = commentSecondList.get(commentId).getId();
        }

        // The id was fixed before the request, but the success handler indexes the list again, so
        // the list must not shift while the request runs.
        ApiNews.commentLike(mContext, id, new ApiBase.ResponseModel<Object>() {
            @Override
            public void onFailure(String errCode, String msg) {
                mToast.showMessage(msg);
                isPraiseLoading = false;
            }

            @Override
            public void onSuccess(Object content) {
                if (COMMOM_TYPE == type) {
                    int liked = mAdapter.getList().get(commentId).getLikeCount();
                    if (mAdapter.getList().get(commentId).getLiked().equals(0)) {
                        //未点赞
                        mAdapter.getList().get(commentId).setLiked(1);
                        liked++;
                        mToast.showMessage("点赞成功");
                    } else {
                        mAdapter.getList().get(commentId).setLiked(0);
                        liked--;
                        mToast.showMessage("取消了点赞");
                    }
                    mAdapter.getList().get(commentId).setLikeCount(liked);
                } else if (FIRST_TYPE == type) {
                    int liked = commentFirstList.get(commentId).getLikeCount();
                    if (commentFirstList.get(commentId).getLiked().equals(0)) {
                        commentFirstList.get(commentId).setLiked(1);
                        liked++;
                        mToast.showMessage("点赞成功");
                    } else {
                        commentFirstList.get(commentId).setLiked(0);
                        liked--;
                        mToast.showMessage("取消了点赞");
                    }
                    commentFirstList.get(commentId).setLikeCount(liked);
                } else if (SECOND_TYPE == type) {
                    int liked = commentSecondList.get(commentId).getLikeCount();
                    if (commentSecondList.get(commentId).getLiked().equals(0)) {
                        commentSecondList.get(commentId).setLiked(1);
                        liked++;
                        mToast.showMessage("点赞成功");
                    } else {
                        commentSecondList.get(commentId).setLiked(0);
                        liked--;
                        mToast.showMessage("取消了点赞");
                    }
                    commentSecondList.get(commentId).setLikeCount(liked);
                }
                mAdapter.dataSetChange();
                isPraiseLoading = false;
            }
        });
    }

    /**
     * @param commentFirstList
     * @param content
     * @param firstPosition
     * @param secPosition      回复人的信息
     */
    private void addSecondComment(final List<CommonFirstModal> commentFirstList, String content, final int firstPosition, final int secPosition) {
        //添加新闻的二级评论
        String id = "";
        String userName = "";
        if (secPosition >= 0) {
            id = commentFirstList.get(firstPosition).getSecondList().get(secPosition).getId();
            userName = commentFirstList.get(firstPosition).getSecondList().get(secPosition).getUserName();
        } else {
            id = commentFirstList.get(firstPosition).getId();
            userName = commentFirstList.get(firstPosition).getUserName();
        }

        mDialog.showLoadingDialog();
        ApiNews.commentInsert(mContext, newsId, id, content, userName, new ApiBase.ResponseModel<InsertModel>() {

            @Override
            public void onFailure(String errCode, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(InsertModel mode) {
                mDialog.closeDialog();
                mToast.showMessage("发送成功");

                // A second-level list might not exist yet only when replying to the first-level
                // comment itself, so it is created before the append; replying to an existing
                // second-level entry implies the list exists.
                if (secPosition < 0 && ArrayUtil.isEmpty(commentFirstList.get(firstPosition).getSecondList())) {
                    ArrayList<CommonSecondModal> secCommentEntities = new ArrayList<>();
                    commentFirstList.get(firstPosition).setSecondList(secCommentEntities);
                }

                //获取成功  更新页面 发送回复人详情
                CommonSecondModal secondCommentEntity = new CommonSecondModal();
                secondCommentEntity.setContent(mode.getContent());
                secondCommentEntity.setId(mode.getId());
                secondCommentEntity.setUserName(mode.getUserName());
                secondCommentEntity.setToName(mode.getToName());
                secondCommentEntity.setIfMe(1);
                commentFirstList.get(firstPosition).getSecondList().add(secondCommentEntity);
                mAdapter.dataSetChange();

                ll_bottom_menu.setVisibility(View.VISIBLE);
                ll_bottom_comment_edit.setVisibility(View.GONE);
                mToast.showMessage("发送成功");
                et_comment.setText("");
                KeyboardUtil.hideSoftKeyboard(NewsDetailActivity.this);
            }
        });
    }

    /**
     * @param commentID 点击的第几个评论
     * @param content
     */
    private void addFirstComment(final int commentID, String content) {
        mDialog.showLoadingDialog();
        ApiNews.commentInsert(mContext, newsId, mAdapter.getList().get(commentID).getId(), content, new ApiBase.ResponseModel<InsertModel>() {

            @Override
            public void onFailure(String errCode, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(InsertModel mode) {
                mDialog.closeDialog();
                mToast.showMessage("发送成功");
                CommonFirstModal commonFirstModal = new CommonFirstModal();
                commonFirstModal.setUserName(mode.getUserName());
                commonFirstModal.setContent(mode.getContent());
                commonFirstModal.setId(mode.getId());
                commonFirstModal.setIfMe(1);
                mAdapter.getList().get(commentID).getFirstList().add(commonFirstModal);
                mAdapter.dataSetChange();

                ll_bottom_menu.setVisibility(View.VISIBLE);
                ll_bottom_comment_edit.setVisibility(View.GONE);
                mToast.showMessage("发送成功");
                et_comment.setText("");
                KeyboardUtil.hideSoftKeyboard(NewsDetailActivity.this);
            }
        });

    }

    /**
     * Deletes a top-level comment by the id read before the request. On success it removes the
     * entry at that index and decrements the count through deleteCommentCount.
     */
    private void deleteCommon(final int commentID) {

        NewsCommentModel datamodel = mAdapter.getList().get(commentID);
        String id = datamodel.getId();
        ApiNews.commentDelete(mContext, id, new ApiBase.ResponseModel<Object>() {
            @Override
            public void onSuccess(Object content) {
                mAdapter.getList().remove(commentID);
                mAdapter.dataSetChange();
                mToast.showMessage("删除成功");
                deleteCommentCount();
            }

            @Override
            public void onFailure(String errCode, String msg) {
                mToast.showMessage(msg);
            }
        });
    }

    /**
     * Posts a top-level comment on the news. If the list was empty, page 1 is reloaded from the
     * server instead of inserting locally, so the new comment arrives with full server data.
     * Otherwise a local entry is put at index 0 with a literal date text and the list scrolls to
     * the top. The count goes up in both cases, before any reload answer arrives.
     */
    private void comment(String content) {
        mDialog.showLoadingDialog();
        ApiNews.commentInsert(mContext, newsId, content, new ApiBase.ResponseModel<InsertModel>() {

            @Override
            public void onFailure(String errCode, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(InsertModel mode) {
                mDialog.closeDialog();
                mToast.showMessage("发送成功");


                if (ArrayUtil.isEmpty(mAdapter.getList())) {
                    page = 1;
                    mSmartRefresh.setNoMoreData(false);
                    loadData();
                } else {

                    NewsCommentModel news = new NewsCommentModel();
                    news.setContent(mode.getContent());
                    news.setImageUrl(mode.getImageUrl());
                    news.setUserName(mode.getUserName());
                    news.setCreateDate("刚刚");
                    news.setIfMe(1);
                    news.setId(mode.getId());
                    news.setFirstList(new ArrayList<CommonFirstModal>());
                    mAdapter.getList().add(0, news);

                    //获取成功  更新页面 发送回复人详情
                    mAdapter.dataSetChange();
                    mRecyclerview.scrollToPosition(0);
                }

                addCommentCount();

                ll_bottom_menu.setVisibility(View.VISIBLE);
                ll_bottom_comment_edit.setVisibility(View.GONE);
                mToast.showMessage("发送成功");
                et_comment.setText("");
                KeyboardUtil.hideSoftKeyboard(NewsDetailActivity.this);
            }
        });
    }

    private void initEvent() {
        tv_from.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Original articles have no outside source to open, and a blank URL is ignored as
                // well. Only URLs starting with "http" are sent to an external viewer; anything
                // else does nothing.
                if (newsDetailModel.getIfOriginal() == 1) {
                    //原创的 不用点
                    return;
                }
                if (StringUtils.isBlank(newsDetailModel.getSourceUrl())){
                    return;
                }
                if (newsDetailModel.getSourceUrl().startsWith("http")) {
                    //调起第三方浏览器
                    Intent intent =new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(newsDetailModel.getSourceUrl());
                    intent.setData(content_url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        this.im_close_comm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftKeyboard(NewsDetailActivity.this);
            }
        });
        // Pull to refresh restarts at page 1 and re-enables load-more, which an empty page may
        // have turned off; load-more requests the current page value.
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新
                page = 1;
                mSmartRefresh.setNoMoreData(false);
                loadData();
            }
        });
        mSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        iv_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFontSizeView();
            }
        });
        ll_publish_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_publish_comment.getVisibility() == View.VISIBLE) {
                    // For COMMOM_TYPE the position arguments are not read; showSoftInput only sets
                    // the hint, and send calls comment(content).
                    showSoftInput(COMMOM_TYPE, null, 1, 0);
                }
            }
        });
        $(R.id.rl_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_publish_comment.getVisibility() == View.VISIBLE) {
                    showSoftInput(COMMOM_TYPE, null, 1, 0);
                }
            }
        });
        $(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        iv_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });
        iv_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praise();
            }
        });
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category uses the same tag detail screen as tags, with the kind string
                // "category".
                TagDetailActivity.startActivity(NewsDetailActivity.this, "category", newsDetailModel.getCategoryId(), newsDetailModel.getCategoryName());
            }
        });
    }

    /**
     * Calls the function defined by addFontSizeHtml, so it only has an effect after the page,
     * including that script, has loaded.
     */
    private void changeFontSize(int index) {
        mWebView.loadUrl("javascript:changeFontSize(" + index + ")");
    }

    /**
     * setProgress with animation exists only from API 24 (N); older versions jump to the value.
     */
    private void setProgress(SeekBar seekBar, int progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            seekBar.setProgress(progress, true);
        } else {
            seekBar.setProgress(progress);
        }
    }

    /**
     * Full-screen popup with a font seek bar and share buttons. The bar starts at the position for
     * the saved level, and on finger up the value snaps to the nearest of four stops. The snapped
     * level is saved, then applied to the page through changeFontSize. The class-circle button
     * here only closes the popup.
     */
    private void showFontSizeView() {
        View contentView = View.inflate(mContext, R.layout.popup_news_font, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        View topView = contentView.findViewById(R.id.view_popup_top);
        TextView tv_share_to_wechat = ((TextView) contentView.findViewById(R.id.tv_share_to_wechat));
        TextView tv_share_to_wechatmoments = (TextView) contentView.findViewById(R.id.tv_share_to_wechatmoments);
        TextView tv_share_to_class_circle = (TextView) contentView.findViewById(R.id.tv_share_to_class_circle);
        TextView tv_popup_cancel = (TextView) contentView.findViewById(R.id.tv_popup_cancel);
        final Handler handler = new Handler();
        final SeekBar mSeekBar = (SeekBar) contentView.findViewById(R.id.seekbar_font);
        int progress = 0;
        // Levels outside 0 to 3 leave the bar at 0.
        switch (newsFontSize) {
            case 0:
                progress = 0;
                break;
            case 1:
                progress = 33;
                break;
            case 2:
                progress = 66;
                break;
            case 3:
                progress = 99;
                break;
        }
        mSeekBar.setProgress(progress);
        mSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The 100ms delay lets the SeekBar handle this same ACTION_UP first, because
                    // the listener returns false, so the snap reads the final progress. The bands
                    // are ≤17 → level 0, 18–50 → 1, 51–83 → 2 and 84 and up → 3. For example,
                    // progress 60 gives level 2 and snaps to 66.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int progress = mSeekBar.getProgress();
                            TLog.i(TAG_LOG, "setOnTouchListener -- ACTION_UP -- progress: " + progress);

                            int newProgress = 0;
                            if (progress <= 17) {
                                newsFontSize = 0;
                                newProgress = 0;
                            } else if (progress > 17 && progress <= 50) {
                                newsFontSize = 1;
                                newProgress = 33;
                            } else if (progress > 50 && progress <= 83) {
                                newsFontSize = 2;
                                newProgress = 66;
                            } else {
                                newsFontSize = 3;
                                newProgress = 99;
                            }
                            setProgress(mSeekBar, newProgress);
                            changeFontSize(newsFontSize);
                            UserPreferences.setNewsFontSize(newsFontSize);
                        }
                    }, 100);

                }
                return false;
            }
        });
        // The transparent area above the panel closes the popup on any touch.
        topView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
        tv_share_to_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                sharePlatform(SHARE_MEDIA.WEIXIN);
            }
        });
        tv_share_to_wechatmoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                sharePlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        tv_share_to_class_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
        tv_popup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Share popup with three targets, each closing the popup before sharing; the class-circle
     * button shares to SHARE_MEDIA.QQ here. sharePlatform reads newsDetailModel, so the detail
     * must be loaded.
     */
    private void share() {
        View contentView = View.inflate(mContext, R.layout.popup_news_share, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        View topView = contentView.findViewById(R.id.view_popup_top);
        TextView tv_share_to_wechat = ((TextView) contentView.findViewById(R.id.tv_share_to_wechat));
        TextView tv_share_to_wechatmoments = (TextView) contentView.findViewById(R.id.tv_share_to_wechatmoments);
        TextView tv_share_to_class_circle = (TextView) contentView.findViewById(R.id.tv_share_to_class_circle);
        TextView tv_popup_cancel = (TextView) contentView.findViewById(R.id.tv_popup_cancel);
        topView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
        tv_share_to_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                sharePlatform(SHARE_MEDIA.WEIXIN);
            }
        });
        tv_share_to_wechatmoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                sharePlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        tv_share_to_class_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                sharePlatform(SHARE_MEDIA.QQ);
            }
        });
        tv_popup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Comment page size sent to the comments request.
     */
    final int PAGE_SIZE = 20;
    /**
     * Comment target kinds: FIRST_TYPE is a reply to a top-level comment, SECOND_TYPE a reply
     * inside a reply thread and COMMOM_TYPE a top-level comment on the news. They select both the
     * request in showSoftInput and the list used in praise.
     */
    final int FIRST_TYPE = 1;
    final int SECOND_TYPE = 2;
    final int COMMOM_TYPE = 3;
    /**
     * 上拉刷新 下拉加载
     */
    private int totalCount;//新闻评论总条数
    /**
     * Next comment page to request, starting at 1. It advances only when a page returns items, and
     * refresh, retry or posting to an empty list set it back to 1.
     */
    private int page = 1;

    /**
     * 加载评论
     */
    private void loadData() {
        // Page 1 replaces the adapter list and later pages append. A null or empty answer marks no
        // more data and leaves the current list as it is. Both finish calls run on every path, so
        // whichever spinner started the load stops. For example, if 45 comments come back in pages
        // of 20, 20 and 5, the fourth request returns nothing and load-more turns off.
        ApiNews.comments(mContext, newsId, "", page, PAGE_SIZE, new ApiBase.ResponseModel<NewsCommentTotalModel>() {

            @Override
            public void onFailure(String errCode, String msg) {
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
            }

            @Override
            public void onSuccess(NewsCommentTotalModel mode) {
                if (mode != null) {
                    // totalCount takes the server total even when the list is empty.
                    totalCount = mode.getTotal();
                }
                if (mode == null || ArrayUtil.isEmpty(mode.getList())) {
                    mSmartRefresh.setNoMoreData(true);
                } else {
                    if (page == 1) {
                        mAdapter.setList(mode.getList());
                    } else {
                        mAdapter.addList(mode.getList());
                    }
                    page++;
                }

                mAdapter.notifyDataSetChanged();
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
            }
        });

    }


    private void sharePlatform(SHARE_MEDIA shareMediaType) {
        // The link is shareAddress plus the news id. The title comes from the article and the
        // description is a single space. A thumbnail is set only when the article has a video
        // image. The share callbacks do nothing.
        String videoImage = newsDetailModel.getVideoImage();
        UMWeb web = new UMWeb(shareAddress + newsDetailModel.getId());
        web.setTitle(newsDetailModel.getTitle());
        web.setDescription(" ");//描述
        if (null != videoImage) {
            web.setThumb(new UMImage(mContext, CommonUtils.getImageUrl(videoImage)));
        }
        new ShareAction(this).setPlatform(shareMediaType).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }).share();
    }

    /**
     * Swaps the bottom menu for the edit bar, focuses the field, opens the keyboard and sets a
     * hint naming the reply target. The send button's listener is replaced on every call, so
     * sending always uses the latest type and positions, and the text typed for an earlier target
     * stays. Trimmed empty text is rejected.
     */
    private void showSoftInput(final int type, final List<CommonFirstModal> commentFirstList, final int firstPosition, final int secondPosition) {
        ll_bottom_menu.setVisibility(View.GONE);
        ll_bottom_comment_edit.setVisibility(View.VISIBLE);
        et_comment.requestFocus();
        InputMethodManager imm = (InputMethodManager) et_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_comment, 0);

        if (type == FIRST_TYPE) {
            // FIRST_TYPE reads the name from the adapter list, because firstPosition is then a
            // top-level index; SECOND_TYPE reads commentFirstList instead.
            et_comment.setHint("回复" + mAdapter.getList().get(firstPosition).getUserName());
        } else if (type == SECOND_TYPE) {
            if (secondPosition >= 0) {
                et_comment.setHint("回复" + commentFirstList.get(firstPosition).getSecondList().get(secondPosition).getUserName());
            } else {
                et_comment.setHint("回复" + commentFirstList.get(firstPosition).getUserName());
            }

        } else if (type == COMMOM_TYPE) {
            et_comment.setHint("这一刻的想法...");
        }

        $(R.id.btn_send_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_comment.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    mToast.showMessage("请输入内容");
                    return;
                }
                if (type == FIRST_TYPE) {
                    addFirstComment(firstPosition, content);
                } else if (type == SECOND_TYPE) {
                    addSecondComment(commentFirstList, content, firstPosition, secondPosition);
                } else if (type == COMMOM_TYPE) {
                    comment(content);
                }
            }
        });
    }

    /**
     * 收藏接口
     */
    private void collect() {
        ApiNews.collect(mContext, newsDetailModel.getId(), new ApiBase.ResponseModel<Object>() {
            @Override
            public void onSuccess(Object content) {
                Integer ifCollected = newsDetailModel.getIfCollected();
                int collectedInt = (ifCollected != null && ifCollected == 1) ? 0 : 1;
                newsDetailModel.setIfCollected(collectedInt);
                iv_collection.setImageResource(getCollectionRes(collectedInt));
                EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_NEWS_DETAIL_BACK));
                if (collectedInt == 1) {
                    mToast.showMessage("已收藏");
                } else {
                    mToast.showMessage("已取消收藏");
                }
            }

            @Override
            public void onFailure(String errCode, String msg) {
                mToast.showMessage(msg);
            }
        });
    }

    /**
     * 点赞接口
     */
    private void praise() {

        ApiNews.praise(mContext, newsDetailModel.getId(), new ApiBase.ResponseModel<Object>() {

            @Override
            public void onSuccess(Object content) {
                Integer ifLike = newsDetailModel.getIfLike();
                int ifLikeInt = (ifLike != null && ifLike == 1) ? 0 : 1;
                newsDetailModel.setIfLike(ifLikeInt);

                iv_praise.setImageResource(getPraiseRes(ifLikeInt));
                if (ifLikeInt == 1) {
                    mToast.showMessage("已点赞");
                } else {
                    mToast.showMessage("已取消点赞");
                }
                Map<String, Object> data = new HashMap<>();
                data.put("id", newsDetailModel.getId());
                data.put("if_like", ifLikeInt);
                EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_NEWS_PRAISE_NUM_CHANGED_IN_HOME, data));
                if (isFromCollected){
                    EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_NEWS_PRAISE_NUM_CHANGED_IN_COLLECTED, data));
                }

            }

            @Override
            public void onFailure(String errCode, String msg) {
                mDialog.showMsgDialog(null, msg);

            }
        });
    }


    /**
     * 获取新闻详情数据
     */
    private void getData() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiNews.detail(mContext, newsId, new ApiBase.ResponseModel<NewsDetailModel>() {

            @Override
            public void onFailure(String errCode, String msg) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(msg);
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                        page = 1;
                        mSmartRefresh.setNoMoreData(false);
                        loadData();
                    }
                });
            }

            @Override
            public void onSuccess(NewsDetailModel mode) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                newsDetailModel = mode;

                // With a video URL, the title text is hidden and the top container gets the 16:9
                // portrait height so the player fits. Without one, the container turns white and
                // the player is hidden.
                if (!TextUtils.isEmpty(newsDetailModel.getVideoUrl())) {  //有视频播放
                    iv_common_back.setImageResource(R.drawable.titlebar_left);
                    title_text.setVisibility(View.GONE);


                    jzvdStd.setVisibility(View.VISIBLE);


                    ViewGroup.LayoutParams layoutParams = rl_top_container.getLayoutParams();
                    layoutParams.height = playerHeightPortrait;
                    rl_top_container.setLayoutParams(layoutParams);
                } else {//无视频播放
                    tv_title.setVisibility(View.VISIBLE);

                    iv_common_back.setImageResource(R.drawable.titlebar_left_black);
                    rl_top_container.setBackgroundColor(getResources().getColor(R.color.white));
                    jzvdStd.setVisibility(View.GONE);
                }

                // ifComment equal to 1 shows the publish entry; any other value shows the
                // comments-closed view instead. The reply callbacks check the same visibility.
                ll_publish_comment.setVisibility(mode.getIfComment() == 1 ? View.VISIBLE : View.GONE);
                ll_not_comment.setVisibility(mode.getIfComment() == 1 ? View.GONE : View.VISIBLE);

                setTopData(mode);
                bindViewCommentCount(mode.getCommentCount());
                iv_collection.setImageResource(getCollectionRes(mode.getIfCollected()));
                // Snapshot of the like state at load; onBackPressed compares the latest value with
                // it.
                ifLikeOriginal = newsDetailModel.getIfLike();
                iv_praise.setImageResource(getPraiseRes(newsDetailModel.getIfLike()));
                String content = mode.getContent();
                if (content != null) {
                    // Gives every "<img" tag fixed height and width attributes before Jsoup runs;
                    // getNewContent then adds an inline style for each image.
                    content = content.replace("<img", "<img height=\"250px\"; width=\"100%\"");
                }
                // The base URL is the host server address, so relative links and image paths
                // resolve against it. Scripts are removed from the article body only; addHtml and
                // addFontSizeHtml are appended after cleaning, so they stay and run after the
                // body's elements exist.
                mWebView.loadDataWithBaseURL(FrameworkLibManager.getLibListener().getHostServerAddr(), getNewContent(content)+addHtml + addFontSizeHtml, "text/html", "UTF-8", null);


                // The player is set up only in the video layout chosen above. Video URL and poster
                // both come from the model, the URL passed through CommonUtils.getImageUrl.
                if (jzvdStd.getVisibility() == View.VISIBLE) {
                    jzvdStd.setUp(CommonUtils.getImageUrl(mode.getVideoUrl()), "", JzvdStd.SCREEN_WINDOW_NORMAL);
                    ImageLoaderHelper.displayImage(mContext, mode.getVideoImage(), jzvdStd.posterImageView, 0);
                }

                if (!ArrayUtil.isEmpty(mode.getTagList())) {
                    setTagView(mode.getTagList());
                    ll_tag_view.setVisibility(View.VISIBLE);
                } else {
                    ll_tag_view.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Parses the HTML with Jsoup, removes scripts and script-bearing attributes, and sets every
     * img to auto height and full width. doc.toString returns the whole document, with html, head
     * and body wrappers. Any exception returns the input unchanged.
     */
    public static String getNewContent(String htmltext) {
        String stragain;
        try {
            Document doc = Jsoup.parse(htmltext);
            removeScriptContent(doc);
            Elements link = doc.getElementsByTag("img");
            for (Element e : link) {
                // 设置图片样式
                e.attr("style", "height:auto;width:100%");
            }
            stragain = doc.toString();
        } catch (Exception e) {
            return htmltext;
        }
        return stragain;
    }

    /**
     * First removes every script element. Then each attribute is dropped when its name starts with
     * "on" (event handlers such as onclick), or when its value, with whitespace and control
     * characters 0x00–0x1F deleted and lowercased, starts with javascript: or vbscript:. For
     * example, href=" Java\tScript:x" normalises to "javascript:x" and is removed.
     */
    private static void removeScriptContent(Document doc) {
        doc.select("script").remove();
        for (Element el : doc.getAllElements()) {
            for (Attribute attr : el.attributes().asList()) {
                String key = attr.getKey().toLowerCase(Locale.ROOT);
                String value = attr.getValue() == null ? "" : attr.getValue().replaceAll("[\\s\\x00-\\x1f]", "").toLowerCase(Locale.ROOT);
                if (key.startsWith("on") || value.startsWith("javascript:") || value.startsWith("vbscript:")) {
                    el.removeAttr(attr.getKey());
                }
            }
        }
    }

    /**
     * Rebuilds the tag row: each tag shows as "#name#" and opens the tag detail screen with the
     * kind "tag". The final index copy gives each listener its own loop value.
     */
    private void setTagView(final List<TagNewsModel> tagList) {
        ll_tag_view.removeAllViews();
        for (int i = 0; i < tagList.size(); i++) {
            TextView tag = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_tag, null);
            tag.setText("#" + tagList.get(i).getName() + "#");
            tag.setGravity(Gravity.CENTER);
            tag.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final int index = i;
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TagDetailActivity.startActivity(mContext, "tag", tagList.get(index).getId(), tagList.get(index).getName());
                }
            });
            ll_tag_view.addView(tag);
        }
    }

    /**
     * ifOriginal 0 means the article came from an outside source: the source line gets the link
     * colour and the original badge is hidden. Any other value uses grey and shows the badge. The
     * source row is hidden when there is no source text.
     */
    private void setTopData(NewsDetailModel mode) {
        if (mode != null) {
            tv_title.setText(mode.getTitle());
            tv_from.setText("来源：" + mode.getSource());
            if (mode.getIfOriginal() == 0) {
                tv_from.setTextColor(Color.parseColor("#2D65EF"));
            } else {
                tv_from.setTextColor(Color.parseColor("#9b9b9b"));
            }
            tv_publish_time.setText(mode.getPublishDate());
            tv_type.setText(mode.getCategoryName());

            if (TextUtils.isEmpty(mode.getSource())) {
                ll_from.setVisibility(View.GONE);
            } else {
                ll_from.setVisibility(View.VISIBLE);
            }

            if (mode.getIfOriginal() == 0) {
                ll_original.setVisibility(View.GONE);
            } else {
                ll_original.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Null, zero or negative counts hide both count views. For example, 12 shows "12" on the
     * comment icon and "12条评论" as the list title.
     */
    private void bindViewCommentCount(Integer commentCount) {
        if (commentCount != null && commentCount > 0) {
            tv_comment_count.setText(String.valueOf(commentCount));
            tv_talk_title.setText(commentCount + "条评论");
            tv_comment_count.setVisibility(View.VISIBLE);
            tv_talk_title.setVisibility(View.VISIBLE);
        } else {
            tv_comment_count.setVisibility(View.GONE);
            tv_talk_title.setVisibility(View.GONE);
        }
    }

    /**
     * A null flag maps to the off icon, as do all values except 1.
     */
    private int getCollectionRes(Integer ifCollected) {
        return (ifCollected != null && ifCollected == 1) ? R.drawable.news_detail_collection_on : R.drawable.news_detail_collection_off;
    }

    private int getPraiseRes(Integer ifLike) {
        return (ifLike != null && ifLike == 1) ? R.drawable.news_praise_on : R.drawable.news_praise_off;
    }

    /**
     * A first back press only closes an open comment edit bar. Otherwise, if the detail never
     * loaded, default back handling runs. When the like state differs from the one at load,
     * RESULT_OK returns the caller's position with +1 or −1 before finishing. With no like change
     * the page finishes without setting a result.
     */
    @Override
    public void onBackPressed() {
        if (ll_bottom_comment_edit.getVisibility() == View.VISIBLE) {
            ll_bottom_comment_edit.setVisibility(View.GONE);
            ll_bottom_menu.setVisibility(View.VISIBLE);
        } else {
            if (newsDetailModel == null) {
                super.onBackPressed();
                return;
            }

            Integer ifLikeLatest = newsDetailModel.getIfLike();
            if (ifLikeOriginal != null && ifLikeLatest != null && ifLikeOriginal != ifLikeLatest) {
                int likeChangeNum = ifLikeLatest == 1 ? 1 : -1;
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("likeChangedNum", likeChangeNum);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        }
    }

    private Integer ifLikeOriginal;

    /**
     * Only positive totals are applied, so a missing or zero extra leaves the count as it is;
     * newsDetailModel must already be loaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_COMMENT) {
            if (data != null) {
                int lastCommentCount = data.getIntExtra("totalCount", 0);
                if (lastCommentCount > 0){
                    newsDetailModel.setCommentCount(lastCommentCount);
                    bindViewCommentCount(lastCommentCount);
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Asks the player library to pause playback while the activity is not in the foreground.
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Releases every player the library holds; any exception is only printed, so teardown
            // goes on.
            Jzvd.releaseAllVideos();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showBigImage(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray imgList = jsonObject.getJSONArray("imgList");
            int index = jsonObject.getInt("index");
            if (imgList != null && imgList.length() > index) {
                final ArrayList<String> images = new ArrayList<>();
                for (int i = 0; i < imgList.length(); i++) {
                    images.add(imgList.getString(i));
                }
                Intent intent = new Intent(getContext(), PhotoPagerActivity.class);
                intent.putExtra(PhotoPagerActivity.EXTRA_CURRENT_ITEM, index);
                intent.putStringArrayListExtra(PhotoPagerActivity.EXTRA_PHOTOS, images);
                intent.putExtra(PhotoPagerActivity.EXTRA_SHOW_DELETE, false);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Null shows as "0", and values below 1,000,000 show in full. Larger values are divided by
     * 10,000 with a 万 suffix, so 2,345,678 becomes "234万" by integer division.
     */
    public static String getNumStr(Integer count) {
        if (count == null) {
            return "0";
        }
        if (count < 1000000) {
            return String.valueOf(count);
        } else {
            return (count / 10000) + "万";
        }
    }

    /**
     * Cover types 3 and 4 count as video; setRecommendView gives type 3 the video layout and type
     * 4 the play icon.
     */
    public static boolean hasVideo(int coverType){
        return coverType==3 || coverType == 4 ;
    }




}
