package app.documents;

import app.editor.DrawableIds;
import app.editor.LayoutIds;
import app.editor.ViewIds;

import app.types.MediaTypes;

import app.menu.FileMenuDialog;

import app.analytics.Analytics;

import app.callback.Callback;

import app.core.AppInfo;
import app.core.AppHelper;

import app.jalvinex.ActivityNavigator;
import app.jalvinex.DocumentDialogs;
import app.jalvinex.DocumentSession;
import app.jalvinex.VipPurchaseFlow;

import app.dialogs.ToastUtils;
import app.dialogs.WebPageDialog;

import app.files.ShareHelper;

import app.media.FileInfo;
import app.media.FileLister;
import app.media.FileUtils;

import com.priratra.enlibs.AdsHelper;
import com.priratra.globallibs.base.BaseFragment;
import com.priratra.globallibs.business.AppStateHelper;
import com.priratra.globallibs.business.EventReporter;
import com.priratra.globallibs.business.FileSaver;
import com.priratra.globallibs.business.LoginManager;

import app.permission.PermissionHelper;

import app.strings.StringIds;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files in the session's local files directory and runs per-file actions. Most actions
 * first go through a VIP or converter flow and continue only when its result is true.
 */
public class FileListFragment extends BaseFragment {
    private View rootView;
    public Activity activity;
    private FrameLayout adContainer;
    /**
     * These are keys for dispatchMenuAction. 2 and 4 open the file, 5 converts it to PDF, and 6, 7
     * and 8 convert it to docx, xlsx and pptx.
     */
    final int[] defaultMenuIds = { 4, 6, 7, 8 }; // 默认任务选项
    final int[] mediaMenuIds = { 2, 5 };
    final int[] officeMenuIds = { 4, 5, 7, 8 };

    private void onAddClick(View v) {
        WebPageDialog.getInstance().showDialog(activity);
    }

    private void onHelpClick(View v) {
        WebPageDialog.getInstance().showDialog(activity);
    }

    private void onItemClicked(FileInfo file, View view) {
        openDocument(file);
    }

    /**
     * Maps menu keys 1 to 11 to actions and ignores any other key.
     */
    private void dispatchMenuAction(FileInfo file, int key) {
        if (key == 1) {
            launchPdfAction(file);
        } else if (key == 2) {
            openDocument(file);
        } else if (key == 3) {
            shareFileAction(file);
        } else if (key == 4) {
            openDocument(file);
        } else if (key == 5) {
            convertToPdf(file);
        } else if (key == 6) {
            convertToFormat(file, "docx");
        } else if (key == 7) {
            convertToFormat(file, "xlsx");
        } else if (key == 8) {
            convertToFormat(file, "pptx");
        } else if (key == 9) {
            showNameDialog(file);
        } else if (key == 10) {
            saveToDevice(file);
        } else if (key == 11) {
            openWithApp(file);
        }
    }

    /**
     * A media extension wins over an office extension; any other extension gets the default menu.
     */
    private void onMoreClick(FileInfo file, View view) {
        int[] menu = defaultMenuIds;
        if (MediaTypes.isMedia(file.fileExt)) {
            menu = mediaMenuIds;
        } else if (MediaTypes.isOffice(file.fileExt)) {
            menu = officeMenuIds;
        }

        boolean isVip = LoginManager.getInstance().isVip();
        new FileMenuDialog().show(activity, file.getFullName(), menu, isVip, value -> dispatchMenuAction(file, value));
    }

    private void refreshOnChange(Boolean deleted) {
        requestRefresh();
    }

    private void onAdCompleted(FileInfo file, Boolean completed) {
        if (!completed)
            return;

        // Permission is requested only after the VIP flow succeeds, and the file is saved only if
        // permission is granted.
        PermissionHelper.requestPermission(requireBaseActivity(),
                granted -> saveFileRecord(file, granted));
    }

    private void saveFileRecord(FileInfo file, boolean granted) {
        if (!granted)
            return;

        // This pairs with reportStart(2) in saveToDevice. If the flow fails or permission is
        // refused, no end is reported.
        EventReporter.getInstance().reportEnd(2);
        FileUtils.saveToDownloads(file);
        ToastUtils.showResIdWithContext(activity, StringIds.savedToast);
    }

    private void handleVipSuccess(Boolean ok) {
        if (!ok)
            return;

        ActivityNavigator.getInstance().openRecoveryScreen(activity);
    }

    private void openConverter(View v) {
        VipPurchaseFlow.getInstance().startPurchase(activity, value -> handleVipSuccess((Boolean) value));
    }

    private void onResumeRefresh(Object o) {
        requestRefresh();
    }

