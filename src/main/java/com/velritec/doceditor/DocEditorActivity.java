/*
 * Extends the editor activity with ads. When the document loads it fills the native ad template,
 * and when the document is unavailable it loads a banner into the banner container.
 * onLoadingHidden destroys the native ad, and both loads are skipped when
 * AppStateHelper.isAllowed() returns false.
 */
package com.velritec.doceditor;

import app.editor.DocEditorActivity2;
import app.editor.ViewIds;

import com.google.android.ads.nativetemplates.TemplateView;
import com.priratra.enlibs.AdsHelper;
import com.priratra.globallibs.business.AppStateHelper;

public class DocEditorActivity extends DocEditorActivity2{
    /**
     * Set only by onDocumentLoaded; it is null before that, after onLoadingHidden, or when loading
     * was not allowed.
     */
    TemplateView adTemplateView;

    /**
     * Releases the native ad view. Nulling the field stops a second call from running destroyNativeAd() again.
     */
    @Override
    protected void onLoadingHidden() {
        if(adTemplateView !=null){
            adTemplateView.destroyNativeAd();
            adTemplateView=null;
        }
    }

    @Override
    protected void onDocumentUnavailable() {
        if (!AppStateHelper.isAllowed()){
            return;
        }
        AdsHelper.loadBanner(
                this,
                "YOUR_BANNER_AD_UNIT_ID",
                false,
                findViewById(ViewIds.bannerContainer)
        );
    }

    @Override
    protected void onDocumentLoaded() {
        if (!AppStateHelper.isAllowed()){
            return;
        }
        adTemplateView = findViewById(ViewIds.nativeAdTemplate);
        AdsHelper.loadNativeAd(this,adTemplateView, "YOUR_NATIVE_AD_UNIT_ID");
    }
}
