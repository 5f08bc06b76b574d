/*
 * Gives JavaScript in a NativeWebView access to native Android features. Each @JavascriptInterface
 * method parses a JSON string from the page, then starts an activity, dialog, download, upload,
 * payment, share or analytics call. Replies go back through webView.executeJs(actionId, code,
 * data), where code 0 means success and 1 means failure or cancel. A method that starts an
 * activity for a result first stores the page's actionId in actionIds under a fixed key;
 * onActivityResult reads that key back by request code to answer. Picked or captured images are
 * compressed and Base64-encoded on a worker thread, and the reply is sent on the UI thread.
 */
package com.sx.kaixinhu.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;
import com.lorbera.framework.ui.activity.SmallVideoPlayerActivity;
import com.lorbera.framework.ui.widgets.NativeWebView;
import com.lorbera.framework.utils.BaiduAnalyse;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.DialogUtil;
import com.lorbera.framework.utils.FileUploadUtil;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.framework.utils.Utils;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.utils.DownloadHelper;
import com.sx.kaixinhu.ui.activity.HomeWorkAudioRecordActivity;
import com.sx.kaixinhu.ui.activity.ScoreAnalysisActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPickerActivity;
import me.iwf.photopicker.utils.FileUtils;
import me.iwf.photopicker.utils.ImageCaptureManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the JavaScript bridge object and as the WebView's activity-result handler, so the host
 * must route both JS calls and activity results here.
 */
public class WebNativeUtil implements NativeWebView.ActivityResultHandler {

    /**
     * Used for the Context, the hosting Activity through getListener(), and executeJs replies;
     * every bridge method depends on it.
     */
    NativeWebView webView;

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on the same
     * values, so they must stay distinct.
     */
    public final static int REQUEST_CODE_PHOTO = 1000;
    public final static int REQUEST_CODE_RECORD_VIDEO = 1001;
    public final static int REQUEST_CODE_PAY = 1002;
    public final static int REQUEST_CODE_RECORD_AUDIO = 1003;

    /**
     * Holds one pending actionId per key ("pay", "recordAudio", "photo", "getCameraPicture"); a
     * second call of the same kind before its result arrives replaces the first id, so only the
     * latest caller is answered.
     */
    Map<String,String> actionIds = new HashMap();

    /**
     * Loading dialog shared by the two image-processing result paths; each shows it before
     * starting its worker thread and closes it just before replying.
     */
    DialogUtil dialog ;

    public WebNativeUtil(NativeWebView webView){
        this.webView = webView;
        dialog = new DialogUtil(webView.getContext());
    }

    /**
     * Expects JSON with string keys actionName and actionParams; it answers nothing to the page
     * and only relays the pair to native subscribers.
     */
    @JavascriptInterface
    public void sendAction(String actionName) {
        try {
            JSONObject params = new JSONObject(actionName);
            String name = params.getString("actionName");
            String data = params.getString("actionParams");
            Map map = new HashMap();
            map.put("actionName", name);
            map.put("actionParams",data);
            // Subscribers tell this relay apart by the code -1000 and read the two map keys by
            // these exact names.
            EventBus.getDefault().post(new EventCenter(-1000,map));
        } catch (Exception e) {
            // Malformed JSON or a missing key ends here with a stack trace only; the page gets no
            // error.
            e.printStackTrace();
        }
    }

