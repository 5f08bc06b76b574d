/*
 * Checks whether biometric login can be offered and runs one authentication, reporting through
 * AuthenticationCallback. getFingerprint picks the path by API level: from Android 9 the system
 * BiometricPrompt with a cancel button, below that an AlertDialog shown while
 * FingerprintManagerCompat listens. On both paths the cancel button is reported as an error, a
 * finger that doesn't match as onAuthenticationFailed, and a match as AuthenticationSucceeded.
 * Other system errors pass through with their codes.
 */
package com.lorbera.framework.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Fingerprint check for login and for turning fingerprint login on. From Android 9 the system
 * prompt is used, before that a small dialog while the sensor listens.
 */
public class FingerprintUtil {

    // FingerprintManager.FINGERPRINT_ERROR_CANCELED
    private static final int ERROR_CANCELED = 5;

    /**
     * Callers can tell a cancel from other errors by errorCode: BIOMETRIC_ERROR_NEGATIVE_BUTTON on
     * the prompt path, ERROR_CANCELED on the dialog path.
     */
    public interface AuthenticationCallback {
        void onAuthenticationError(int errorCode, CharSequence errString);

        void onAuthenticationFailed();

        void AuthenticationSucceeded();
    }

    /**
     * True when the device has a fingerprint sensor and at least one enrolled finger.
     */
    public static boolean hasUserConfiguredBiometric(Context context) {
        // From Android 10 any biometric that BiometricManager reports as usable counts; below that
        // the check needs fingerprint hardware with an enrolled finger.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BiometricManager biometricManager = context.getSystemService(BiometricManager.class);
            return biometricManager != null && biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
        }
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    public static void getFingerprint(Activity activity, final AuthenticationCallback callback) {
        // BiometricManager arrives only in Android 10 but BiometricPrompt in 9, so on Android 9
        // this check and the availability check use different APIs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            authenticateByPrompt(activity, callback);
        } else {
            authenticateByDialog(activity, callback);
        }
    }

    private static void authenticateByPrompt(Activity activity, final AuthenticationCallback callback) {
        final CancellationSignal cancellationSignal = new CancellationSignal();
        BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
                .setTitle("指纹验证")
                .setDescription("请验证已有指纹")
                .setNegativeButton("取消", activity.getMainExecutor(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reported as an error rather than through a separate cancel method, so
                        // callers handle it in onAuthenticationError.
                        callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON, "取消");
                    }
                })
                .build();
        // Callbacks run on the activity's main executor, so callers can update views directly.
        prompt.authenticate(cancellationSignal, activity.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationFailed() {
                // Called for a finger that is not recognised; the prompt stays open for another
                // try.
                callback.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                callback.AuthenticationSucceeded();
            }
        });
    }

    private static void authenticateByDialog(Activity activity, final AuthenticationCallback callback) {
        final androidx.core.os.CancellationSignal cancellationSignal = new androidx.core.os.CancellationSignal();
        // The dialog can't be cancelled, so Back can't close it while the sensor is still
        // listening; only the button, an error or a match closes it.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("指纹验证")
                .setMessage("请验证已有指纹")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The signal is cancelled before the error is reported, which marks it as
                        // cancelled for the error handler below.
                        cancellationSignal.cancel();
                        callback.onAuthenticationError(ERROR_CANCELED, "取消");
                    }
                })
                .create();
        dialog.show();
        // With no crypto object and flags 0 this is a plain match check and nothing is tied to a
        // key.
        FingerprintManagerCompat.from(activity).authenticate(null, 0, cancellationSignal,
                new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        // A sensor error ends listening, so the dialog closes whatever the cause.
                        dialog.dismiss();
                        // A cancel from the button has already been reported.
                        if (!cancellationSignal.isCanceled()) {
                            callback.onAuthenticationError(errMsgId, errString);
                        }
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // The dialog stays open after a finger that doesn't match, and the sensor
                        // keeps listening for another try.
                        callback.onAuthenticationFailed();
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        dialog.dismiss();
                        callback.AuthenticationSucceeded();
                    }
                }, null);
    }
}
