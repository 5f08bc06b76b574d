/*
 * Displays a payment QR code for one order and waits for the order to be paid. Message 1 on
 * mCodeHandler fetches a fresh payment URL and redraws the code, repeating every five minutes. The
 * first successful fetch also starts message 2, which checks the order state every 20 seconds.
 * checkOrder also runs on each resume and on a manual refresh; once the state is no longer 1, it
 * cancels both loops and leaves for a success screen (state 2) or the order list (any other
 * state). onDestroy cancels both loops so no message runs after the activity is gone.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.NewOrderDetailModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.paylib.ApiPay;
import com.lorbera.paylib.model.ZfbHfPayModel;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.ui.activity.order.MyOrderListActivity;

import de.greenrobot.event.EventBus;

import java.util.Hashtable;

import me.iwf.photopicker.utils.FileUtils;

public class QrcodePayActivity extends BaseActivity {
    // 1: refresh the QR code every 5 minutes; 2: poll the order state every 20 seconds
    private Handler mCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    update();
                    mCodeHandler.sendEmptyMessageDelayed(1, 300 * 1000);
                    break;
                case 2:
                    checkOrder();
                    mCodeHandler.sendEmptyMessageDelayed(2, 20 * 1000);
                    break;
            }
        }
    };
    private static final int QR_WIDTH = 350;
    private static final int QR_HEIGHT = 350;
    private long orderId, dinnerId, ckId;
    private TextView tv_refresh, tv_save_pic;
    private Handler handler = new Handler();
    private String packageName, name;
    /**
     * Only the first successful update may start the polling loop, so refreshes never add a second
     * 20-second cycle.
     */
    private boolean isStart = true;
    private boolean isSign = false;

    @Override
    protected void getBundleExtras(Bundle extras) {
        orderId = extras.getLong("orderId");
        packageName = extras.getString("packageName");
        name = extras.getString("name");
        // dinnerId and ckId fall back to the stored diner's values when the extras are absent;
        // orderId defaults to 0, which checkOrder treats as no order.
        isSign = extras.getBoolean("isSign",false);
        dinnerId = extras.getLong("dinnerId", UserPreferences.getDinersModel().getId());
        ckId = extras.getLong("ckId", UserPreferences.getDinersModel().getCkId());
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_qrcode_pay;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .titleBar($(R.id.titlebar))
                .statusBarDarkFont(true)
                .init();

        initTitleBarTransparentWhite("订单支付",true);

        initView();

        EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_UPDATE_KMONEY));

        // Starts the refresh loop, with the first update running immediately.
        mCodeHandler.sendEmptyMessage(1);
    }

    private void initView() {
        tv_refresh = $(R.id.tv_refresh);
        tv_save_pic = $(R.id.tv_save_pic);
        tv_refresh.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Checks the order now and replaces any pending message 1, which restarts the
                // five-minute timer; e.g. pressing at minute 3 draws a new code then and the next
                // automatic one at minute 8.
                checkOrder();
                mCodeHandler.removeMessages(1);
                mCodeHandler.sendEmptyMessage(1);
            }
        });
        tv_save_pic.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                savePicture($(R.id.linearLayout));
            }
        });
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Requests payment data for orderId with ckId and dinnerId and draws the returned jump URL as
     * a QR code. A failed request falls back to one order check, and the polling loop starts only
     * after a success.
     */
    private void update() {
        mDialog.showLoadingDialog();
        ApiPay.getCateringOrder(
                mContext, orderId + "", 26, ckId, dinnerId, new ApiBase.ResponseModel<ZfbHfPayModel>() {
                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        mDialog.closeDialog();
                        checkOrder();
                    }

                    @Override
                    public void onSuccess(ZfbHfPayModel model) {
                        mDialog.closeDialog();
                        createQRImage(model.getJump_url());
                        if (isStart) {
                            isStart = false;
                            mCodeHandler.sendEmptyMessage(2);
                        }
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkOrder();
    }


    /*
     * 创建二维码
     * */
    public void createQRImage(String url) {
        try {

            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            // The UTF-8 hint lets non-ASCII characters in the URL be encoded.
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // The 350x350 matrix is copied row by row into a flat ARGB array at index y*350+x,
            // opaque black for set modules and opaque white otherwise; e.g. x=2, y=1 lands at 352.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            ((ImageView) $(R.id.ivQrcode)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            // An encoding failure is only logged, and the previously shown code stays in place.
            e.printStackTrace();
        }
    }

    /**
     * Renders the layout at its current size onto a white bitmap and saves it to the photo album,
     * confirming with a dialog or showing the failure text as a toast. The layout must already be
     * measured, since a zero width or height makes Bitmap.createBitmap throw.
     */
    private void savePicture(LinearLayout layout) {
        int h = layout.getHeight();
        Bitmap originalBitmap = Bitmap.createBitmap(layout.getWidth(), h, Bitmap.Config.ARGB_8888);
        originalBitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(originalBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(originalBitmap, 0, 0, null);
        layout.draw(canvas);
        FileUtils.saveBitmapToPhotoAlbum(mContext, originalBitmap, new FileUtils.Callback() {

            @Override
            public void onSuccess(String s) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("图片已保存到相册");
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }

            @Override
            public void onFailure(String s) {
                mToast.showMessage(s);
            }
        });
    }

    private void checkOrder() {
        // An orderId of 0 means no order was passed, so no request is made.
        if (orderId == 0) {
            return;
        }
        ApiPackagePay.getOrderState(
                mContext, orderId, new ApiBase.ResponseModel<NewOrderDetailModel>() {
                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        mToast.showMessage(errMsg);
                    }

                    @Override
                    public void onSuccess(NewOrderDetailModel model) {
                        // Status 1 leaves both loops running. Status 2 stops them and opens the
                        // success screen through the implicit action, passing the order details
                        // and isSign. Any other status stops them, opens the order list and posts
                        // the back-to-main event. Both exits finish this activity.
                        if (model.getStatus() == 1) {

                        } else {
                            if (model.getStatus() == 2) {
                                mCodeHandler.removeMessages(1);
                                mCodeHandler.removeMessages(2);
                                Intent intent = new Intent();
                                intent.setAction(
                                        "com.sx.kaixinhu.PaySucessActivity");
                                intent.putExtra("packageName", packageName);
                                intent.putExtra("name", name);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("isSign", isSign);

                                startActivity(intent);
                                finish();
                            } else {
                                mCodeHandler.removeMessages(1);
                                mCodeHandler.removeMessages(2);
                                Intent intent = new Intent(mContext, MyOrderListActivity.class);
                                startActivity(intent);
                                EventBus.getDefault()
                                        .post(new EventCenter<>(BaseEventConstants.EVENTCODE_BACK_TO_MAIN));
                                finish();
                            }

                        }
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        // When isSign is false, leaving the screen also posts the back-to-main event.
        if(!isSign){
            EventBus.getDefault()
                    .post(new EventCenter<>(BaseEventConstants.EVENTCODE_BACK_TO_MAIN));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clearing isStart stops an update that finishes after destruction from restarting the
        // polling loop, and both pending messages are removed.
        isStart = false;
        if (mCodeHandler != null) {
            mCodeHandler.removeMessages(1);
            mCodeHandler.removeMessages(2);
        }
        super.onDestroy();
    }

}
