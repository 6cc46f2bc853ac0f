/*
 * Static entry points for loading app open ads. Both loaders first check their arguments and the
 * calling thread. Then, depending on two flags, they either queue the load on executor x2.c_2.b as
 * a Runnable or build a Vc and call a() inline. The deprecated variant forwards a caller
 * orientation through AdLoadTask, while loadAd uses AppOpenLoadTask with the fixed value 3.
 * Subclasses supply showing, the full-screen callback and response info.
 */
package app.ads.appopen;

import com.google.android.gms.common.internal.Preconditions;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.internal.ads.Gf;
import com.google.android.gms.internal.ads.Gg;
import com.google.android.gms.internal.ads.Vc;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;

import t2.A_2;

/**
 * Loads and shows app open ads.
 */
public abstract class AppOpenAd {

    /**
     * Receives the result of loading an app open ad.
     */
    public abstract static class LoadCallback extends AdLoadCallback<AppOpenAd> {
    }

    /**
     * Loads an ad, passing {@code orientation} on to the loader.
     */
    @Deprecated
    public static void loadAdWithOrientation(
        final Context context,
        final String adUnitId,
        final AdRequest request,
        final int orientation,
        final LoadCallback loadCallback) {
        // The null checks and the main-thread check run before anything is queued, so a bad
        // argument fails on the caller's thread rather than inside an executor Runnable.
        // loadCallback is not checked.
        Preconditions.checkNotNull(context, "Context cannot be null.");
        Preconditions.checkNotNull(adUnitId, "adUnitId cannot be null.");
        Preconditions.checkNotNull(request, "AdRequest cannot be null.");
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        Gf.a(context);
        // The load goes off-thread only when both flags are true; because && short-circuits, the
        // second flag is read only if the first is true.
        if (((Boolean) Gg.d.e()).booleanValue()
            && ((Boolean) A_2.c().a(Gf.bb)).booleanValue()) {
            x2.c_2.b.execute(new AdLoadTask(context, adUnitId, request, orientation, loadCallback));
        } else {
            // On the inline path any exception from this call reaches the caller, unlike the
            // queued path, which catches IllegalStateException.
            new Vc(context, adUnitId, request.a(), orientation, loadCallback).a();
        }
    }

    /**
     * Loads an ad.
     *
     * @param context      an {@link Context} object.
     * @param adUnitId     the ad unit ID for the ad you want to load.
     * @param adRequest    an {@link AdRequest} for loading the ad.
     * @param loadCallback an {@link LoadCallback} to be invoked when the ad loads.
     */
    public static void loadAd(
        final Context context,
        final String adUnitId,
        final AdRequest adRequest,
        final LoadCallback loadCallback) {
        Preconditions.checkNotNull(context, "Context cannot be null.");
        Preconditions.checkNotNull(adUnitId, "adUnitId cannot be null.");
        Preconditions.checkNotNull(adRequest, "AdRequest cannot be null.");
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        Gf.a(context);
        if (((Boolean) Gg.d.e()).booleanValue()
            && ((Boolean) A_2.c().a(Gf.bb)).booleanValue()) {
            x2.c_2.b.execute(new AppOpenLoadTask(context, adUnitId, adRequest, loadCallback));
        } else {
            // The fixed 3 fills the orientation position here, the same as in AppOpenLoadTask, so
            // both branches of loadAd pass identical arguments.
            new Vc(context, adUnitId, adRequest.a(), 3, loadCallback).a();
        }
    }

    /**
     * Sets the {@link FullScreenContentCallback}.
     */
    public abstract void setFullScreenContentCallback(
        FullScreenContentCallback fullScreenContentCallback);

    /**
     * Shows the ad.
     *
     * @param activity activity that shows the ad.
     */
    public abstract void show(Activity activity);

    /**
     * Returns the response info of this ad.
     */
    public abstract ResponseInfo getResponseInfo();
}
