/*
 * Carries one app open ad load, with a caller-chosen orientation, to another thread and runs it
 * there. It builds a Vc from the captured fields and calls a(). An IllegalStateException is handed
 * to so.c(context) under the label "AppOpenAd.load" rather than escaping the executor thread.
 */
package app.ads.appopen;

import android.content.Context;

import com.google.android.gms.internal.ads.Vc;
import com.google.android.gms.internal.ads.so;

import com.google.android.gms.ads.AdRequest;

public final class AdLoadTask implements Runnable {

    /**
     * All fields are final and set in the constructor, so run sees those values even when it
     * executes on a different thread.
     */
    public final Context context;
    public final String adUnitId;
    public final AdRequest request;
    public final int orientation;
    public final AppOpenAd.LoadCallback callback;

    public AdLoadTask(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAd.LoadCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.orientation = orientation;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // request.a() is evaluated inside the try, so an IllegalStateException from it is
            // caught as well.
            new Vc(context, adUnitId, request.a(), orientation, callback).a();
        }
        catch(IllegalStateException e)
        {
            so.c(context).a(e, "AppOpenAd.load");
        }
    }
}
