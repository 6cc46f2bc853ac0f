/*
 * Shows the files in DocumentSession's local files directory as a list of inflated rows. Tapping a
 * row opens the file, and its more button opens FileMenuDialog. A key chosen in that menu goes
 * through dispatchMenuAction to a rename, share, convert, delete, save or copy handler. Several of
 * these handlers first pass a VipPurchaseFlow check or a dialog. The rename, copy, delete and
 * convert callbacks end in requestRefresh, which rebuilds the list after a delay. The activity
 * field is set in onAttach and rootView in onCreateView, and many methods use both, so handlers
 * assume the fragment is attached and its view exists.
 */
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

public class FileListFragment extends BaseFragment {
    private View rootView;
    public Activity activity;
    private FrameLayout adContainer;
    /**
     * These are the key lists passed to FileMenuDialog and decoded by dispatchMenuAction. The
     * default list maps to open, to docx, to xlsx and to pptx. mediaMenuIds maps to open and to
     * PDF. officeMenuIds maps to open, to PDF, to xlsx and to pptx.
     */
    final int[] defaultMenuIds = { 4, 6, 7, 8 }; // 默认任务选项
    final int[] mediaMenuIds = { 2, 5 };
    final int[] officeMenuIds = { 4, 5, 7, 8 };

    private void onAddClick(View v) {
        WebPageDialog.getInstance().showDialog(activity);
    }

    /**
     * The help button on the add row shows the same WebPageDialog as a tap on the row itself.
     */
    private void onHelpClick(View v) {
        WebPageDialog.getInstance().showDialog(activity);
    }

    private void onItemClicked(FileInfo file, View view) {
        openDocument(file);
    }

    /**
     * Maps a key from FileMenuDialog to its action. Keys 2 and 4 both open the document, and a key
     * outside 1 to 11 does nothing. For example, key 7 from the office menu calls convertToFormat
     * with "xlsx".
     */
    private void dispatchMenuAction(FileInfo file, int key) {
        if (key == 1) {
            renameFile(file);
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
            confirmDelete(file);
        } else if (key == 10) {
            saveToDevice(file);
        } else if (key == 11) {
            copyFile(file);
        }
    }

    private void onMoreClick(FileInfo file, View view) {
        // Media is tested before office, so an extension for which both MediaTypes checks hold
        // gets mediaMenuIds. A file that matches neither check keeps the default list.
        int[] menu = defaultMenuIds;
        if (MediaTypes.isMedia(file.fileExt)) {
            menu = mediaMenuIds;
        } else if (MediaTypes.isOffice(file.fileExt)) {
            menu = officeMenuIds;
        }

        // The VIP flag is read at the moment the menu opens and is handed to FileMenuDialog along
        // with the key list.
        boolean isVip = LoginManager.getInstance().isVip();
        new FileMenuDialog().show(activity, file.getFullName(), menu, isVip, value -> dispatchMenuAction(file, value));
    }

    /**
     * The deletion result is not checked, so the list is rebuilt whether or not the file was
     * removed.
     */
    private void onDeleted(Boolean deleted) {
        requestRefresh();
    }

    /**
     * Runs after checkPay in saveToDevice. A false result stops the export here; otherwise a
     * permission is requested through PermissionHelper before saving. The Boolean is unboxed, so a
     * null result throws NullPointerException.
     */
    private void onSaveAllowed(FileInfo file, Boolean completed) {
        if (!completed)
            return;

        PermissionHelper.requestPermission(requireBaseActivity(),
                granted -> saveToDownloads(file, granted));
    }

    private void saveToDownloads(FileInfo file, boolean granted) {
        if (!granted)
            return;

        // This line is reached only when both the pay check and the permission succeeded. A
        // refusal at either step returns before reportEnd(2).
        EventReporter.getInstance().reportEnd(2);
        FileUtils.saveToDownloads(file);
        ToastUtils.showResIdWithContext(activity, StringIds.savedToast);
    }

    /**
     * Runs after startPurchase from the upgrade button. Only a true result opens the recovery
     * screen.
     */
    private void handleVipSuccess(Boolean ok) {
        if (!ok)
            return;

        ActivityNavigator.getInstance().openRecoveryScreen(activity);
    }

    private void onUpgradeClick(View v) {
        VipPurchaseFlow.getInstance().startPurchase(activity, value -> handleVipSuccess((Boolean) value));
    }

