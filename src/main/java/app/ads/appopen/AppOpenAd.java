package app.ads.appopen;

import R2.p;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.internal.ads.Gf;
import com.google.android.gms.internal.ads.Gg;
import com.google.android.gms.internal.ads.Vc;

import l2.e_2;
import l2.g_2;
import l2.l_2;
import l2.u_2;

import t2.A_2;

/**
 * Loads and shows app open ads.
 */
public abstract class AppOpenAd {

    /**
     * Receives the result of loading an app open ad.
     */
    public abstract static class LoadCallback extends e_2<AppOpenAd> {
    }

    /**
     * Loads an ad, passing {@code count} on to the loader.
     */
    @Deprecated
    public static void loadAdWithCount(
        final Context context,
        final String adUnitId,
        final g_2 request,
        final int count,
        final LoadCallback loadCallback) {
        p.m(context, "Context cannot be null.");
        p.m(adUnitId, "adUnitId cannot be null.");
        p.m(request, "AdRequest cannot be null.");
        p.e("#008 Must be called on the main UI thread.");
        Gf.a(context);
        if (((Boolean) Gg.d.e()).booleanValue()
            && ((Boolean) A_2.c().a(Gf.bb)).booleanValue()) {
            x2.c_2.b.execute(new AdLoadTask(context, adUnitId, request, count, loadCallback));
        } else {
            new Vc(context, adUnitId, request.a(), count, loadCallback).a();
        }
    }

    /**
     * Loads an ad.
     *
     * @param context      an {@link Context} object.
     * @param adUnitId     the ad unit ID for the ad you want to load.
     * @param adRequest    an {@link g_2} for loading the ad.
     * @param loadCallback an {@link LoadCallback} to be invoked when the ad loads.
     */
    public static void loadAd(
        final Context context,
        final String adUnitId,
        final g_2 adRequest,
        final LoadCallback loadCallback) {
        p.m(context, "Context cannot be null.");
        p.m(adUnitId, "adUnitId cannot be null.");
        p.m(adRequest, "AdRequest cannot be null.");
        p.e("#008 Must be called on the main UI thread.");
        Gf.a(context);
        if (((Boolean) Gg.d.e()).booleanValue()
            && ((Boolean) A_2.c().a(Gf.bb)).booleanValue()) {
            x2.c_2.b.execute(new AppOpenLoadTask(context, adUnitId, adRequest, loadCallback));
        } else {
            new Vc(context, adUnitId, adRequest.a(), 3, loadCallback).a();
        }
    }

    /**
     * Sets the {@link l_2}.
     */
    public abstract void setFullScreenContentCallback(
        l_2 fullScreenContentCallback);

    /**
     * Shows the ad.
     *
     * @param activity activity that shows the ad.
     */
    public abstract void show(Activity activity);

    /**
     * Returns the response info of this ad.
     */
    public abstract u_2 getResponseInfo();
}
