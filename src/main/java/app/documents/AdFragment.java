/*
 * Extends HomeFragment so that, once its view is created, a banner is loaded into the
 * homeAdContainer view found in rootView. It does nothing when AppStateHelper.isAllowed() is
 * false. loadAd runs only after super.onViewCreated has returned.
 */
package app.documents;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.priratra.enlibs.AdsHelper;
import com.priratra.globallibs.business.AppStateHelper;

import app.editor.ViewIds;

public class AdFragment extends HomeFragment {
    private void loadAd() {
        if (!AppStateHelper.isAllowed())
            return;

        FrameLayout container = rootView.findViewById(ViewIds.homeAdContainer);
        AdsHelper.loadBanner(requireActivity(), "YOUR_HOME_BANNER_AD_UNIT_ID", false, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadAd();
    }
}
