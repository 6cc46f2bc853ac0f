/*
 * Runs the four-tab home screen and the path from an incoming document to the editor. Tab buttons
 * in one RadioGroup drive onTabSelected, which swaps fragments in a single container: it hides
 * every existing one, then adds or shows the target. A file from an intent goes through
 * LoginManager.waitForInit with FileInfoListener, then VipPurchaseFlow.checkUnlock with
 * FileAcceptListener, and reaches DocumentSession.openFile only when the check answers true. On
 * creation the activity also offers to reopen a session the editor saved. After the editor closes,
 * it may ask for a rating and switch to the second tab.
 */
package app.editor;

import model.UserInfo;
import app.analytics.Analytics;
import app.callback.ResultCallback;
import app.callback.CallbackDefaults;
import app.core.AppHelper;
import app.jalvinex.ActivityNavigator;
import app.jalvinex.DocumentSession;
import app.jalvinex.VipPurchaseFlow;
import app.documents.AdFragment;
import app.documents.FileListFragment;
import app.documents.ProfileFragment;
import app.documents.SearchTabsFragment;
import app.dialogs.AlertDialogFragment;
import app.dialogs.PickerDialog;
import app.dialogs.RateStarsDialogFragment;
import app.dialogs.ToastUtils;
import app.editor2.DocEditorUtils;
import events.Event;
import app.media.FileInfo;
import app.media.FileUtils;
import app.permission.PermissionHelper;
import app.resources.Strings;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AccountManager;
import com.priratra.globallibs.business.AppActionManager;
import com.priratra.globallibs.business.LoginManager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

public class HomeActivity extends BaseActivity {
    private RadioButton firstTab;
    private RadioButton secondTab;
    private RadioButton thirdTab;
    private RadioButton fourthTab;
    /**
     * Each fragment is created the first time its tab is selected and kept after that, so later
     * selections only show the existing instance. Null means the tab was never opened.
     */
    private AdFragment adFragment;
    private FileListFragment fileListFragment;
    private SearchTabsFragment searchTabsFragment;
    private ProfileFragment profileFragment;

    /**
     * This is the last step of the intent path, and it opens the file only when the unlock check
     * answered true. accepted is unboxed, so null throws NullPointerException.
     */
    private void handleFileAccepted(FileInfo fileInfo, Boolean accepted) {
        if (!accepted) return;
        DocumentSession.getInstance().openFile(this, fileInfo, true);
    }

    /**
     * Initializes the login SDK unless LoginManager reports a first launch. It then runs the
     * unlock check, whose answer returns through FileAcceptListener into handleFileAccepted.
     */
    private void requestFileAccess(FileInfo fileInfo, Object args) {
        if (!LoginManager.getInstance().isFirstLaunch()) {
            LoginManager.getInstance().initSdk();
        }
        VipPurchaseFlow.getInstance().checkUnlock(this, new FileAcceptListener(this, fileInfo));
    }

    /**
     * Maps rad_item_aql to AdFragment, rad_item_aqt to SearchTabsFragment, rad_item_ast to
     * FileListFragment and rad_item_set to ProfileFragment. The ids are non-final static ints, so
     * they cannot be switch labels and are matched with if/else instead. An unknown id does
     * nothing.
     */
    private void onTabSelected(RadioGroup group, int checkedId) {
        if (checkedId == ViewIds.rad_item_aql) {
            showAdFragment();
        } else if (checkedId == ViewIds.rad_item_aqt) {
            showSearchTabsFragment();
        } else if (checkedId == ViewIds.rad_item_ast) {
            showFileListFragment();
        } else if (checkedId == ViewIds.rad_item_set) {
            showProfileFragment();
        }
    }

    private void onEditorClosed(Event result) {
        // promptRating runs however the editor closed. The second tab is selected only when the
        // editor was saving.
        promptRating();
        // A non-Boolean payload throws ClassCastException here, and a null payload throws
        // NullPointerException when it is unboxed in the if below.
        Boolean saving = (Boolean) result.getPayload();
        if (saving) {
            selectSecondTab();
        }
    }