    /**
     * Expects name and url, downloads the file for the current user, then opens it; a failure
     * shows the error text as a toast and does not reply to the page.
     */
    @JavascriptInterface
    public void openOfficeFile(String params) {
        try {
            JSONObject object = new JSONObject(params);
            String fileName = object.getString("name");
            String url = object.getString("url");
            // Read once and made final so the success callback opens the file under the same user
            // id the download used.
            final UserModel userModel = UserPreferences.getUserInfo();
            DownloadHelper.startDownload(webView.getContext(),false, userModel.getUserId(), fileName, url, new HttpComponent.DownloadCallback() {
                @Override
                public void onFail(String errorMessage) {
                    Toast.makeText(webView.getContext(), errorMessage, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(File file) {
                    // Opens by user id and url instead of the File passed to the callback, so
                    // DownloadHelper must resolve both to the same local path.
                    DownloadHelper.openFile(webView.getContext(), userModel.getUserId(), url);
                }

                @Override
                public void onProgress(int percent, long contentLengthLong, long totalBytesRead) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects actionId, orderName, orderDetail, orderNo and orderPrice; the actual payment is
     * delegated to the framework's lib listener.
     */
    @JavascriptInterface
    public void pay(String effect) {
        try {
            JSONObject params = new JSONObject(effect);
            String actionId = params.getString("actionId");
            // Stored before validation, so a rejected order still overwrites any earlier pending
            // pay id.
            actionIds.put("pay",actionId);
            String orderName = params.getString("orderName");
            String orderDetail = params.getString("orderDetail");
            String orderNo = params.getString("orderNo");
            double orderPrice = params.getDouble("orderPrice");
            // A price of exactly 0 is rejected with a toast and no executeJs reply; getString
            // never returns null here, so a missing orderNo instead throws into the catch.
            if(orderNo==null || orderPrice==0){
                Toast.makeText(webView.getContext(),"订单号或价格不能为空",Toast.LENGTH_SHORT).show();
                return;
            }
            // The result comes back through REQUEST_CODE_PAY: for example, RESULT_OK replies
            // (actionId, 0, "") and anything else replies (actionId, 1, message).
            FrameworkLibManager.getLibListener().pay(webView.getContext(),REQUEST_CODE_PAY,orderName,orderDetail,orderNo,orderPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores its argument and asks the lib listener to handle an expired login with a fixed
     * message.
     */
    @JavascriptInterface
    public void tokenOut(String data) {
        try {
            FrameworkLibManager.getLibListener().tokenOut(webView.getContext(),"登录状态已过期，请重新登录");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores its argument and opens the score analysis screen.
     */
    @JavascriptInterface
    public void openResults(String effect) {
        try {
            ScoreAnalysisActivity.startActivity(webView.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects imageUrl and downloads it through FileUtils.downloadBitmap while a cancelable
     * progress dialog is shown; the outcome is only toasted, never sent to the page.
     */
    @JavascriptInterface
    public void saveImage(String params){
        try {
            JSONObject object = new JSONObject(params);
            String imageUrl = object.getString("imageUrl");
            final Activity activity = webView.getListener().getActivity();
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("下载图片中");
            progressDialog.setCancelable(true);
            progressDialog.show();
            FileUtils.downloadBitmap(activity, imageUrl, new FileUtils.Callback() {
                @Override
                public void onSuccess(String url) {
                    // Both callbacks dismiss the dialog, so it closes on either outcome unless the
                    // user cancelled it earlier.
                    progressDialog.dismiss();
                    Toast.makeText(activity, "保存到相册成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(String error) {
                    progressDialog.dismiss();
                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs storage and microphone permissions before starting the recorder; its result is
     * answered in the REQUEST_CODE_RECORD_AUDIO branch of onActivityResult.
     */
    @JavascriptInterface
    public void recordAudio(String param) {
        try {
            JSONObject params = new JSONObject(param);
            String actionId = params.getString("actionId");
            actionIds.put("recordAudio",actionId);
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
            Activity activity = webView.getListener().getActivity();
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    HomeWorkAudioRecordActivity.startActivity(webView.getListener().getActivity(),REQUEST_CODE_RECORD_AUDIO);
                }

                @Override
                public void onDenied(String permission) {
                    // Denial only shows a toast; the stored recordAudio id gets no reply.
                    Toast.makeText(webView.getContext(),"请同意权限后进行操作",Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a local file path and replies directly from the callback, so this id is captured in
     * the closure and not put in actionIds.
     */
    @JavascriptInterface
    public void uploadVideo(String param) {
        try {
            JSONObject params = new JSONObject(param);
            final String  actionId = params.getString("actionId");
            String filePath = params.getString("filePath");
            FileUploadUtil.uploadFile(webView.getListener().getActivity(), filePath, new ApiBase.ResponseMoldel<String>() {
                @Override
                public void onFailure(int code, String error) {
                    // Failure sends code 1 with the error text; success below sends code 0 with
                    // the uploaded file's URL.
                    webView.executeJs(actionId, 1, error);
                }

                @Override
                public void onSuccess(String fileUrl) {
                    webView.executeJs(actionId, 0, fileUrl);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires actionId, filePath and imagePath keys to be present, then opens the small-video
     * player; no reply is sent.
     */
    @JavascriptInterface
    public void playVideo(String param) {
        try {
            JSONObject params = new JSONObject(param);
            String actionId = params.getString("actionId");
            String filePath = params.getString("filePath");
            String imagePath = params.getString("imagePath");
            SmallVideoPlayerActivity.startActivity(webView.getListener().getActivity(), filePath, imagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies synchronously with the app's versionName read from the PackageManager.
     */
    @JavascriptInterface
    public void getVersionName(String param) {
        try {
            JSONObject params = new JSONObject(param);
            String actionId = params.getString("actionId");
            PackageInfo pi = webView.getContext().getPackageManager().getPackageInfo(webView.getContext().getPackageName(), 0);
            String versionName = pi.versionName;
            webView.executeJs(actionId, 0, versionName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Chains a date picker into a 24-hour time picker and replies "yyyy-MM-dd HH:mm"; the page
     * gets no reply if either dialog is dismissed without confirming.
     */
    @JavascriptInterface
    public void selectDateTime(String param) {
        try {
            JSONObject params = new JSONObject(param);
            final String  actionId = params.getString("actionId");
            // Both pickers open at the current date and time.
            Calendar calendar = Calendar.getInstance();
            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            final int mHour = calendar.get(Calendar.HOUR_OF_DAY);
            final int mMin = calendar.get(Calendar.MINUTE);
            // 日期选择器
            DatePickerDialog datePickerDialog = new DatePickerDialog(webView.getContext(),new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // DatePicker months are 0-based, so 1 is added before formatting.
                    int mon = month + 1;
                    // Pads month and day to two digits: month 2 and day 5 become "-03-05".
                    final String date = year + "-" + ((mon < 10) ? "0" + mon : mon) + "-" + ((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
                    // 初始化时间选择器对话框
                    TimePickerDialog timePickerDialog = new TimePickerDialog(webView.getContext(), new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Same padding for time: hour 9 and minute 7 give "09:07".
                            final String time = ((hourOfDay < 10) ? "0" + hourOfDay : hourOfDay) + ":" + ((minute < 10) ? "0" + minute : minute);
                            String dateTime = date+" "+time;
                            webView.executeJs(actionId, 0, dateTime);
                        }
                    }, mHour, mMin, true);
                    timePickerDialog.show();
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses a full date picker but replies only "yyyy-MM"; the chosen day is dropped.
     */
    @JavascriptInterface
    public void selectMonth(String param) {
        try {
            JSONObject params = new JSONObject(param);
            final String  actionId = params.getString("actionId");
            Calendar calendar = Calendar.getInstance();
            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            // 日期选择器
            DatePickerDialog datePickerDialog = new DatePickerDialog(webView.getContext(),new DatePickerDialog.OnDateSetListener() {
                @Override                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    int mon = month + 1;
                    // For example, a picked month index 0 becomes "-01".
                    final String date = year + "-" + ((mon < 10) ? "0" + mon : mon);
                    webView.executeJs(actionId, 0, date);
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replies "yyyy-MM-dd" with the same 0-based month correction and zero padding as
     * selectDateTime.
     */
    @JavascriptInterface
    public void selectDate(String param) {
        try {
            JSONObject params = new JSONObject(param);
            final String  actionId = params.getString("actionId");
            Calendar calendar = Calendar.getInstance();
            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            // 日期选择器
            DatePickerDialog datePickerDialog = new DatePickerDialog(webView.getContext(),new DatePickerDialog.OnDateSetListener() {
                @Override                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    int mon = month + 1;
                    final String date = year + "-" + ((mon < 10) ? "0" + mon : mon) + "-" + ((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
                    webView.executeJs(actionId, 0, date);
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Closes the hosting screen only when the WebView's context is an Activity; otherwise nothing
     * happens. The argument is ignored.
     */
    @JavascriptInterface
    public void pop(String param) {
        if (webView.getContext() instanceof Activity) {
            ((Activity) webView.getContext()).finish();
        }
    }

    /**
     * Expects actionId and num; num caps how many images the picker allows, and the selection is
     * answered in the REQUEST_CODE_PHOTO branch.
     */
    @JavascriptInterface
    public void photo(String params) {
        try {
            JSONObject param = new JSONObject(params);
            String actionId = param.getString("actionId");
            int maxCount = param.getInt("num");
            actionIds.put("photo",actionId);
            final Activity activity = webView.getListener().getActivity();
            String[] permissions = new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent(activity,PhotoPickerActivity.class);
                    intent.putExtra("MAX_COUNT",maxCount);
                    // Started from the hosting Activity, so that Activity must forward
                    // onActivityResult to this handler for the page to get a reply.
                    activity.startActivityForResult(intent,REQUEST_CODE_PHOTO);
                }

                @Override
                public void onDenied(String permission) {
                    Toast.makeText(activity,"请同意权限后进行操作",Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily and kept between calls so that onActivityResult can read the path of the
     * photo this same manager asked the camera to write.
     */
    ImageCaptureManager captureManager;

    @JavascriptInterface
    public void getCameraPicture(String params) {
        try {
            JSONObject param = new JSONObject(params);
           final  String actionId = param.getString("actionId");
            actionIds.put("getCameraPicture",actionId);

            Activity activity = webView.getListener().getActivity();
            if(captureManager==null){
                captureManager = new ImageCaptureManager(activity);
            }
            // Uses request code 1, which is matched by case 1 in onActivityResult.
            activity.startActivityForResult(captureManager.dispatchTakePictureIntent(),1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires actionId, title, content, imgUrl and url; once storage permission is granted it
     * hands the share to the lib listener, and the page gets no reply.
     */
    @JavascriptInterface
    public void share(String params) {
        try {
            JSONObject param = new JSONObject(params);
            String  actionId = param.getString("actionId");
            final String  title = param.getString("title");
            final String  content = param.getString("content");
            final String  imgUrl = param.getString("imgUrl");
            final String url = param.getString("url");
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            final Activity activity = webView.getListener().getActivity();
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    FrameworkLibManager.getLibListener().toShare(activity, title, content, imgUrl, url);
                }

                @Override
                public void onDenied(String permission) {
                    Toast.makeText(activity,"请同意权限后进行操作",Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts page-time tracking under pageName through BaiduAnalyse; actionId must be present but
     * is not answered.
     */
    @JavascriptInterface
    public void pageStartAnalyse(String params) {
        try {
            JSONObject param = new JSONObject(params);
            String  actionId = param.getString("actionId");
            String  pageName = param.getString("pageName");
            BaiduAnalyse.pageStart(webView.getListener().getActivity(),pageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends page-time tracking for pageName; it should pair with an earlier pageStartAnalyse call
     * that used the same name.
     */
    @JavascriptInterface
    public void pageEndAnalyse(String params) {
        try {
            JSONObject param = new JSONObject(params);
            String  actionId = param.getString("actionId");
            String  pageName = param.getString("pageName");
            BaiduAnalyse.pageEnd(webView.getListener().getActivity(),pageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a custom event with eventId and label through BaiduAnalyse; no reply is sent.
     */
    @JavascriptInterface
    public void eventAnalyse(String params) {
        try {
            JSONObject param = new JSONObject(params);
            String  actionId = param.getString("actionId");
            String  eventId = param.getString("eventId");
            String  label = param.getString("label");
            BaiduAnalyse.event(webView.getListener().getActivity(),eventId,label);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dispatches by request code. Each branch looks up the actionId its starter stored and replies
     * 0 with data or 1 with a message; request codes not listed here are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode){
            case REQUEST_CODE_PAY:{
                String actionId = actionIds.get("pay");
                if(resultCode==Activity.RESULT_OK){
                    webView.executeJs(actionId,0,"");
                }else{
                    webView.executeJs(actionId,1,"取消支付");
                }
            } break;
            // Reads the id under the "recordVideo" key and expects the picked video's content URI
            // in data.
            case 1114:{
                String actionId = actionIds.get("recordVideo");
                if(resultCode==Activity.RESULT_OK){
                    if(data!=null) {
                        Uri uri = data.getData();
                        String videoPath = ImageSelectorUtil.getRealPathFromUri(webView.getContext(), uri);
                        File file = new File(videoPath);
                        // The limit is 100 * 1024 * 1024 = 104,857,600 bytes; a larger file is
                        // toasted and returns without any executeJs reply.
                        if(file.length()>100*1024*1024){
                            Toast.makeText(webView.getContext(),"请选择小于100M的视频文件",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject object = new JSONObject();
                        try {
                            // Sends the video thumbnail as Base64 in "image", with imagePath empty
                            // and width and height fixed at 0.
                            String image = CommonUtils.imgToBase64(Utils.getVideoThumb2(file.getAbsolutePath()));
                            object.put("videoPath", file.getAbsolutePath());
                            object.put("videoSize", file.length());
                            object.put("imagePath", "");
                            object.put("image",image);
                            object.put("width",0);
                            object.put("height",0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        webView.executeJs(actionId, 0, object.toString());
                    }
                }else{
                    webView.executeJs(actionId,1,"取消");
                }
            } break;
            case REQUEST_CODE_PHOTO: {
                final String actionId = actionIds.get("photo");
                if(resultCode==Activity.RESULT_OK){
                    // Compression and Base64 encoding of several images can be slow, so the work
                    // runs off the UI thread behind a loading dialog.
                    dialog.showLoadingDialog("图片处理中，请稍后");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the picker's list of chosen file paths.
                            ArrayList<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                            JSONArray jsonArray = new JSONArray();
                            int code = 0;
                            try {
                                // Any exception from compressing or encoding switches the reply to
                                // code 1 with a fixed message, so the page never gets a partial
                                // array.
                                for (File file : CompressImageUtil.compressImageList(webView.getContext(), paths)) {
                                    String base64 = CommonUtils.imgToBase64(BitmapFactory.decodeFile(file.getAbsolutePath()));
                                    jsonArray.put(base64);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                code = 1;
                            }
                            final int photoCode = code;
                            final String base64Array = code == 0 ? jsonArray.toString() : "图片处理失败";
                            ((Activity)webView.getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog is closed before replying, so it is gone when the
                                    // page callback runs.
                                    dialog.closeDialog();
                                    webView.executeJs(actionId,photoCode,base64Array);
                                }
                            });
                        }
                    }).start();
                }else{
                    webView.executeJs(actionId,1,"取消选择");
                }
            } break;
            case REQUEST_CODE_RECORD_AUDIO: {
                String actionId = actionIds.get("recordAudio");
                if(resultCode==Activity.RESULT_OK){
                    // Reads the recorder's "url" and "second" extras; "second" defaults to 0 when
                    // absent.
                    String fileUrl = data.getStringExtra("url");
                    int second = data.getIntExtra("second",0);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("fileUrl", fileUrl);
                        object.put("second", second);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    webView.executeJs(actionId, 0, object.toString());
                }else{
                    webView.executeJs(actionId,1,"取消");
                }
            } break;
            // Matches the request code used in getCameraPicture.
            case 1: {
                final String actionId = actionIds.get("getCameraPicture");
                if(resultCode==Activity.RESULT_OK){
                    try {
                        // The camera wrote the photo to the path captureManager chose when it
                        // built the capture intent.
                        final String path = captureManager.getCurrentPhotoPath();
                        dialog.showLoadingDialog("图片处理中，请稍后");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Compresses and then Base64-encodes the single captured photo on
                                // a worker thread before replying with code 0 on the UI thread.
                                File newFile =  CompressImageUtil.compressImage(webView.getContext(),new File(path));
                                final  String base64 = CommonUtils.imgToBase64(BitmapFactory.decodeFile(newFile.getAbsolutePath()));
                                ((Activity)webView.getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.closeDialog();
                                        webView.executeJs(actionId,0,base64);
                                    }
                                });
                            }
                        }).start();
                    } catch (Exception e) {
                        webView.executeJs(actionId,1,e.getMessage());
                    }
                }else{
                    webView.executeJs(actionId,1,"取消");
                }
            } break;
        }
    }

    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Passes the host's permission results to the same PermissionsManager used by the permission
     * requests above.
     */
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

}
