/*
 * Shows one news article: it loads the detail record, renders the cleaned HTML body in a WebView
 * with injected scripts, and shows a header video, tags, recommended articles and a paged comment
 * list with nested replies. getData fills newsDetailModel, and the share, collect, like,
 * source-link and category handlers all read it, so they assume the detail request has succeeded.
 * Comment writes all go through showSoftInput, which swaps the bottom menu for the edit bar and
 * rebinds the send button to one of three insert paths by type code. The comment total lives in
 * totalCount, which loadData sets from the server and the add/delete helpers adjust. On back, a
 * changed like state is returned to the caller with the list position so its item can be updated.
 */
package com.lorbera.news.ui;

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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.ApiBase.ResponseModel;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.FlowLayout;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPagerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class NewsDetailActivcity extends BaseActivity {
    /**
     * Lowers the local total by one and rebinds the header labels only while the result is not
     * negative; for example a total of 1 becomes 0 and bindViewCommentCount(0) hides both count
     * labels. newsDetailModel must already be loaded.
     */
    public void deleteCommentCount(){
        totalCount -= 1;
        if (totalCount >= 0){
            newsDetailModel.setCommentCount(totalCount);
            bindViewCommentCount(totalCount);
        }
    }
    /**
     * Raises the local total and pushes it into the model and header; since the total can only
     * reach 0 or more from loadData, the result is at least 1 and the labels become visible.
     */
    public void addCommentCount(){
        totalCount +=1;
        if (totalCount > 0){
            newsDetailModel.setCommentCount(totalCount);
            bindViewCommentCount(totalCount);
        }
    }

    private MultiStateView multiStateView;
    private LinearLayout ll_news_view;
    private LinearLayout ll_recommend_view;
    private TextView title_text;
    /**
     * Request code used by both startActivityForResult helpers, so the calling screen can match
     * the result that onBackPressed sets when the like state changed.
     */
    public static final int REQUEST_CODE_NEWS_DETAIL = 2000;
    private RelativeLayout rl_top_container;
    /**
     * Matched in onActivityResult to pick up a comment total that another screen returns as the
     * "totalCount" extra.
     */
    private int REQUEST_CODE_COMMENT = 100;
    private SoftKeyBoardListener softKeyBoardListener;
    private TextView tv_title;
    private TextView tv_from;
    private TextView tv_type;
    private LinearLayout ll_from;
    private FlowLayout ll_tag_view;
    private LinearLayout ll_original;
    private TextView tv_publish_time;
    private TextView tv_comment_count;
    private WebView mWebView;
    private ImageView im_close_comm;
    private TextView tv_talk_title;
    private RecyclerView mRecyclerview;
    private SmartRefreshLayout mSmartRefresh;
    private View rootView;
    private CommonAdapter mAdapter;
    private LinearLayout ll_bottom_menu;
    private LinearLayout ll_bottom_comment_edit;
    private ImageView iv_collection;
    private ImageView iv_praise;
    private ImageView iv_menu;
    private TextView tv_comment_number;
    private EditText et_comment;
    /**
     * Appended after the cleaned article body. The script gathers every img src into a list, tags
     * each image with its index, and on tap posts JSON {imgList, index} either to a webkit message
     * handler or, on Android, to window.android.showBigImage, which initWebView binds to this
     * activity.
     */
    private String addHtml = "<style>body{word-break: break-all;}</style>" +
            "<script>var imgElements=document.getElementsByTagName('img');var imgList=[];for(var i=0;i<imgElements.length;i++){" +
            "var item=imgElements[i];var url=item.src;item.imgIndex=i;imgList.push(url);" +
            "item.onclick=function(e){var index=e.target.imgIndex;" +
            "var data={imgList:imgList,index:index};console.log(data);" +
            "if(window.webkit&&window.webkit.messageHandlers){window.webkit.messageHandlers.showBigImage.postMessage(JSON.stringify(data))" +
            "}else if(window.android){window.android.showBigImage(JSON.stringify(data))}}" +
            "}</script>";
    /**
     * Built in initViewsAndEvents from the saved font level; it defines changeFontSize(level) in
     * the page and calls it once as the page loads.
     */
    private String addFontSizeHtml;
    /**
     * Font level from 0 to 3, read from UserPreferences, changed by the seek bar in
     * showFontSizeView and saved back there.
     */
    private int newsFontSize;
    /**
     * Prefix of the share link; the article id is appended in each share method, so the URL ends
     * in "&id=" plus that id.
     */
    private String shareAddress;

    /**
     * Set while a comment-like request is in flight so repeated taps are dropped; both callbacks
     * in praise clear it.
     */
    private boolean isPraiseLoading;
    private JzvdStd jzvdStd;

    private NewsDetailModel newsDetailModel;
    private String newsId;
    /**
     * Replaced in initViewsAndEvents by 100dp converted to pixels.
     */
    private int scroolHeight = 300;
    private ImageView iv_common_back;
    /**
     * Like state captured when the detail first loads; onBackPressed compares it with the current
     * state to decide whether to return a result.
     */
    private Integer ifLikeOriginal;
    /**
     * Comment total shared by loadData, which sets it from the server, and the add/delete helpers,
     * which step it by one.
     */
    private int totalCount;

    /**
     * Page size for every comment request; page numbers start at 1.
     */
    final int PAGE_SIZE = 20;
    final int FIRST_TYPE = 1;
    final int SECOND_TYPE = 2;
    final int COMMOM_TYPE = 3;
    /**
     * Current comment page. Refresh resets it to 1, load-more raises it first, and loadData rolls
     * it back by one if that load fails.
     */
    private int page = 1;

    /**
     * Plain launch with only the article id; used by the recommended-article items, so no result
     * is expected from these launches.
     */
    public static void startActivity(Context context, String id){
        Intent intent = new Intent(context,NewsDetailActivcity.class);
        intent.putExtra("newsId",id);
        context.startActivity(intent);
    }
    /**
     * Fragment launch; isFromCollected is always false here, so praise() never posts the
     * collected-list event for this entry point.
     */
    public static void startActivityForResult(Fragment fragment, String id, int position){
        Intent intent = new Intent(fragment.getContext(), NewsDetailActivcity.class);
        intent.putExtra("newsId", id);
        intent.putExtra("position", position);
        intent.putExtra("isFromCollected", false);
        fragment.startActivityForResult(intent, REQUEST_CODE_NEWS_DETAIL);
    }
    public static void startActivityForResult(Activity activity, String id, int position, boolean isFromCollected){
        Intent intent = new Intent(activity, NewsDetailActivcity.class);
        intent.putExtra("newsId", id);
        intent.putExtra("position", position);
        intent.putExtra("isFromCollected", isFromCollected);
        activity.startActivityForResult(intent, REQUEST_CODE_NEWS_DETAIL);
    }
    /**
     * Index of the tapped item in the caller's list, returned unchanged in the back result so the
     * caller knows which row to update.
     */
    private int position;    //点击item索引
    private boolean isFromCollected; //是否来自收藏界面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, even though the comment EditText
        // can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void getBundleExtras(Bundle extras) {
        newsId = extras.getString("newsId");
        position= extras.getInt("position");
        isFromCollected = extras.getBoolean("isFromCollected");
    }
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        // The level must be read before addFontSizeHtml is built, because its final call
        // changeFontSize(level) bakes in this value.
        newsFontSize = UserPreferences.getNewsFontSize();
        // Level 1 gives 18px text with a 32px line height, 2 gives 20/34, 3 gives 24/40, and any
        // other value keeps 16/28; the style is applied to every p element.
        addFontSizeHtml = "<script>function changeFontSize(level){var fontSize=16;var lineHeight=28;"
                + "if(level==1){fontSize=18;lineHeight=32}"
                + "if(level==2){fontSize=20;lineHeight=34}"
                + "if(level==3){fontSize=24;lineHeight=40}"
                + "var elist=document.getElementsByTagName(\"p\");"
                + "for(var i in elist){elist[i].style.fontSize=fontSize+'px';elist[i].style.lineHeight=lineHeight+'px'}}"
                + "changeFontSize(" + newsFontSize + ");</script>";
        shareAddress = FrameworkLibManager.getLibListener().getWxServerAddr() + "/newShareShuai/index.html?serverType="
                + FrameworkLibManager.getLibListener().getServerType() +"&id=";
        int screenWidth = DensityUtil.getDisplayWidth(mContext);
        scroolHeight = DensityUtil.dip2px(mContext,100);
        // Keeps a 1280:720 ratio with integer division; a 1080px screen gives 1080 * 720 / 1280 =
        // 607 pixels, used as the header height when the article has a video.
        playerHeightPortrait = screenWidth * 720 / 1280;
        playerHeightLandscape = screenWidth;
        // Views are looked up before events are attached and before any request starts, because
        // the request callbacks and listeners write into these fields.
        setSoftKeyBoardListener();
        initTopViews();
        initWebView();
        initOtherView();
        initEvent();
        // Detail, recommendations and the first comment page are requested at the same time; each
        // callback updates only its own part of the screen.
        getData();
        getRecommendData();
        loadData(page);

    }

    /**
     * An empty list and a failed request both hide the recommendation block, so it is shown only
     * when at least one article came back.
     */
    private void getRecommendData() {
        ApiNews.getRecommendList(mContext, newsId, new ResponseModel<String>(){

            @Override
            public void onFailure(String errorCode, String message) {
                ll_recommend_view.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String content) {
                List<NewsModel> models = new Gson().fromJson(content, new TypeToken<List<NewsModel>>() {}.getType());
                if (ArrayUtil.isEmpty(models)) {
                    ll_recommend_view.setVisibility(View.GONE);
                } else {
                    setRecommendView(models);
                    ll_recommend_view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Only the hide event matters: when the keyboard closes by any means, the edit bar is swapped
     * back for the bottom menu, undoing what showSoftInput did.
     */
    private void setSoftKeyBoardListener() {
            softKeyBoardListener = new SoftKeyBoardListener(this);
            //软键盘状态监听
            softKeyBoardListener.setListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                }

                @Override
                public void keyBoardHide(int height) {
                    //软键盘隐藏
                    ll_bottom_menu.setVisibility(View.VISIBLE);
                    ll_bottom_comment_edit.setVisibility(View.GONE);
                }
            });
        }

    private int imageViewWidth;
    private void setRecommendView(List<NewsModel> models){
        // Three thumbnails share the screen width minus 38dp; at 1080px and density 3 that is
        // (1080 - 114) / 3 = 322 pixels each.
        imageViewWidth = (DensityUtil.getDisplayWidth(mContext) - DensityUtil.dip2px(mContext,38)) / 3;
        // Existing rows are removed first so a repeated call does not stack duplicate items.
        ll_news_view.removeAllViews();
        for (int i=0; i< models.size(); i++){
            final NewsModel bean = models.get(i);
            //解析字符串成图片数组
            String[] pictures = bean.getImageArray();
            View view = null;
            int coverType = bean.getCoverType();
            // Cover type 2 uses the three-picture row, 3 the video row, and every other value the
            // one-picture row; type 4 also shows a play icon there.
            switch (coverType) {
                //三图
                case 2:
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_news_pics, null);
                    TextView tv_title_1 = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_view_num_1 = (TextView) view.findViewById(R.id.tv_view_num);
                    TextView tv_praise_num_1 = (TextView) view.findViewById(R.id.tv_praise_num);
                    ImageView iv_more_pic_1 = (ImageView) view.findViewById(R.id.iv_more_pic_1);
                    ImageView iv_more_pic_2 = (ImageView) view.findViewById(R.id.iv_more_pic_2);
                    ImageView iv_more_pic_3 = (ImageView) view.findViewById(R.id.iv_more_pic_3);
                    RelativeLayout rl_more_pic_3 = (RelativeLayout) view.findViewById(R.id.rl_more_pic_3);
                    TextView tv_more_pic_hint = (TextView) view.findViewById(R.id.tv_more_pic_hint);
                    ViewGroup.LayoutParams layoutParams1 = iv_more_pic_1.getLayoutParams();
                    layoutParams1.width = imageViewWidth;
                    iv_more_pic_1.setLayoutParams(layoutParams1);
                    ViewGroup.LayoutParams layoutParam2 = iv_more_pic_2.getLayoutParams();
                    layoutParam2.width = imageViewWidth;
                    iv_more_pic_2.setLayoutParams(layoutParam2);
                    ViewGroup.LayoutParams layoutParams3 = rl_more_pic_3.getLayoutParams();
                    layoutParams3.width = imageViewWidth;
                    rl_more_pic_3.setLayoutParams(layoutParams3);
                    tv_title_1.setText(bean.getTitle());
                    tv_view_num_1.setText("阅读：" + getNumStr(bean.getReadCount()));
                    tv_praise_num_1.setText("喜欢：" + getNumStr(bean.getLikeCount()));
                    // A null picture array counts as zero, and in that case the visibility from
                    // the item_news_pics layout is left as it is.
                    int picLength = pictures == null ? 0 : pictures.length;
                    switch (picLength) {
                        case 0:
                            break;
                        case 1:
                            iv_more_pic_1.setVisibility(View.VISIBLE);
                            iv_more_pic_2.setVisibility(View.INVISIBLE);
                            rl_more_pic_3.setVisibility(View.INVISIBLE);
                            ImageLoaderHelper.displayImage(mContext,pictures[0],iv_more_pic_1, R.color.repository_image_bg);
                            break;
                        case 2:
                            iv_more_pic_1.setVisibility(View.VISIBLE);
                            iv_more_pic_2.setVisibility(View.VISIBLE);
                            rl_more_pic_3.setVisibility(View.INVISIBLE);
                            ImageLoaderHelper.displayImage(mContext,pictures[0],iv_more_pic_1, R.color.repository_image_bg);
                            ImageLoaderHelper.displayImage(mContext,pictures[1],iv_more_pic_2, R.color.repository_image_bg);
                            break;
                        default:
                            iv_more_pic_1.setVisibility(View.VISIBLE);
                            iv_more_pic_2.setVisibility(View.VISIBLE);
                            rl_more_pic_3.setVisibility(View.VISIBLE);
                            ImageLoaderHelper.displayImage(mContext,pictures[0],iv_more_pic_1, R.color.repository_image_bg);
                            ImageLoaderHelper.displayImage(mContext,pictures[1],iv_more_pic_2, R.color.repository_image_bg);
                            ImageLoaderHelper.displayImage(mContext,pictures[2],iv_more_pic_3, R.color.repository_image_bg);
                            // With more than three pictures the third slot shows how many are left
                            // out, for example 5 pictures show "2 +".
                            if (picLength == 3) {
                                tv_more_pic_hint.setVisibility(View.GONE);
                            }else {
                                tv_more_pic_hint.setVisibility(View.VISIBLE);
                                tv_more_pic_hint.setText((picLength-3) + " +");
                            }
                            break;
                    }
                    break;
                //视频
                case 3:
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_news_video, null);
                    TextView tv_title_2 = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_view_num_2 = (TextView) view.findViewById(R.id.tv_view_num);
                    TextView tv_praise_num_2 = (TextView) view.findViewById(R.id.tv_praise_num);
                    ImageView iv_video_thumbnail = (ImageView) view.findViewById(R.id.iv_video_thumbnail);
                    tv_title_2.setText(bean.getTitle());
                    tv_view_num_2.setText("阅读：" + getNumStr(bean.getReadCount()));
                    tv_praise_num_2.setText("喜欢：" + getNumStr(bean.getLikeCount()));
                    if (pictures != null && pictures.length > 0) {
                        ImageLoaderHelper.displayImage(mContext,pictures[0],iv_video_thumbnail, R.drawable.ic_default_empty_spuare, R.drawable.ic_default_empty_spuare);
                    }
                    break;
                //其余类型：普通一图，left：title right：pic；类型4带播放图标
                default:
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_news_normal, null);
                    RelativeLayout rl_pic_container = (RelativeLayout) view.findViewById(R.id.rl_pic_container);
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_view_num = (TextView) view.findViewById(R.id.tv_view_num);
                    TextView tv_praise_num = (TextView) view.findViewById(R.id.tv_praise_num);
                    ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                    ImageView iv_video_play = (ImageView) view.findViewById(R.id.iv_video_play);
                    tv_title.setText(bean.getTitle());
                    tv_view_num.setText("阅读：" + getNumStr(bean.getReadCount()));
                    tv_praise_num.setText("喜欢：" + getNumStr(bean.getLikeCount()));
                    if (bean.getCoverType() == 4) {
                        rl_pic_container.setVisibility(View.VISIBLE);
                        iv_video_play.setVisibility(View.VISIBLE);
                        if (pictures != null && pictures.length > 0){
                            ImageLoaderHelper.displayImage(mContext,pictures[0],iv_pic, R.color.repository_image_bg);
                        } else {
                            // Passes a null URL so the loader shows its placeholder color instead
                            // of leaving an earlier image in the view.
                            ImageLoaderHelper.displayImage(mContext,null,iv_pic, R.color.repository_image_bg);
                        }
                        tv_title.setMinLines(2);
                    } else {
                        iv_video_play.setVisibility(View.GONE);
                        // Without a picture the image box is removed and the title may take a
                        // single line; with one, the title keeps at least two lines beside the
                        // image.
                        if (pictures==null || pictures.length==0){
                            rl_pic_container.setVisibility(View.GONE);
                            tv_title.setMinLines(1);
                        }else {
                            rl_pic_container.setVisibility(View.VISIBLE);
                            ImageLoaderHelper.displayImage(mContext,pictures[0],iv_pic, R.color.repository_image_bg);
                            tv_title.setMinLines(2);
                        }
                    }
                    break;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsDetailActivcity.startActivity(mContext,bean.getId());
                }
            });
            ll_news_view.addView(view);
            // The params are read after addView, because a view inflated with a null parent has
            // none until the LinearLayout assigns its own type, which makes this cast valid.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dip2px(mContext,15);
            view.setLayoutParams(layoutParams);

        }

    }

    private void initTopViews(){
        //状态页面
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        title_text = (TextView) findViewById(R.id.title_text);
        iv_common_back = (ImageView) findViewById(R.id.iv_common_back);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        jzvdStd = (JzvdStd) findViewById(R.id.videoplayer);
        rl_top_container = (RelativeLayout) findViewById(R.id.rl_top_container);
    }
    private void initWebView() {
        // Runs before getData, so settings and the "android" bridge are in place before
        // loadDataWithBaseURL is ever called.
        mWebView = (WebView) $(R.id.webview);
        mWebView.setBackgroundColor(0);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true); //设置是否出现缩放工具
        mWebView.getSettings().setDisplayZoomControls(false); //隐藏缩放按钮
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setBlockNetworkImage(false);
        //Android 5.0 WebView默认不允许加载http与https混合内容
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets https pages load http images and other resources, which WebView blocks by
            // default from API 21.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Exposes this activity's @JavascriptInterface methods (only showBigImage) to page scripts
        // under the name window.android, the name the injected addHtml script calls.
        mWebView.addJavascriptInterface(this, "android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("webview", url);
                if (url.startsWith("tel:") || url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if(url.startsWith("kyd://")){
                    //处理跳转
                    WebViewKydClickUtil.click(mContext,url);
                }

                // Returning true for every URL means the WebView never navigates away from the
                // loaded article.
                return true;
            }
        });
    }

    private void initOtherView() {
        im_close_comm = (ImageView) $(R.id.im_close_comm);
        tv_talk_title = (TextView) $(R.id.tv_talk_title);
        mRecyclerview = (RecyclerView) $(R.id.recyclerview);
        mSmartRefresh = (SmartRefreshLayout)$(R.id.ptrFrame);
        rootView = $(R.id.rootView);
        tv_title = (TextView) $(R.id.tv_title);
        tv_from = (TextView) $(R.id.tv_from);
        ll_from = (LinearLayout) $(R.id.ll_from);
        tv_type = (TextView) $(R.id.tv_type);
        ll_tag_view = (FlowLayout) $(R.id.ll_tag_view);
        ll_original = (LinearLayout) $(R.id.ll_original);
        tv_publish_time = (TextView) $(R.id.tv_publish_time);
        tv_comment_count = (TextView) $(R.id.tv_comment_count);
        ll_bottom_menu = (LinearLayout) $(R.id.ll_bottom_menu);
        ll_bottom_comment_edit = (LinearLayout) $(R.id.ll_bottom_comment_edit);
        iv_collection = (ImageView) $(R.id.iv_collection);
        iv_praise = (ImageView) $(R.id.iv_praise);
        et_comment = (EditText) $(R.id.et_comment);
        tv_comment_number = (TextView) $(R.id.tv_comment_number);
        ll_recommend_view = (LinearLayout) $(R.id.ll_recommend_view);
        ll_news_view = (LinearLayout) $(R.id.ll_news_view);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is created and its listeners attached before it is set on the RecyclerView;
        // loadData later fills its list.
        mAdapter = new CommonAdapter(this);
        initAdapter();
        mRecyclerview.setAdapter(mAdapter);
    }

    private void initAdapter() {
        /*
         * 监听评论框的文字变化
         * */
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the length as a count against 200, for example "15/200".
                tv_comment_number.setText(editable.length() + "/200");
            }
        });

        // Maps the adapter's row actions onto this activity: deletes go to the delete helpers,
        // replies to showSoftInput with type 1 or 2, and likes to praise with type 3 for a
        // top-level comment, 1 for a first-level reply and 2 for a second-level reply.
        mAdapter.setmOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void deleteComment(final int position) {
                // The top-level delete asks for confirmation first, while the nested deletes below
                // go straight to the server.
                mDialog.showConfirmDialog("提示", "确认要删除评论吗", new Runnable() {
                    @Override
                    public void run() {
                        deleteCommon(position);
                    }
                });
            }

            @Override
            public void addCommentFirst(int position) {
                showSoftInput(1, null, position, 0);
            }

            @Override
            public void addCommentSecond(ArrayList<CommonFirstModal> commentFirstList, int firstPosition, int secondPosition) {
                showSoftInput(2, commentFirstList, firstPosition, secondPosition);
            }

            @Override
            public void addDynamicLike(int position) {
                praise(3, null, null, position);
            }

            @Override
            public void addDynamicFristLike(ArrayList<CommonFirstModal> commentFirstList, int position) {
                praise(1, commentFirstList, null, position);
            }

            @Override
            public void addDynamicSecondLike(ArrayList<CommonSecondModal> commentSecondList, int position) {
                praise(2, null, commentSecondList, position);
            }

            @Override
            public void deleteCommentFrist(ArrayList<CommonFirstModal> list, int position) {
                deleteFirstCommon(list, position);
            }

            @Override
            public void deleteCommentSecond(ArrayList<CommonSecondModal> list, int position) {
                deleteSecondCommon(list, position);
            }

            @Override
            public void scrollToPosition(int position) {
                mRecyclerview.scrollToPosition(position);
            }
        });
    }

    //删除一级评论
    private void deleteFirstCommon(final ArrayList<CommonFirstModal> commentFirstList, final int position) {
        // The id is read by index before the request, and the same index is removed on success, so
        // the list must not change in between.
        String commentId = commentFirstList.get(position).getId();
        ApiNews.commentDelete(mContext, commentId, new ResponseModel<Object>() {
            @Override
            public void onSuccess(Object bean) {
                // Only the local list is changed on success; the page total in totalCount is not
                // touched by nested deletes.
                commentFirstList.remove(position);
                mAdapter.dataSetChange();
                mToast.showMessage("删除成功");
            }

            @Override
            public void onFailure(String errorCode, String message) {
                mToast.showMessage(message);
            }
        });
    }

    //删除二级评论
    private void deleteSecondCommon(final ArrayList<CommonSecondModal> commentSecondList, final int position) {
        String commentId = commentSecondList.get(position).getId();
        ApiNews.commentDelete(mContext, commentId, new ResponseModel<Object>() {
            @Override
            public void onSuccess(Object bean) {
                commentSecondList.remove(position);
                mAdapter.dataSetChange();
                mToast.showMessage("删除成功");
            }

            @Override
            public void onFailure(String errorCode, String message) {
                mToast.showMessage(message);
            }
        });
    }


    //点赞
    /*
     * type， 1一级评论点赞，2二级评论点赞，3一级动态点赞
     * commentFirstList 与commentSecondList 分别解析对应type里面的数据
     * */
    private void praise(final int type, final ArrayList<CommonFirstModal> commentFirstList,
                        final ArrayList<CommonSecondModal> commentSecondList, final int position) {
        // A second tap while a request is pending returns at once, so only one like request runs
        // at a time across all comment levels.
        if (isPraiseLoading) { return; }
        isPraiseLoading = true;
        String commentId = "";
        // Picks the id by type: 3 reads the adapter's top-level list, 1 the first-level reply
        // list, 2 the second-level list; the list that does not match the type is passed as null.
        if (3 == type){
            commentId = mAdapter.getList().get(position).getId();
        }else if (1 == type){
            commentId = commentFirstList.get(position).getId();
        } else if (2 == type) {
            commentId = commentSecondList.get(position).getId();
        }
        ApiNews.commentLike(mContext, commentId, new ResponseModel<Object>() {
            @Override
            public void onSuccess(Object bean) {
                // The server call toggles, so the local state is flipped to match: liked 0 becomes
                // 1 and the count goes up, otherwise back to 0 and down; for example liked 0 with
                // 4 likes becomes liked 1 with 5.
                if (3 == type) {
                    int likeCount = mAdapter.getList().get(position).getLikeCount();
                    if (mAdapter.getList().get(position).getLiked().equals(0)) {
                        mAdapter.getList().get(position).setLiked(1);
                        mToast.showMessage("点赞成功");
                        likeCount = likeCount + 1;
                    } else {
                        mAdapter.getList().get(position).setLiked(0);
                        mToast.showMessage("取消了点赞");
                        likeCount = likeCount - 1;
                    }
                    mAdapter.getList().get(position).setLikeCount(likeCount);
                }else if (1 == type){
                    int likeCount_1 = commentFirstList.get(position).getLikeCount();
                    if (commentFirstList.get(position).getLiked().equals(0)) {
                        commentFirstList.get(position).setLiked(1);
                        mToast.showMessage("点赞成功");
                        likeCount_1 = likeCount_1 + 1;
                    } else {
                        commentFirstList.get(position).setLiked(0);
                        mToast.showMessage("取消了点赞");
                        likeCount_1 = likeCount_1 - 1;
                    }
                    commentFirstList.get(position).setLikeCount(likeCount_1);
                } else if (2 == type) {
                    int likeCount_1 = commentSecondList.get(position).getLikeCount();
                    if (commentSecondList.get(position).getLiked().equals(0)) {
                        commentSecondList.get(position).setLiked(1);
                        mToast.showMessage("点赞成功");
                        likeCount_1 = likeCount_1 + 1;
                    } else {
                        commentSecondList.get(position).setLiked(0);
                        mToast.showMessage("取消了点赞");
                        likeCount_1 = likeCount_1 - 1;
                    }
                    commentSecondList.get(position).setLikeCount(likeCount_1);
                }
                // The adapter is refreshed and the flag cleared only after the local model matches
                // the new server state.
                mAdapter.dataSetChange();
                isPraiseLoading = false;
            }

            @Override
            public void onFailure(String errorCode, String message) {
                mToast.showMessage(message);
                isPraiseLoading = false;
            }
        });
    }


    //添加二级评论
    private void addSecondComment(final List<CommonFirstModal> commentFirstList, String commentContent, final int firstPosition, final int secPosition) {
        String commentId = "";
        String toUserName = "";
        // A non-negative second position replies to that second-level entry; a negative one
        // replies to the first-level comment itself, using its id and user name.
        if (secPosition >= 0) {
            commentId = commentFirstList.get(firstPosition).getSecondList().get(secPosition).getId();
            toUserName = commentFirstList.get(firstPosition).getSecondList().get(secPosition).getUserName();
        } else {
            commentId = commentFirstList.get(firstPosition).getId();
            toUserName = commentFirstList.get(firstPosition).getUserName();
        }
        mDialog.showLoadingDialog();
        ApiNews.commentInsert(mContext, newsId, commentId, commentContent, toUserName, new ResponseModel<InsertModel>() {
            @Override
            public void onSuccess(InsertModel bean) {
                mDialog.closeDialog();
                mToast.showMessage("发送成功");
                // A missing reply list is created only for replies to the first-level comment,
                // since a non-negative second position already required the list to exist for the
                // lookup above.
                if (secPosition < 0 &&  ArrayUtil.isEmpty(commentFirstList.get(firstPosition).getSecondList())){
                    ArrayList<CommonSecondModal> secondArrayList = new ArrayList<>();
                    commentFirstList.get(firstPosition).setSecondList(secondArrayList);
                }
                // The new reply is built from the server response and marked ifMe 1, so the
                // adapter can treat it as the user's own entry.
                CommonSecondModal model = new CommonSecondModal();
                model.setContent(bean.getContent());
                model.setId(bean.getId());
                model.setUserName(bean.getUserName());
                model.setToName(bean.getToName());
                model.setIfMe(1);
                commentFirstList.get(firstPosition).getSecondList().add(model);
                mAdapter.dataSetChange();
                ll_bottom_menu.setVisibility(View.VISIBLE);
                ll_bottom_comment_edit.setVisibility(View.GONE);
                mToast.showMessage("发送成功");
                // Clearing the text, hiding the keyboard and swapping the bars back resets the
                // screen for the next comment.
                et_comment.setText("");
                KeyboardUtil.hideSoftKeyboard(NewsDetailActivcity.this);

            }
            @Override
            public void onFailure(String errorCode, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }


        });
    }


    //添加一级评论
    /*
    * position 评论item的position
    * */
    private void addFirstComment(final int position, String commentContent) {
        mDialog.showLoadingDialog();
        // position indexes the adapter's top-level list; the reply is attached under that
        // comment's first-level list.
        String commentId = mAdapter.getList().get(position).getId();
        ApiNews.commentInsert(mContext, newsId, commentId, commentContent, new ResponseModel<InsertModel>() {
            @Override
            public void onSuccess(InsertModel bean) {
                mDialog.closeDialog();
                mToast.showMessage("发送成功");
                CommonFirstModal model = new CommonFirstModal();
                model.setUserName(bean.getUserName());
                model.setContent(bean.getContent());
                model.setId(bean.getId());
                model.setIfMe(1);
                // The first-level list of that comment must already exist, because the reply is
                // appended to it directly.
                mAdapter.getList().get(position).getFirstList().add(model);
                mAdapter.dataSetChange();
                ll_bottom_menu.setVisibility(View.VISIBLE);
                ll_bottom_comment_edit.setVisibility(View.GONE);
                mToast.showMessage("发送成功");
                et_comment.setText("");
                KeyboardUtil.hideSoftKeyboard(NewsDetailActivcity.this);

            }

            @Override
            public void onFailure(String errorCode, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }
        });
    }

    //删除评论
    private void deleteCommon(final int position) {
        NewsCommentModel entity = mAdapter.getList().get(position);
        String id = entity.getId();
        ApiNews.commentDelete(mContext, id, new ResponseModel<Object>() {
            @Override
            public void onSuccess(Object bean) {
                // The comment captured when the confirm dialog was shown is removed by identity. The
                // header count drops by one only after the server confirms.
                mAdapter.getList().remove(entity);
                mAdapter.dataSetChange();
                mToast.showMessage("删除成功");
                deleteCommentCount();
            }

            @Override
            public void onFailure(String errorCode, String message) {
                mToast.showMessage(message);
            }
        });
    }

    //添加评论
    private void comment(String comment) {
        mDialog.showLoadingDialog();
        ApiNews.commentInsert(mContext, newsId, comment, new ResponseModel<InsertModel>() {
            @Override
            public void onSuccess(InsertModel bean) {
                mDialog.closeDialog();
                mToast.showMessage("发送成功");

                // With no comments on screen, page 1 is reloaded from the server; otherwise the
                // new comment is put at the top locally and the list scrolls to it.
                if (ArrayUtil.isEmpty(mAdapter.getList())) {
                    page = 1;
                    loadData(page);
                } else {
                    NewsCommentModel mode = new NewsCommentModel();
                    mode.setContent(bean.getContent());
                    mode.setImageUrl(bean.getImageUrl());
                    mode.setUserName(bean.getUserName());
                    // The local entry has no server date, so a fixed "just now" text is shown
                    // until the next reload.
                    mode.setCreateDate("刚刚");
                    mode.setIfMe(1);
                    mode.setId(bean.getId());
                    // An empty reply list lets replies to this new comment be appended without a
                    // null check.
                    mode.setFirstList(new ArrayList<CommonFirstModal>());
                    mAdapter.getList().add(0, mode);
                    mAdapter.dataSetChange();
                    mRecyclerview.scrollToPosition(0);
                }
                ll_bottom_menu.setVisibility(View.VISIBLE);
                ll_bottom_comment_edit.setVisibility(View.GONE);
                mToast.showMessage("发送成功");
                et_comment.setText("");
                KeyboardUtil.hideSoftKeyboard(NewsDetailActivcity.this);
            }

            @Override
            public void onFailure(String errorCode, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }

        });
    }

    private void initEvent() {
        tv_from.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The source link opens only when the article is not marked original, its URL is
                // not blank and it contains "http"; it then goes to an outside app through
                // ACTION_VIEW.
                if (newsDetailModel.getSource().equals("原创")) {
                    return;
                }
                if (StringUtils.isBlank(newsDetailModel.getSourceUrl())) {
                    return;
                }
                if (newsDetailModel.getSourceUrl().contains("http")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(newsDetailModel.getSourceUrl());
                    intent.setData(content_url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        im_close_comm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftKeyboard(NewsDetailActivcity.this);
            }
        });

        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh always restarts at page 1, and loadData then replaces the
                // adapter list instead of appending.
                page = 1;
                loadData(page);
            }
        });
        mSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is raised before the request; if it fails, loadData lowers it again so
                // the next load-more asks for the same page.
                page = page + 1;
                loadData(page);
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
        //评论
        $(R.id.ll_publish_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 writes a new top-level comment; the position argument is not read for
                // this type.
                showSoftInput(3, null, 1, 0);
            }
        });

        $(R.id.rl_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInput(3, null, 1, 0);
            }
        });
        //分享
        $(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        //收藏
        iv_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });
        //点赞
        iv_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praise();
            }
        });
        //分类标签
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs the loaded detail, because the category id and name come from
                // newsDetailModel.
                TagDetailActivity.startActivity(NewsDetailActivcity.this,"category",newsDetailModel.getCategoryId(),newsDetailModel.getCategoryName());
            }
        });
    }

    private void changeFontSize(int level) {
        // Calls the page function that addFontSizeHtml defines, so it only works after the article
        // HTML has loaded.
        mWebView.loadUrl("javascript:changeFontSize(" + level + ")");
    }

    private void setProgress(SeekBar mSeekBar, int progress) {
        // The animated setProgress overload exists only from API 24, so older versions set the
        // value directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mSeekBar.setProgress(progress, true);
        } else {
            mSeekBar.setProgress(progress);
        }
    }

    private void showFontSizeView() {
        View contentView = View.inflate(mContext, R.layout.popup_news_font, null);
        // -1 is MATCH_PARENT for both sizes, so the popup fills the window and the top area can
        // catch taps outside the panel.
        final PopupWindow popupWindow = new PopupWindow(contentView, -1, -1, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        final View popupTop = contentView.findViewById(R.id.view_popup_top);
        TextView ll_share_to_wechat = (TextView) contentView.findViewById(R.id.tv_share_to_wechat);
        TextView ll_share_to_wechatmoments = (TextView) contentView.findViewById(R.id.tv_share_to_wechatmoments);
        TextView ll_share_to_class_circle = (TextView) contentView.findViewById(R.id.tv_share_to_class_circle);
        TextView btn_cancel = (TextView) contentView.findViewById(R.id.tv_popup_cancel);
        Handler mHandler = new Handler();
        final SeekBar mSeekBar = (SeekBar) contentView.findViewById(R.id.seekbar_font);
        int progress = 0;
        // Maps the saved level to a seek position: 1 to 33, 2 to 66, 3 to 99, and 0 or any other
        // value to 0.
        switch (newsFontSize) {
            case 1 : progress = 33; break;
            case 2 : progress = 66; break;
            case 3 : progress = 99; break;
        }
        mSeekBar.setProgress(progress);
        mSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        //松手后延迟将进度吸附到最近的字号档位
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int progress = mSeekBar.getProgress();
                                TLog.i(TAG_LOG, "setOnTouchListener -- ACTION_UP -- progress: " + progress);
                                int progressNew = 0;
                                // Snaps to the nearest of the four steps: up to 17 goes to 0
                                // (level 0), 18-50 to 33 (level 1), 51-83 to 66 (level 2), and
                                // higher to 99 (level 3); for example a release at 45 snaps to 33
                                // and gives 18px text.
                                if (progress <= 17) {
                                    newsFontSize = 0;
                                } else if (progress > 17 && progress <= 50) {
                                    progressNew = 33;
                                    newsFontSize = 1;
                                } else if (progress > 50 && progress <= 83) {
                                    progressNew = 66;
                                    newsFontSize = 2;
                                } else {
                                    progressNew = 99;
                                    newsFontSize = 3;
                                }
                                setProgress(mSeekBar, progressNew);
                                changeFontSize(newsFontSize);
                                // Saving the level lets the next article build its font script
                                // with it.
                                UserPreferences.setNewsFontSize(newsFontSize);
                            }
                        }, 100);
                        break;
                }
                return false;
            }
        });
        popupTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
        ll_share_to_wechat.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareToWechat();
            }
        });
        ll_share_to_wechatmoments.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareToWechatMoments();
            }
        });
        // In this font popup the third share entry only closes the popup; in share() the same
        // entry opens QQ.
        ll_share_to_class_circle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Same bottom sheet layout idea as the font popup, but every share entry here leads to a share
     * method except cancel.
     */
    private void share() {
        View contentView = View.inflate(mContext, R.layout.popup_news_share, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, -1, -1, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        final View popupTop = contentView.findViewById(R.id.view_popup_top);
        TextView ll_share_to_wechat = (TextView) contentView.findViewById(R.id.tv_share_to_wechat);
        TextView ll_share_to_wechatmoments = (TextView) contentView.findViewById(R.id.tv_share_to_wechatmoments);
        TextView ll_share_to_class_circle = (TextView) contentView.findViewById(R.id.tv_share_to_class_circle);
        TextView btn_cancel = (TextView) contentView.findViewById(R.id.tv_popup_cancel);
        popupTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
        ll_share_to_wechat.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareToWechat();
            }
        });
        ll_share_to_wechatmoments.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareToWechatMoments();
            }
        });
        ll_share_to_class_circle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareToQQ();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * The page parameter is final so the callbacks know which request they belong to, even if the
     * page field has moved on by the time they run.
     */
    private void loadData(final int page){
       ApiNews.comments(mContext, newsId,"", page, PAGE_SIZE,new ResponseModel<NewsCommentTotalModel>() {
            @Override
            public void onSuccess(NewsCommentTotalModel bean) {
                // The server total replaces the local count on every page, undoing any local add
                // or delete adjustments.
                totalCount = bean.getTotal();
                if (page == 1) {
                    mAdapter.setList(bean.getDatas());
                } else {
                    mAdapter.addList(bean.getDatas());
                }
                mAdapter.notifyDataSetChanged();
                mSmartRefresh.finishLoadMore();
                mSmartRefresh.finishRefresh();
            }

            @Override
            public void onFailure(String errorCode, String message) {
                // Rolls the page field back only if it still points at the failed page, so a later
                // refresh or load-more is not undone; for example a failed page 3 sets the field
                // back to 2.
                if (page > 1 && NewsDetailActivcity.this.page == page) {
                    NewsDetailActivcity.this.page = page - 1;
                }
                // For error code "-2" the refresh and load-more indicators are left as they are;
                // for all other codes both are stopped.
                if (!"-2".equals(errorCode)) {
                    mSmartRefresh.finishLoadMore();
                    mSmartRefresh.finishRefresh();
                }
            }
        });

    }
    /**
     * 分享到微信
     */
    private void shareToWechat() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(newsDetailModel.getTitle());
        // The video cover is the only image sent; articles without one share a link without an
        // image.
        String imgUrl = newsDetailModel.getVideoImage();
        if (imgUrl != null) {
            sp.setImageUrl(imgUrl);
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // The link is shareAddress plus the article id, so the prefix must end in "&id=".
        sp.setUrl(shareAddress + newsDetailModel.getId());
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                TLog.i(TAG_LOG, "onComplete...");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                TLog.i(TAG_LOG, "onError..." + throwable.getMessage());
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                TLog.i(TAG_LOG, "onCancel...");
            }
        });
        wechat.share(sp);
    }

    /**
     * 分享到微信朋友圈
     */
    private void shareToWechatMoments() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(newsDetailModel.getTitle());
        String imgUrl = newsDetailModel.getVideoImage();
        if (imgUrl != null) {
            sp.setImageUrl(imgUrl);
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(shareAddress + newsDetailModel.getId());
        // Same share parameters as shareToWechat, sent to the Moments platform; only this method
        // shows a toast on success.
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                TLog.i(TAG_LOG, "onComplete...");
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                TLog.i(TAG_LOG, "onError..." + throwable.getMessage());
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                TLog.i(TAG_LOG, "onCancel...");
            }
        });
        wechat.share(sp);
    }

    /**
     * 分享到QQ
     */
    private void shareToQQ() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(newsDetailModel.getTitle());
        String imgUrl = newsDetailModel.getVideoImage();
        if (imgUrl != null) {
            sp.setImageUrl(imgUrl);
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // QQ takes the link through setTitleUrl instead of setUrl; the variable name aside, the
        // platform here is QQ.
        sp.setTitleUrl(shareAddress + newsDetailModel.getId());
        Platform wechat = ShareSDK.getPlatform(QQ.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                TLog.i(TAG_LOG, "onComplete...");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                TLog.i(TAG_LOG, "onError..." + throwable.getMessage());
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                TLog.i(TAG_LOG, "onCancel...");
            }
        });
        wechat.share(sp);
    }

    private void showSoftInput(final int type, final List<CommonFirstModal> commentFirstList,
                               final int firstPosition, final int secPosition) {
        // Hides the bottom menu and shows the edit bar; the keyboard listener and each successful
        // send swap them back.
        ll_bottom_menu.setVisibility(View.GONE);
        ll_bottom_comment_edit.setVisibility(View.VISIBLE);
        et_comment.requestFocus();
        InputMethodManager imm = (InputMethodManager) et_comment.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_comment, 0);
        // Type 1 replies to a top-level comment at firstPosition in the adapter list, type 2
        // replies inside commentFirstList (to the second-level entry when secPosition is 0 or
        // more), type 3 starts a new comment.
        if (type==1){
            et_comment.setHint("回复" + mAdapter.getList().get(firstPosition).getUserName());
        } else if (type == 2) {
            if (secPosition>=0) {
                et_comment.setHint("回复" + commentFirstList.get(firstPosition).getSecondList().get(secPosition).getUserName());
            }else {
                et_comment.setHint("回复" + commentFirstList.get(firstPosition).getUserName());
            }
        } else if (type == 3) {
            et_comment.setHint("这一刻的想法...");
        }


        // The send listener is replaced on every call, so a send always uses the target from the
        // most recent showSoftInput call; whitespace-only text is trimmed to empty and rejected.
        $(R.id.btn_send_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String toContent = et_comment.getText().toString().trim();
                if (TextUtils.isEmpty(toContent)) {
                    mToast.showMessage("请输入内容");
                } else {
                    if (type == 1) {
                        addFirstComment(firstPosition, toContent);
                    } else if (type == 2) {
                        addSecondComment(commentFirstList, toContent, firstPosition, secPosition);
                    } else if (type == 3) {
                        comment(toContent);
                    }
                }
            }
        });
    }



    private void collect() {
        ApiNews.collect(mContext, newsDetailModel.getId(), new ResponseModel<Object>() {
            @Override
            public void onSuccess(Object bean) {
                // The server toggles the collection, so a null or 0 state becomes 1 and 1 becomes
                // 0, and the icon follows.
                Integer ifCollected = newsDetailModel.getIfCollected();
                int tmpCollect;
                if (ifCollected != null && ifCollected == 1) {
                    tmpCollect = 0;
                } else {
                    tmpCollect = 1;
                }
                newsDetailModel.setIfCollected(tmpCollect);
                iv_collection.setImageResource(getCollectionRes(tmpCollect));
                // Posts a news-detail-back event with no payload, whatever the new collection
                // state is.
                EventBus.getDefault().post(new EventCenter<Map<String, Object>>(BaseEventConstants.EVENTCODE_NEWS_DETAIL_BACK));
                if (tmpCollect == 1) {
                    mToast.showMessage("已收藏");
                } else {
                    mToast.showMessage("已取消收藏");
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                mDialog.showMsgDialog(null, message);
            }
        });
    }
    private void praise() {
        ApiNews.praise(mContext, newsDetailModel.getId(), new ResponseModel<Object>() {
            @Override
            public void onSuccess(Object bean) {
                // A null like state counts as not liked, so a success turns it into 1.
                Integer ifLike = newsDetailModel.getIfLike();
                int tmpLike;
                if (ifLike != null && ifLike == 1) {
                    tmpLike = 0;
                } else {
                    tmpLike = 1;
                }
                newsDetailModel.setIfLike(tmpLike);
                iv_praise.setImageResource(getPraiseRes(tmpLike));
                if (tmpLike == 1) {
                    mToast.showMessage("已点赞");
                } else {
                    mToast.showMessage("已取消点赞");
                }
                //通知recycle更新点赞数
                Map<String, Object> map = new HashMap<>();
                map.put("id", newsDetailModel.getId());
                map.put("if_like", tmpLike);
                EventBus.getDefault().post(new EventCenter<Map<String, Object>>(BaseEventConstants.EVENTCODE_NEWS_PRAISE_NUM_CHANGED_IN_HOME, map));
                //我的收藏列表
                if (isFromCollected) {
                    EventBus.getDefault().post(new EventCenter<Map<String, Object>>(BaseEventConstants.EVENTCODE_NEWS_PRAISE_NUM_CHANGED_IN_COLLECTED, map));
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                mDialog.showMsgDialog(null, message);
            }
        });
    }

    private void getData(){
        // The whole detail area stays in the loading state until this request finishes; failure
        // switches to the error view with a retry button.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiNews.detail(mContext, newsId, new ResponseModel<NewsDetailModel>() {
            @Override
            public void onSuccess(NewsDetailModel bean) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                NewsDetailActivcity.this.newsDetailModel = bean;
                //加载标题部分
                if (!TextUtils.isEmpty(newsDetailModel.getVideoUrl())){
                    iv_common_back.setImageResource(R.drawable.titlebar_left);
                    title_text.setVisibility(View.GONE);
                    jzvdStd.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = rl_top_container.getLayoutParams();
                    layoutParams.height = playerHeightPortrait;
                    rl_top_container.setLayoutParams(layoutParams);
                } else {
                    tv_title.setVisibility(View.VISIBLE);
                    iv_common_back.setImageResource(R.drawable.titlebar_left_black);
                    rl_top_container.setBackgroundColor(getResources().getColor(R.color.white));
                    jzvdStd.setVisibility(View.GONE);
                }
                setTopData(bean);
                bindViewCommentCount(bean.getCommentCount());
                iv_collection.setImageResource(getCollectionRes(bean.getIfCollected()));
                // Stores the like state as first loaded, so onBackPressed can tell whether it
                // changed during this visit.
                ifLikeOriginal = newsDetailModel.getIfLike();
                iv_praise.setImageResource(getPraiseRes(newsDetailModel.getIfLike()));
                //加载正文部分
                String newsContent = bean.getContent();
                if (newsContent != null) {
                    // Gives every img tag a fixed height and full width before cleaning;
                    // getNewContent then sets an inline style of auto height and full width on
                    // each image.
                    newsContent = newsContent.replace("<img", "<img height=\"250px\"; width=\"100%\"");
                }
                String baseUrl = FrameworkLibManager.getLibListener().getHostServerAddr();
                // The scripts are appended after cleaning because the Jsoup whitelist strips
                // script tags; putting them after the body also lets them find the img and p
                // elements that are already parsed.
                mWebView.loadDataWithBaseURL(baseUrl, getNewContent(cleanNewsContent(newsContent, baseUrl)) + addHtml + addFontSizeHtml, "text/html", "UTF-8", null);
                // Only set up when the video branch above made the player visible, so articles
                // without a video never load a player source.
                if (jzvdStd.getVisibility() == View.VISIBLE) {
                    jzvdStd.setUp(bean.getVideoUrl(), "", 0);
                    ImageLoaderHelper.displayImage(mContext,bean.getVideoImage(),jzvdStd.posterImageView,0);
                }
                //加载标签部分
                if (!ArrayUtil.isEmpty(bean.getTagList())) {
                    setTagView(bean.getTagList());
                    ll_tag_view.setVisibility(View.VISIBLE);
                }else {
                    ll_tag_view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                TextView errorMsg = (TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg);
                errorMsg.setText(message);
                // Retry reloads both the detail and comment page 1; recommendations are not
                // requested again.
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        getData();
                        page = 1;
                        loadData(page);
                    }
                });
            }
        });
    }

    /**
     * Returns "" for null input. Keeps Jsoup's relaxed tags plus a style attribute on every
     * element and allows tel and kyd links, the schemes that shouldOverrideUrlLoading handles;
     * relative links are kept as written instead of being turned into absolute URLs.
     */
    private static String cleanNewsContent(String htmltext, String baseUrl) {
        if (htmltext == null) {
            return "";
        }
        Whitelist whitelist = Whitelist.relaxed()
                .addAttributes(":all", "style")
                .addProtocols("a", "href", "tel", "kyd")
                .preserveRelativeLinks(true);
        return Jsoup.clean(htmltext, baseUrl == null ? "" : baseUrl, whitelist);
    }

    /**
     * Jsoup.parse wraps the fragment in a full html/head/body document, and that whole document is
     * returned; if parsing throws, the input is returned unchanged.
     */
    public static String getNewContent(String htmltext){
        try {
            Document doc= Jsoup.parse(htmltext);
            Elements elements=doc.getElementsByTag("img");
            for (Element element : elements) {
                element.attr("style","height:auto;width:100%");
            }
            return doc.toString();
        } catch (Exception e) {
            return htmltext;
        }
    }
    /**
     * Rebuilds the tag row from scratch, showing each tag name between # marks, for example
     * "#sports#".
     */
    private void setTagView(List<TagNewsModel> tagList) {
        ll_tag_view.removeAllViews();
        for (int i=0; i<tagList.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_tag, null);
            TextView tv_tag = (TextView) view;
            tv_tag.setText("#" + tagList.get(i).getName() + "#");
            tv_tag.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_tag.setLayoutParams(params);
            tv_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ll_tag_view.addView(tv_tag);

        }
    }
    private void setTopData(NewsDetailModel newsDetailModel){
        if (newsDetailModel != null) {
            tv_title.setText(newsDetailModel.getTitle());
            tv_from.setText("来源："+newsDetailModel.getSource());
            // ifOriginal 0 shows the source in one color and hides the original badge; any other
            // value uses the second color and shows the badge.
            if (newsDetailModel.getIfOriginal() == 0) {
                tv_from.setTextColor(Color.parseColor("#2D65EF"));
            }else {
                tv_from.setTextColor(Color.parseColor("#9b9b9b"));
            }
            tv_publish_time.setText(newsDetailModel.getPublishDate());
            tv_type.setText(newsDetailModel.getCategoryName());
            // An empty source hides the whole source row, so the source click handler is never
            // reachable then.
            if (TextUtils.isEmpty(newsDetailModel.getSource())) {
                ll_from.setVisibility(View.GONE);
            }else {
                ll_from.setVisibility(View.VISIBLE);
            }
            if (newsDetailModel.getIfOriginal() == 0) {
                ll_original.setVisibility(View.GONE);
            }else {
                ll_original.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindViewCommentCount(Integer commentCount) {
        // A null, zero or negative count hides both labels; 12 shows "12" and "12条评论".
        if (commentCount != null && commentCount > 0) {
            tv_comment_count.setText(String.valueOf(commentCount));
            tv_talk_title.setText(commentCount+"条评论");
            tv_comment_count.setVisibility(View.VISIBLE);
            tv_talk_title.setVisibility(View.VISIBLE);
        } else {
            tv_comment_count.setVisibility(View.GONE);
            tv_talk_title.setVisibility(View.GONE);
        }
    }

    /**
     * Only the value 1 counts as on; null and any other value give the off icon. getPraiseRes
     * follows the same rule.
     */
    private int getCollectionRes(Integer ifCollected) {
        return ifCollected != null && ifCollected == 1 ? R.drawable.news_detail_collection_on : R.drawable.news_detail_collection_off;
    }
    private int getPraiseRes(Integer ifCollected) {
        return ifCollected != null && ifCollected == 1 ? R.drawable.news_praise_on : R.drawable.news_praise_off;
    }
    /**
     * Counts under 10000 are shown as is; larger counts are shown in units of 10000 with the
     * remainder dropped, so 25000 gives "2万" and null gives "0".
     */
    public static String getNumStr(Integer count) {
        String countStr;
        if (null == count) {
            countStr = "0";
        } else if (count < 10000) {
            countStr = String.valueOf(count);
        } else {
            countStr = count/10000 + "万";
        }
        return countStr;
    }
    /**
     * Cover types 3 and 4 are the two video types that setRecommendView draws with video styling.
     */
    public static boolean hasVideo(int coverType) {
        if (coverType == 3 || coverType == 4) {
            return true;
        }
        return false;
    }

    /**
     * Default of 100 is replaced in initViewsAndEvents before the detail request can use it.
     */
    private int playerHeightPortrait = 100, playerHeightLandscape = 100;
    @Override
    public void onBackPressed() {
        // An open comment editor is closed first; a second back press then leaves the screen.
        if (ll_bottom_comment_edit.getVisibility() == View.VISIBLE) {
            ll_bottom_comment_edit.setVisibility(View.GONE);
            ll_bottom_menu.setVisibility(View.VISIBLE);

        }else {
            if (newsDetailModel == null) {
                super.onBackPressed();
            }else {
                Integer liked = newsDetailModel.getIfLike();
                // When either state is null or the like state is treated as unchanged, the screen
                // closes without a result; otherwise the caller gets position and a change of +1
                // if now liked or -1 if not.
                if (ifLikeOriginal == null || liked == null || ifLikeOriginal == liked) {
                    this.finish();
                } else {
                    int likeChangedNum = liked == 1 ? 1 : -1;
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    intent.putExtra("likeChangedNum", likeChangedNum);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a positive total from the comment screen replaces the shown count; zero or a
        // missing extra leaves it alone.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_COMMENT) {
            if (data != null) {
                int commentCount = data.getIntExtra("totalCount", 0);
                if (commentCount > 0) {
                    newsDetailModel.setCommentCount(commentCount);
                    bindViewCommentCount(commentCount);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the video library pause any playing video when the activity is no longer in front.
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Releases all player instances; any exception from the library is only printed so
            // that destroy still completes.
            Jzvd.releaseAllVideos();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called by the injected addHtml script when an image is tapped; WebView calls bridge methods
     * on a background thread, not the UI thread.
     */
    @JavascriptInterface
    public void showBigImage(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray imgList = jsonObject.getJSONArray("imgList");
            int index = jsonObject.getInt("index");
            // Opens the pager only when index is inside the list; for example index 2 with three
            // images opens on the third. Bad JSON is caught and only printed.
            if (imgList != null && imgList.length() > index) {
                ArrayList<String> list = new ArrayList<>();
                for (int i=0;i<imgList.length();i++) {
                    list.add(imgList.getString(i));
                }
                Intent intent = new Intent(getContext(), PhotoPagerActivity.class);
                intent.putExtra("current_item", index);
                intent.putStringArrayListExtra("photos", list);
                // Viewer opens at the tapped image with all article images, in page order, and
                // with deletion turned off.
                intent.putExtra("show_delete", false);
                startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