    /**
     * Every refresh is posted on the activity with a 100 ms delay instead of rebuilding the list
     * directly.
     */
    void requestRefresh() {
        AppHelper.runOnActivityDelayed(activity, 100, this::reloadList);
    }

    private void reloadList() {
        // The delayed refresh may come after the fragment has left its activity.
        if (!isAdded()) {
            return;
        }
        populateList();
    }

    private void onRetryRefresh(Object o) {
        requestRefresh();
    }

    /**
     * Reuses the file item layout. Tapping the row or its more button opens the same web page
     * dialog.
     */
    View buildAddButton() {
        View container = LayoutInflater.from(getContext()).inflate(
                LayoutIds.itemFile,
                null);
        ImageView icon = container.findViewById(ViewIds.itemIcon);
        TextView title = container.findViewById(ViewIds.itemTitle);
        icon.setBackground(activity.getDrawable(DrawableIds.iconAdd));
        title.setText(AppInfo.appName + getString(StringIds.addButtonSuffix));
        container.setOnClickListener(v -> onAddClick(v));
        container.findViewById(ViewIds.itemMoreButton).setOnClickListener(v -> onHelpClick(v));
        return container;
    }

    /**
     * Type checks go from specific to general. A file that matches none keeps the layout's default
     * icon.
     */
    View buildFileItem(FileInfo file) {
        View container = LayoutInflater.from(getContext()).inflate(
                LayoutIds.itemFile,
                null);
        ImageView icon = container.findViewById(ViewIds.itemIcon);
        TextView title = container.findViewById(ViewIds.itemTitle);
        title.setText(file.getFullName());
        if (MediaTypes.isImage(file.fileExt)) {
            icon.setBackground(activity.getDrawable(DrawableIds.iconImage));
        } else if (MediaTypes.isVideo(file.fileExt)) {
            icon.setBackground(activity.getDrawable(DrawableIds.iconVideo));
        } else if (MediaTypes.isAudio(file.fileExt)) {
            icon.setBackground(activity.getDrawable(DrawableIds.iconAudio));
        } else if (MediaTypes.isOffice(file.fileExt)) {
            icon.setBackground(activity.getDrawable(DrawableIds.iconOffice));
        } else if (MediaTypes.isMedia(file.fileExt)) {
            icon.setBackground(activity.getDrawable(DrawableIds.iconMedia));
        }

        container.setOnClickListener(v -> onItemClicked(file, v));
        container.findViewById(ViewIds.itemMoreButton).setOnClickListener(v -> onMoreClick(file, v));
        return container;
    }