    private void onRenamed(Object result) {
        requestRefresh();
    }

    /**
     * The rename, copy, delete, convert and resume paths all refresh through here. The rebuild is
     * posted through AppHelper.runOnActivityDelayed with a delay of 100 instead of running at
     * once, and reloadList then checks isAdded before touching the view.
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

    private void onCopied(Object result) {
        requestRefresh();
    }

    /**
     * Builds a row from the same itemFile layout as a file row, but with the add icon and a title
     * made of AppInfo.appName followed by the addButtonSuffix string. Inflating with a null parent
     * drops the layout parameters of the XML root, so the row gets the defaults that the list
     * container generates when it is added.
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
     * Chooses the icon by the first matching type, in the order image, video, audio, office,
     * media. A file that matches none keeps whatever icon the itemFile layout defines. Both
     * listeners capture this file, so the row's tap and its more button act on it.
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

    void confirmDelete(FileInfo file) {
        // The full name is appended straight to the directory path with no separator added. For
        // example, a directory "docs/" and a name "a.pdf" give "docs/a.pdf". Sharing uses the same
        // join.
        String path = DocumentSession.getInstance().getLocalFilesDirPath();
        DeleteFileDialog dialog = new DeleteFileDialog();
        dialog.setFilePath(path + file.getFullName());
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), "");
        // The dialog reports back through RefreshCallback, which refreshes the list after a delete
        // whatever the result.
        dialog.setResultCallback(new RefreshCallback(this));
    }

    void saveToDevice(FileInfo file) {
        Analytics.logEvent("导出到本地");
        // This pairs with reportEnd(2) in saveToDownloads.
        EventReporter.getInstance().reportStart(2);
        // checkPay decides whether the export may proceed. Its Boolean result goes to
        // onSaveAllowed together with the file captured here.
        VipPurchaseFlow.getInstance().checkPay(requireBaseActivity(), value -> onSaveAllowed(file, (Boolean) value));
    }

    /**
     * Called from onViewCreated, so rootView already holds the inflated layout. The banner load is
     * chained on here.
     */
    void bindClickListeners() {
        TextView upgradeButton = rootView.findViewById(ViewIds.upgradeButton);
        upgradeButton.setOnClickListener(v -> onUpgradeClick(v));
        loadBannerAd();
    }

    private void openDocument(FileInfo file) {
        // Opening goes through DocumentSession with false as the third argument, for a row tap and
        // for menu keys 2 and 4 alike.
        DocumentSession.getInstance().openFile(activity, file, false);
    }

    private void shareFile(FileInfo file, Boolean ok) {
        if (!ok)
            return;

        // Only a true pay result reaches this line. It ends event 0, which shareFileAction
        // started, and then shares the file at the directory path joined with its full name.
        EventReporter.getInstance().reportEnd(0);

        String path = DocumentSession.getInstance().getLocalFilesDirPath();
        ShareHelper.shareFilePath(requireBaseActivity(), path + file.getFullName());
    }

    private void onConverted(Object result) {
        requestRefresh();
    }

    private void loadBannerAd() {
        // Nothing is added when AppStateHelper disallows ads or when createBanner returns null.
        // adContainer is looked up only on the success path, so otherwise it stays null.
        if (!AppStateHelper.isAllowed())
            return;

        ViewGroup banner = AdsHelper.createBanner(activity, "YOUR_LIST_BANNER_AD_UNIT_ID");
        if (banner == null)
            return;

        adContainer = rootView.findViewById(ViewIds.adContainer);
        adContainer.addView(banner);
    }

    private void onPdfConverted(Object result) {
        requestRefresh();
    }

    /**
     * A media file is exported to the requested format, and an office file is saved in it through
     * saveFile. Any other file is left alone.
     */
    private void convertFile(FileInfo file, String format, Boolean ok) {
        // Reached through FileActionCallback after checkFuncPay for the converter feature. A false
        // result stops the conversion.
        if (!ok)
            return;

        Callback callback = value -> onConverted(value);

        if (MediaTypes.isMedia(file.fileExt)) {
            DocumentDialogs.exportFile(activity, file, format, callback);
        } else if (MediaTypes.isOffice(file.fileExt)) {
            DocumentDialogs.saveFile(activity, file, format, callback);
        }
    }

