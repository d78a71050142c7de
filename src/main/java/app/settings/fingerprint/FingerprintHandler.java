/*
 * Runs fingerprint authentication and turns the system callbacks into a success or an error on the
 * given FingerprintCallback. startAuthentication opens a new cancellation signal. cancel runs from
 * stopListening or after a success, and it sets selfCancelled so the error the system reports for
 * that cancellation is not passed on.
 */
package app.settings.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    public interface FingerprintCallback{
        void onSuccess();
        void onError(String message, int errorCode);
    }
    
    public final FingerprintManager fingerprintManager;

    public final FingerprintCallback callback;

    public CancellationSignal cancellationSignal;

    public boolean selfCancelled;

    public FingerprintHandler(Context context, FingerprintCallback callback) {
        fingerprintManager = context.getSystemService(FingerprintManager.class);

        this.callback = callback;
    }

    public void startAuthentication(FingerprintManager.CryptoObject crypto) {
        // A cancelled CancellationSignal stays cancelled, so each attempt needs a new one.
        cancellationSignal = new CancellationSignal();
        selfCancelled = false;
        fingerprintManager.authenticate(crypto, cancellationSignal, 0, this, null);
    }

    public void stopListening() {
        cancel();
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        if (!selfCancelled) {
            callback.onError(errString.toString(), errorCode);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // A finger that does not match does not end the session: it is reported with a fixed
        // message and code 105, and scanning goes on.
        callback.onError("Not recognized. Try again.", 105);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // onSuccess runs first, and the cancel that follows does not produce an error report,
        // because selfCancelled is already true.
        callback.onSuccess();
        cancel();
    }

    public final void cancel() {
        selfCancelled = true;

        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

}