    void showNameDialog(FileInfo file) {
        String path = DocumentSession.getInstance().getLocalFilesDirPath();
        DeleteFileDialog dialog = new DeleteFileDialog();
        // The path is built by plain concatenation, so the directory path must end with a
        // separator.
        dialog.setFilePath(path + file.getFullName());
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), "");
        // Any result from the dialog triggers a list refresh.
        dialog.setResultCallback(new RefreshCallback(this));
    }

    void saveToDevice(FileInfo file) {
        Analytics.logEvent("导出到本地");
        // This pairs with reportEnd(2) in saveFileRecord.
        EventReporter.getInstance().reportStart(2);
        VipPurchaseFlow.getInstance().checkPay(requireBaseActivity(), value -> onAdCompleted(file, (Boolean) value));
    }

    void bindClickListeners() {
        TextView convertButton = rootView.findViewById(ViewIds.upgradeButton);
        convertButton.setOnClickListener(v -> openConverter(v));
        loadBannerAd();
    }

    private void openDocument(FileInfo file) {
        DocumentSession.getInstance().openFile(activity, file, false);
    }

    private void shareFile(FileInfo file, Boolean ok) {
        if (!ok)
            return;

        EventReporter.getInstance().reportEnd(0);

        String path = DocumentSession.getInstance().getLocalFilesDirPath();
        ShareHelper.shareFilePath(requireBaseActivity(), path + file.getFullName());
    }

    private void onRefreshEvent(Object o) {
        requestRefresh();
    }

    /**
     * No banner is added when the app state disallows ads or AdsHelper returns no view. In that
     * case adContainer stays null.
     */
    private void loadBannerAd() {
        if (!AppStateHelper.isAllowed())
            return;

        ViewGroup banner = AdsHelper.createBanner(activity, "YOUR_LIST_BANNER_AD_UNIT_ID");
        if (banner == null)
            return;

        adContainer = (FrameLayout) rootView.findViewById(ViewIds.adContainer);
        adContainer.addView(banner);
    }

    private void onConvertRequested(Object o) {
        requestRefresh();
    }

    /**
     * A media file is exported to the requested format, and an office file is saved in it through
     * saveFile. Any other file is left alone.
     */
    private void convertFile(FileInfo file, String format, Boolean ok) {
        if (!ok)
            return;

        Callback callback = value -> onRefreshEvent(value);

        if (MediaTypes.isMedia(file.fileExt)) {
            DocumentDialogs.exportFile(activity, file, format, callback);
        } else if (MediaTypes.isOffice(file.fileExt)) {
            DocumentDialogs.saveFile(activity, file, format, callback);
        }
    }

    private void exportFile(FileInfo file, Boolean ok) {
        if (!ok)
            return;

        Callback callback = value -> onConvertRequested(value);
        DocumentDialogs.convertToPdf(activity, file, callback);
    }

    /**
     * Key 1 saves the file into the local files directory in rename mode, and openWithApp (key 11)
     * does so in copy mode. The list refreshes after either.
     */
    private void launchPdfAction(FileInfo file) {
        String path = DocumentSession.getInstance().getLocalFilesDirPath();
        FileSaver.getInstance().saveFileTo(activity, path, file, FileSaver.MODE_RENAME, value -> onResumeRefresh(value));
    }

    void openWithApp(FileInfo file) {
        String path = DocumentSession.getInstance().getLocalFilesDirPath();
        FileSaver.getInstance().saveFileTo(activity, path, file, FileSaver.MODE_COPY, value -> onRetryRefresh(value));
    }

    void shareFileAction(FileInfo file) {
        Analytics.logEvent("分享");
        EventReporter.getInstance().reportStart(0);
        VipPurchaseFlow.getInstance().checkPay(requireBaseActivity(), value -> shareFile(file, (Boolean) value));
    }

    void convertToFormat(FileInfo file, String ext) {
        Analytics.logEventWithParam("PDF转文档", ext);
        VipPurchaseFlow.getInstance().checkFuncPay(requireBaseActivity(), "converter",
                new FileActionCallback(this, file, ext));
    }

    void convertToPdf(FileInfo file) {
        Analytics.logEventWithParam("文档转pdf", file.fileExt);
        VipPurchaseFlow.getInstance().checkFuncPay(requireBaseActivity(), "converter",
                value -> exportFile(file, (Boolean) value));
    }

    /**
     * Rebuilds the whole list from disk each time, and a null listing counts as empty. The
     * domestic build always appends the add button, so the empty view can appear only in the
     * global build when there are no files.
     */
    public void populateList() {
        LinearLayout parent = (LinearLayout) rootView.findViewById(ViewIds.fileListContainer);
        parent.removeAllViews();
        List<FileInfo> files = FileLister.listFiles(DocumentSession.getInstance().getLocalFilesDirPath());
        if (files == null) {
            files = new ArrayList<>();
        }

        // 显示文档列表
        for (int i = 0; i < files.size(); i++) {
            parent.addView(buildFileItem(files.get(i)));
        }

        // 非国际版才显示添加按钮
        if (!AppHelper.isGlobalApp()) {
            parent.addView(buildAddButton());
        }

        // 有子项时隐藏空状态视图
        if (parent.getChildCount() > 0) {
            rootView.findViewById(ViewIds.emptyView).setVisibility(View.GONE);
        } else {
            rootView.findViewById(ViewIds.emptyView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * These static forwarders let the callback classes reach this fragment's private handlers.
     */
    public static void handleConvertRequested(FileListFragment fragment, Object value) {
        fragment.onConvertRequested(value);
    }

    public static void handleRefreshRequested(FileListFragment fragment, Object value) {
        fragment.onRefreshEvent(value);
    }

    public static void handleConvertFile(FileListFragment fragment, FileInfo item, String format, Boolean flag) {
        fragment.convertFile(item, format, flag);
    }

    public static void handleShare(FileListFragment fragment, FileInfo item, Boolean flag) {
        fragment.shareFile(item, flag);
    }

    public static void handleFileEvent(FileListFragment fragment, Object value) {
        fragment.onRetryRefresh(value);
    }

    public static void onPageRefresh(FileListFragment fragment, Object value) {
        fragment.onResumeRefresh(value);
    }

    public static void handleRefresh(FileListFragment fragment, Boolean value) {
        fragment.refreshOnChange(value);
    }

    public static void handleVipResult(FileListFragment fragment, Boolean value) {
        fragment.handleVipSuccess(value);
    }

    public static void handleAdResult(FileListFragment fragment, FileInfo item, Boolean value) {
        fragment.onAdCompleted(item, value);
    }

    public static void handleExport(FileListFragment fragment, FileInfo item, Boolean value) {
        fragment.exportFile(item, value);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                LayoutIds.fragmentFileList,
                container,
                false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume schedules a reload, so the list matches the directory whenever the fragment
        // returns to view.
        requestRefresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners and the banner are bound here; the list is first filled by onResume.
        bindClickListeners();
    }
}
