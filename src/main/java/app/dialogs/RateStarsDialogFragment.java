/*
 * Rating prompt with five stars, a submit button and a close button. promptRateUs decides whether
 * to show it. A star tap records its 0-based index and redraws the row. Submit requires a chosen
 * star; it then logs an analytics event, dismisses the dialog, and opens the app market for three
 * or more stars, otherwise FeedbackActivity.
 */
package app.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.analytics.Analytics;

import app.core.AppHelper;
import app.core.AppInfo;
import app.core.DimenRes;
import app.core.DrawableRes;
import app.core.LayoutRes;
import app.core.PrefsStore;
import app.core.StringRes;

import app.files.AppUtils;

import model.UserInfo;

import com.priratra.globallibs.base.BaseDialogFragment;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.globallibs.ui.activities.FeedbackActivity;

import app.text.TextRes;

public class RateStarsDialogFragment extends BaseDialogFragment {
    private View root;
    /**
     * -1 means no star chosen yet; submit then only shows a hint.
     */
    int rating = -1;
    /**
     * The order sets each star's index: starIds[0] is the first star.
     */
    private int[] starIds = {  DrawableRes.star1,  DrawableRes.star2,  DrawableRes.star3,  DrawableRes.star4,  DrawableRes.star5};

    private void onSubmitClick(View v) {
        if (this.rating < 0) {
            ToastUtils.showResId(TextRes.selectStarsHint);
        } else {
          Analytics.logEvent("反馈星级-1");
            dismissSelf();
          // rating is a 0-based star index: three stars or more go to the app market
          if (this.rating >= 2) {
            AppUtils.openAppMarket();
          } else {
            FeedbackActivity.start(requireActivity());
          }
        }
    }

    private void onStarClick(int stars, View v) {
        this.updateStars(stars);
    }

    private void onDismissClick(View v) {
        this.dismissSelf();
    }

    // Shown at most once per app version
    public void promptRateUs(Activity activity) {
        // Shows the dialog only for the global app, a logged-in user with a positive usageCount,
        // and no stored key for the current version name.
        if (!AppHelper.isGlobalApp()) {
          return;
        }

        UserInfo user = LoginManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        if (user.usageCount <= 0) {
            return;
        }

        final String key = "rateus_" + AppInfo.versionName;
        if (PrefsStore.hasKey(key)) {
          return;
        }

        // The key is stored before showing, so closing the dialog without rating still prevents a
        // second prompt for this version.
        PrefsStore.putBool(key, true);
        this.showIfNotShowing(activity);
    }

    /**
     * stars is 0-based, and every star whose index is at most stars is filled. Example: stars 2
     * fills the first three stars and empties the last two.
     */
    void updateStars(int stars) {
        this.rating = stars;

        for (int i = 0; i < 5; ++i) {
            int resId = DimenRes.starEmpty;
            if (stars >= i) {
                resId =DimenRes.starFilled;
            }

            root.findViewById(this.starIds[i]).setBackgroundResource(resId);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // setCancelable is not called here, so back press and outside taps can close this dialog.
       this.setStyle(DialogFragment.STYLE_NO_TITLE, StringRes.rateDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logged each time a view is created, so it counts showings.
        Analytics.logEvent("展示评价界面");
        root = inflater.inflate(LayoutRes.dialogRate, null);
        root.findViewById(DrawableRes.rateSubmit).setOnClickListener((v) -> {
            this.onSubmitClick(v);
        });

        for (int i = 0; i < 5; ++i) {
            // Copy of the loop index captured by the lambda; each star reports its own index.
            int index = i;
            root.findViewById(this.starIds[i]).setOnClickListener((v) -> {
                this.onStarClick(index, v);
            });
        }

        root.findViewById(DrawableRes.rateClose).setOnClickListener((v) -> {
            this.onDismissClick(v);
        });

        return root;
    }
}