    /**
     * Only paid accounts get the tip and the login screen. onCreate schedules this 300 ms after
     * creation, and only when AppHelper.isGlobalApp is false.
     */
    private void showPromo() {
        if (AccountManager.getInstance().isPaid()) {
            ToastUtils.showResId(Strings.promoTip);
            ActivityNavigator.getInstance().openLoginScreen(this);
        }
    }

    private void handleNewIntent(Intent intent) {
        handleIntentFile(intent);
    }

    /**
     * Returns quietly when there is no user. The rating dialog appears only when status equals 1;
     * any other value shows nothing.
     */
    private void promptRating() {
        UserInfo info = LoginManager.getInstance().getUser();
        if (info == null) return;

        if (info.status == 1) {
            new RateStarsDialogFragment().promptRateUs(this);
        }
    }

    /**
     * All four show methods follow the same steps. hideFragments queues a hide for every existing
     * fragment, the target is added on first use or shown again, and commitNow applies the
     * transaction before the method returns. isVisible is read before the commit, so it reports
     * the state from before the hide.
     */
    private void showSearchTabsFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        if (searchTabsFragment == null) {
            searchTabsFragment = new SearchTabsFragment();
            transaction.add(ViewIds.layot_fme, searchTabsFragment);
        } else {
            // searchTabsFragment is refreshed only when it is reused while not visible, never on
            // first creation.
            if (!searchTabsFragment.isVisible()) {
                transaction.show(searchTabsFragment);
                searchTabsFragment.refresh();
            }
        }
        // The search and file list tabs pass true with white, while the ad and profile tabs pass
        // false with their own colours.
        initStatusBar(true, ViewIds.vet_stp_ftex, "#FFFFFF");
        transaction.commitNow();
    }

    private void showAdFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        if (adFragment == null) {
            adFragment = new AdFragment();
            transaction.add(ViewIds.layot_fme, adFragment);
        } else {
            if (!adFragment.isVisible()) {
                transaction.show(adFragment);
            }
        }
        initStatusBar(false, ViewIds.vet_stp_ftex, "#348DA2");
        transaction.commitNow();
    }

    private void showProfileFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        if (profileFragment == null) {
            profileFragment = new ProfileFragment();
            transaction.add(ViewIds.layot_fme, profileFragment);
        } else {
            if (!profileFragment.isVisible()) {
                transaction.show(profileFragment);
            }
        }
        initStatusBar(false, ViewIds.vet_stp_ftex, "#579BFF");
        transaction.commitNow();
    }

    private void showFileListFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        if (fileListFragment == null) {
            fileListFragment = new FileListFragment();
            transaction.add(ViewIds.layot_fme, fileListFragment);
        } else {
            if (!fileListFragment.isVisible()) {
                transaction.show(fileListFragment);
            }
        }
        initStatusBar(true, ViewIds.vet_stp_ftex, "#FFFFFF");
        transaction.commitNow();
    }

    private void offerUpgrade() {
        AppActionManager.getInstance().showUpgradeDialog(this);
    }

    public static void acceptFile(HomeActivity home, FileInfo fileInfo, Boolean accepted) {
        home.handleFileAccepted(fileInfo, accepted);
    }

    public static void requestFile(HomeActivity home, FileInfo fileInfo, Object args) {
        home.requestFileAccess(fileInfo, args);
    }

    /**
     * A hide queued here for the fragment about to be shown is undone by the later show in the
     * same transaction, because the operations run in order. A fragment created in this call is
     * still null at this point, so it is not hidden.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (adFragment != null) {
            transaction.hide(adFragment);
        }
        if (fileListFragment != null) {
            transaction.hide(fileListFragment);
        }
        if (searchTabsFragment != null) {
            transaction.hide(searchTabsFragment);
        }
        if (profileFragment != null) {
            transaction.hide(profileFragment);
        }
    }

    /**
     * Returns false and shows nothing when the editor left no saved session. Otherwise the array
     * is read by position: index 1 is parsed only to get the file name for the message, and
     * indexes 0 and 2 go to openRemoteFile on confirm. An array shorter than three throws
     * ArrayIndexOutOfBoundsException.
     */
    private boolean checkCrashRecovery() {
        String[] session = DocEditorUtils.getSavedSession();
        if (session == null) {
            return false;
        }
        FileInfo fileInfo = FileUtils.parseFileInfo(session[1]);
        Analytics.logEvent("意外退出弹窗");
        AlertDialogFragment.newInstance(1, null, getString(Strings.unexpectedExitMessage, fileInfo.getFullName()), getString(Strings.confirm), getString(Strings.cancel), null, getString(Strings.dialogTitle), getString(Strings.confirm), getString(Strings.cancel))
                .showWithCallback(this, new ResultCallback() {
                    @Override
                    public void onConfirm() {
                        Analytics.logEvent("意外退出恢复");
                        String token = session[0];
                        String docName = session[2];
                        // The saved file size from DocEditorUtils is what openRemoteFile receives
                        // as its last argument.
                        long docId = DocEditorUtils.getSavedFileSize();
                        DocumentSession.getInstance().openRemoteFile(HomeActivity.this, token, docName, docId);
                    }

                    @Override
                    public void onError(Object arg) { CallbackDefaults.onError(this, arg); }

                    @Override
                    public void onCancel() {
                        Analytics.logEvent("意外退出取消");
                        // Only the cancel path clears the saved session; confirming leaves it
                        // stored.
                        DocEditorUtils.clearSession();
                    }
                });
        return true;
    }

    /**
     * The change listener is set before the first tab is checked, so that check fires
     * onTabSelected and shows AdFragment at start. In the reverse order the container would stay
     * empty until the user taps a tab.
     */
    private void initViews() {
        RadioGroup group = findViewById(ViewIds.rad_grp_main);
        firstTab = findViewById(ViewIds.rad_item_aql);
        secondTab = findViewById(ViewIds.rad_item_aqt);
        thirdTab = findViewById(ViewIds.rad_item_ast);
        fourthTab = findViewById(ViewIds.rad_item_set);

        group.setOnCheckedChangeListener((g, id) -> onTabSelected(g, id));
        firstTab.setChecked(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PickerDialog.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // On the first tab, Back finishes the activity; on any other tab it only returns to the
        // first tab. Checking a button that is already checked fires no change, so no fragment
        // switch follows finish.
        if (firstTab.isChecked()) {
            finish();
        }
        firstTab.setChecked(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialize, because initViews looks up the tab views
        // inside it.
        setContentView(LayoutIds.layout_d);
        initStatusBar(true, ViewIds.vet_stp_ftex);

        ActivityNavigator.getInstance().homeActivity = this;

        initialize();
        // Runs after initialize, so the first tab's fragment is already committed when any
        // recovery dialog opens.
        checkCrashRecovery();

        // Registered after initialize, because onEditorClosed may select the second tab, which
        // needs the tab views.
        addListener(30003, result -> onEditorClosed(result));

        if (!AppHelper.isGlobalApp()) {
            AppHelper.runOnActivityDelayed(this, 300, () -> showPromo());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent. Handling is deferred to
        // AppHelper.runWhenReady rather than done inside onNewIntent.
        setIntent(intent);
        AppHelper.logDebug("onActivity onNewIntent");
        AppHelper.runWhenReady(() -> handleNewIntent(intent));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Returns false when the intent carries no uri. Otherwise it queues the file behind login
     * initialization and returns true before any access check has run.
     */
    protected boolean handleIntentFile(Intent intent) {
        Uri uri = FileUtils.extractUri(intent);
        if (uri == null) {
            return false;
        }
        FileInfo fileInfo = FileUtils.getFileInfo(uri);
        AppHelper.logDebug("intent fileinfo : " + fileInfo);
        LoginManager.getInstance().waitForInit(new FileInfoListener(this, fileInfo));
        return true;
    }

    /**
     * Checking the button fires onTabSelected, so this switches to SearchTabsFragment, and
     * selectThirdTab likewise switches to FileListFragment. Both need initViews to have run first.
     */
    public void selectSecondTab() {
        secondTab.setChecked(true);
    }

    public void selectThirdTab() {
        thirdTab.setChecked(true);
    }

    void initialize() {
        initViews();
        offerUpgrade();
    }

}