    /**
     * Runs the PDF conversion after a true checkFuncPay result. DocumentDialogs.convertToPdf does
     * the work, and onPdfConverted then refreshes the list.
     */
    private void exportFile(FileInfo file, Boolean ok) {
        if (!ok)
            return;

        Callback callback = value -> onPdfConverted(value);
        DocumentDialogs.convertToPdf(activity, file, callback);
    }

    /**
     * Key 1 renames the file into the local files directory, and copyFile (key 11) copies it there,
     * under a name that the user enters. The list refreshes after either.
     */
    private void renameFile(FileInfo file) {
        String path = DocumentSession.getInstance().getLocalFilesDirPath();
        FileSaver.getInstance().saveFileTo(activity, path, file, FileSaver.MODE_RENAME, value -> onRenamed(value));
    }

    void copyFile(FileInfo file) {
        String path = DocumentSession.getInstance().getLocalFilesDirPath();
        FileSaver.getInstance().saveFileTo(activity, path, file, FileSaver.MODE_COPY, value -> onCopied(value));
    }

    /**
     * Event 0 starts before the pay check, so the start is reported even when checkPay returns
     * false and shareFile exits early.
     */
    void shareFileAction(FileInfo file) {
        Analytics.logEvent("分享");
        EventReporter.getInstance().reportStart(0);
        VipPurchaseFlow.getInstance().checkPay(requireBaseActivity(), value -> shareFile(file, (Boolean) value));
    }

    /**
     * The target extension is logged with the event and carried in FileActionCallback, which needs
     * both the file and the format to reach convertFile.
     */
    void convertToFormat(FileInfo file, String ext) {
        Analytics.logEventWithParam("PDF转文档", ext);
        VipPurchaseFlow.getInstance().checkFuncPay(requireBaseActivity(), "converter",
                new FileActionCallback(this, file, ext));
    }

    /**
     * Logs the source extension, whereas convertToFormat logs the target. Both check the
     * "converter" feature before any work starts.
     */
    void convertToPdf(FileInfo file) {
        Analytics.logEventWithParam("文档转pdf", file.fileExt);
        VipPurchaseFlow.getInstance().checkFuncPay(requireBaseActivity(), "converter",
                value -> exportFile(file, (Boolean) value));
    }

    /**
     * Rebuilds the container from scratch on each call. All rows are removed, the directory is
     * listed again, and a null result from FileLister is treated as an empty directory.
     */
    public void populateList() {
        LinearLayout parent = rootView.findViewById(ViewIds.fileListContainer);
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
     * These static bridges let callback objects that hold the fragment in a field, such as
     * FileActionCallback and RefreshCallback, reach the private handlers.
     */
    public static void handlePdfConverted(FileListFragment fragment, Object value) {
        fragment.onPdfConverted(value);
    }

    public static void handleConverted(FileListFragment fragment, Object value) {
        fragment.onConverted(value);
    }

    public static void handleConvertFile(FileListFragment fragment, FileInfo item, String format, Boolean flag) {
        fragment.convertFile(item, format, flag);
    }

    public static void handleShare(FileListFragment fragment, FileInfo item, Boolean flag) {
        fragment.shareFile(item, flag);
    }

    public static void handleCopied(FileListFragment fragment, Object value) {
        fragment.onCopied(value);
    }

    public static void handleRenamed(FileListFragment fragment, Object value) {
        fragment.onRenamed(value);
    }

    public static void handleDeleted(FileListFragment fragment, Boolean value) {
        fragment.onDeleted(value);
    }

    public static void handleVipResult(FileListFragment fragment, Boolean value) {
        fragment.handleVipSuccess(value);
    }

    public static void handleSaveAllowed(FileListFragment fragment, FileInfo item, Boolean value) {
        fragment.onSaveAllowed(item, value);
    }

    public static void handleExport(FileListFragment fragment, FileInfo item, Boolean value) {
        fragment.exportFile(item, value);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity and kept for dialogs, drawables and navigation. A host
        // that is not an Activity throws ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inflated without being attached to container. bindClickListeners and
        // populateList look their views up in it afterwards.
        rootView = inflater.inflate(
                LayoutIds.fragmentFileList,
                container,
                false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on each resume, so file changes made while the fragment was in the
        // background show on return.
        requestRefresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindClickListeners();
    }
}
