/*
 * Lets the user pick media files from a chosen source and returns them as a list of FileInfo.
 * prepare and dispatch share the static guard current, so a second request is dropped while a
 * picker exists; source 0 leads through requestAndShow and showPicker to a new dialog, source 1
 * hands MIME types to filePicker, and source 2 shows ImageDialog. Inside the dialog, mode picks
 * the list layout and adapter, the OptionGroup picks a category, and selectCategory loads it on a
 * worker thread and posts it back through postData to applyData. Categories 1 and 2 first need a
 * login and a further permission; while that permission is requested, the category waits in
 * pendingType until onActivityResult calls resumePending.
 */
package app.dialogs;

import app.auth.AuthHelper;
import app.permission.PermissionHelper;
import app.media.FileInfoCallback;
import app.callback.ResultCallback;
import app.core.AppHelper;
import app.core.LayoutIds;
import app.core.StyleIds;
import app.core.ViewIds;
import app.filepicker.BaseFileAdapter;
import app.filepicker.FileDetailAdapter;
import app.filepicker.FileListAdapter;
import app.filepicker.FilePickerDialog;
import app.filepicker.FilterBar;
import app.filepicker.ImageGridAdapter;
import app.filepicker.OptionGroup;
import app.media.FileInfo;
import app.media.FilePicker;
import app.media.MediaScanner;
import app.types.MediaTypes;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.base.BaseDialogFragment;
import com.priratra.globallibs.business.LoginManager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One file picker dialog at a time, tracked in current. The static entry points show a source
 * chooser first (prepare), route its choice through dispatch, check storage permission, then show
 * this dialog. Results go to the FileInfoCallback.
 */
public class PickerDialog extends BaseDialogFragment {
    /**
     * Category lists handed to OptionGroup in initViews: the odd modes take unselectedIds for
     * single choice and selectedIds for multiple choice, and the even modes always take
     * selectedIds.
     */
    public static final int[] unselectedIds = new int[]{0};
    public static final int[] selectedIds = new int[]{0};
    /**
     * When false, requestAndShow skips the storage permission request and shows the picker
     * directly.
     */
    public static boolean needsPermission = true;
    /**
     * Chooses between checkStorage and requestStorage in requestAndShow; dispatch also copies it
     * into MediaScanner.useFilesTable on every request.
     */
    public static boolean legacyPermission = true;
    /**
     * Set when a dialog is created or its view is made, cleared on dismiss; prepare and dispatch
     * return early while it is set.
     */
    static PickerDialog current;
    /**
     * System picker used for source 1; onActivityResult forwards activity results to it.
     */
    static FilePicker filePicker = new FilePicker();
    private View rootView;
    private LinearLayout topLayout;
    private LinearLayout contentLayout;
    private LinearLayout filterLayout;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private LinearLayout bottomLayout;
    private BaseFileAdapter adapter;
    private SearchView searchView;
    /**
     * -1 until a time filter is chosen; 9999 narrows the media query in loadData, and both 9999
     * and 0 keep every category in the filter.
     */
    private int timeRange;
    private String[] categories;
    private OptionGroup selector;
    private FilterBar filterBar;
    private AppCompatActivity hostActivity;
    /**
     * initViews creates an adapter only for 1, 2, 11, 12, 21, 22, 31 and 32.
     */
    private int mode;
    private boolean multiSelect;
    private int[] dataIds;
    /**
     * Above 1 the filter bar shows and only the confirm button delivers; at 1 or below each
     * selection change is delivered at once. Also used as the adapter's column count.
     */
    private int level;
    private FileInfoCallback resultCallback;
    /**
     * Category waiting for the further permission, or -1 when none is waiting.
     */
    private int pendingType = -1;

    /**
     * The framework calls this no-argument form when it recreates the fragment; createAndShow uses
     * the full constructor.
     */
    public PickerDialog() {
    }

    public PickerDialog(AppCompatActivity host, int mode, int[] dataIds, int level, boolean multiSelect) {
        this.timeRange = -1;
        this.mode = mode;
        this.dataIds = dataIds;
        this.hostActivity = host;
        this.level = level;
        this.multiSelect = multiSelect;
    }

    /**
     * Passes the scan event on to onScanDone, which reloads the category selected now.
     */
    public static void forwardResult(PickerDialog picker, Object event) {
        picker.onScanDone(event);
    }

    /**
     * Creation is posted to the main thread, so callers, such as permission results, need not be
     * on it.
     */
    static void showPicker(AppCompatActivity host, int mode, int[] dataIds, int level, boolean multiSelect, FileInfoCallback callback) {
        AppHelper.runOnMain(() -> createAndShow(host, mode, dataIds, level, multiSelect, callback));
    }

    /**
     * current is nulled right after dismissSelf so a new request can go through even before
     * onDismiss runs.
     */
    public static void dismissCurrent() {
        BaseDialogFragment dlg = current;
        if (dlg == null) return;
        dlg.dismissSelf();
        current = null;
    }

    /**
     * current is set before showing, so a prepare or dispatch arriving in the meantime is dropped.
     */
    private static void createAndShow(AppCompatActivity host, int mode, int[] dataIds, int level, boolean multiSelect, FileInfoCallback callback) {
        PickerDialog dlg = new PickerDialog(host, mode, dataIds, level, multiSelect);
        current = dlg;
        dlg.resultCallback = callback;
        dlg.showIfNotShowing(host);
    }

    private static void onCloseClick(View view) {
        dismissCurrent();
    }

    /**
     * Delivers the adapter's current selection without closing the dialog.
     */
    private void onConfirmClick(View view) {
        resultCallback.onFilesLoaded(adapter.getSelected());
    }

    /**
     * A tap on the bottom bar rescans storage.
     */
    private void onScanClick(View view) {
        scanStorage();
    }

    /**
     * Runs on the worker thread started in selectCategory and hands results back through postData.
     * Categories other than 0, 1 and 2 post nothing.
     */
    private void loadData(int category) {
        if (category == 0) {
            // A range of 9999 limits the query to files from the last 90 days
            long since = timeRange == 9999
                    ? (System.currentTimeMillis() / 1000) - 90L * 24 * 3600
                    : 0;
            // since is in seconds, as the division by 1000 shows; for 9999 it is now minus
            // 7,776,000 (90 × 86,400), otherwise 0.
            List<FileInfo> mediaFiles = MediaScanner.queryByTypes(dataIds, since);
            postData(category, mediaFiles);
        } else if (category == 1) {
            // Categories 1 and 2 search two download path lists held by MediaScanner for files
            // matching the names in categories.
            List<FileInfo> wechatFiles = MediaScanner.findFiles(categories, MediaScanner.WECHAT_DOWNLOAD_PATHS);
            postData(category, wechatFiles);
        } else if (category == 2) {
            List<FileInfo> qqFiles = MediaScanner.findFiles(categories, MediaScanner.QQ_DOWNLOAD_PATHS);
            postData(category, qqFiles);
        }
    }

    /**
     * data is not read; the list for the category selected now is loaded again.
     */
    private void onScanDone(Object data) {
        selectCategory(selector.selected);
    }

    /**
     * Reached from resumePending once the further permission has come back.
     */
    private void onPendingType(int type) {
        selectCategory(type);
    }

    private static void deliverList(FileInfoCallback callback, List<FileInfo> files) {
        callback.onFilesLoaded(files);
    }

    /**
     * A denial ends the request with a null list; a grant shows the picker.
     */
    private static void handleRequestResult(FileInfoCallback callback, AppCompatActivity host, int mode, int[] dataIds, int level, boolean multiSelect, boolean granted) {
        if (!granted) {
            callback.onFilesLoaded(null);
            return;
        }
        showPicker(host, mode, dataIds, level, multiSelect, callback);
    }

    /**
     * Same handling as handleRequestResult, on the checkStorage path.
     */
    private static void handleRequestResultAlt(FileInfoCallback callback, AppCompatActivity host, int mode, int[] dataIds, int level, boolean multiSelect, boolean granted) {
        if (!granted) {
            callback.onFilesLoaded(null);
            return;
        }
        showPicker(host, mode, dataIds, level, multiSelect, callback);
    }

    /**
     * Runs on the UI thread. It updates the count for the category, replaces the list, and ends
     * the loading dialog that selectCategory started.
     */
    private void applyData(int category, List<FileInfo> results) {
        // results must be non-null; its size is the count shown for the category.
        selector.setFileCount(category, results.size());
        adapter.setData(results);
        LoadingDialog.dismissLoading();
    }

    /**
     * True only when AppHelper.isGlobalApp is false and AuthHelper.isEnabled is true; openWithFlag
     * and openForActivity then pick mode 1, otherwise mode 2.
     */
    public static boolean hasStoragePermission() {
        if (AppHelper.isGlobalApp()) {
            return false;
        }
        if (!AuthHelper.isEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * Order matters: permission results first, then the auth result, which resumes a waiting
     * category on the open picker, then the system picker's result. Always returns true.
     */
    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PermissionHelper.onActivityResult(activity, requestCode, resultCode, data);
        if (AuthHelper.handleResult(activity, requestCode, resultCode, data) && current != null) {
            current.resumePending();
        }
        if (filePicker != null) {
            filePicker.onActivityResult(requestCode, resultCode, data);
        }
        return true;
    }

    /**
     * Runs the source chosen in prepare. -1 goes back through openFor to the chooser with
     * multiSelect off; any other unlisted source does nothing and the callback is never called.
     */
    public static void dispatch(AppCompatActivity host, int source, int mode, int[] dataIds, int level, boolean multiSelect, FileInfoCallback callback) {
        if (current != null) return;
        MediaScanner.useFilesTable = legacyPermission;
        if (source == 0) {
            requestAndShow(host, mode, dataIds, level, multiSelect, callback);
            return;
        } else if (source == 1) {
            String[] mimeTypes = MediaTypes.toMimeTypes(dataIds);
            // This path skips both the permission step and the dialog; the system picker's list
            // goes straight to the callback.
            filePicker.pickFilesByMimeTypes(host, mimeTypes, list -> deliverList(callback, list));
            return;
        } else if (source == 2) {
            // This path shows ImageDialog and does not call the callback.
            ImageDialog imageDlg = new ImageDialog();
            imageDlg.showIfNotShowing(host);
            return;
        } else if (source == -1) {
            openFor(host, mode, dataIds, level, callback);
            return;
        }
    }

    /**
     * Single-choice form of openWithFlag.
     */
    public static void open(AppCompatActivity host, int level, int[] dataIds, FileInfoCallback callback) {
        openWithFlag(host, level, dataIds, false, callback);
    }

    public static void openWithFlag(AppCompatActivity host, int level, int[] dataIds, boolean multiSelect, FileInfoCallback callback) {
        // For example, with hasStoragePermission true this opens in mode 1, a detail list whose
        // single or multiple choice follows multiSelect.
        int mode = hasStoragePermission() ? 1 : 2;
        prepare(host, mode, dataIds, level, multiSelect, callback);
    }

    static void requestAndShow(AppCompatActivity host, int mode, int[] dataIds, int level, boolean multiSelect, FileInfoCallback callback) {
        // For example, legacyPermission and needsPermission both true lead to checkStorage and
        // then handleRequestResultAlt; with legacyPermission false, requestStorage also receives
        // dataIds.
        if (legacyPermission) {
            if (needsPermission) {
                PermissionHelper.checkStorage(host, granted -> handleRequestResultAlt(callback, host, mode, dataIds, level, multiSelect, granted));
            } else {
                showPicker(host, mode, dataIds, level, multiSelect, callback);
            }
        } else {
            if (needsPermission) {
                PermissionHelper.requestStorage(host, dataIds, granted -> handleRequestResult(callback, host, mode, dataIds, level, multiSelect, granted));
            } else {
                showPicker(host, mode, dataIds, level, multiSelect, callback);
            }
        }
    }

    public static void openFor(AppCompatActivity host, int mode, int[] dataIds, int level, FileInfoCallback callback) {
        // Always single choice.
        prepare(host, mode, dataIds, level, false, callback);
    }

    public static void prepare(final AppCompatActivity host, final int mode, final int[] dataIds, final int level, final boolean multiSelect, final FileInfoCallback callback) {
        // Returns at once if a picker is already tracked. Both a result and a cancel close the
        // chooser first, and only a result goes on to dispatch.
        if (current != null) return;
        FilePickerDialog.show(host, multiSelect, new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer choice) {
                FilePickerDialog.dismissInstance();
                dispatch(host, choice, mode, dataIds, level, multiSelect, callback);
            }

            @Override
            public void onCancel() {
                FilePickerDialog.dismissInstance();
            }
        });
    }

    public static void openForActivity(BaseActivity host, int level, FileInfoCallback callback) {
        int mode = hasStoragePermission() ? 1 : 2;
        // Default types 1 to 4, single choice.
        int[] defaultTypes = {1, 2, 3, 4};
        openFor(host, mode, defaultTypes, level, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, StyleIds.DIALOG_THEME);
        keepForCaller(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.picker_dialog, null);
        // A view made again after a rotation works for the new activity and loads its list anew.
        hostActivity = (AppCompatActivity) requireActivity();
        current = this;
        // Reset on each new view, so the first onTimeRangeChanged compares against -1.
        timeRange = -1;
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resultCallback = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared before super so the next prepare or dispatch is no longer blocked.
        current = null;
        super.onDismiss(dialog);
    }

    void expandSearch() {
        // Keeps the search field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);
    }

    void initViews() {
        topLayout = rootView.findViewById(ViewIds.topBar);
        contentLayout = rootView.findViewById(ViewIds.pickerContainer);
        recyclerView = rootView.findViewById(ViewIds.fileList);
        emptyText = rootView.findViewById(ViewIds.emptyText);
        filterLayout = rootView.findViewById(ViewIds.filterBar);
        searchView = rootView.findViewById(ViewIds.searchView);
        bottomLayout = rootView.findViewById(ViewIds.bottomBar);
        // categories holds the names for dataIds; loadData and the time filter both use them.
        categories = MediaTypes.toCategoryNames(dataIds);
        Context ctx = requireContext();
        filterLayout.setVisibility(level > 1 ? View.VISIBLE : View.GONE);
        // Modes 21 and 22 show a three-column grid; every other mode shows a vertical list with
        // dividers.
        if (mode != 21 && mode != 22) {
            LinearLayoutManager llm = new LinearLayoutManager(ctx);
            llm.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(llm);
            DividerItemDecoration divider = new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL);
            recyclerView.addItemDecoration(divider);
        } else {
            GridLayoutManager grid = new GridLayoutManager(ctx, 3);
            recyclerView.setLayoutManager(grid);
        }
        // Odd modes follow multiSelect and even modes always use selectedIds; 1, 2, 31 and 32 use
        // the detail adapter, 11 and 12 the list adapter, 21 and 22 the image grid.
        int[] types = {0};
        if (mode == 1) {
            types = multiSelect ? selectedIds : unselectedIds;
            adapter = new FileDetailAdapter();
        } else if (mode == 2) {
            types = selectedIds;
            adapter = new FileDetailAdapter();
        } else if (mode == 11) {
            types = multiSelect ? selectedIds : unselectedIds;
            adapter = new FileListAdapter();
        } else if (mode == 12) {
            types = selectedIds;
            adapter = new FileListAdapter();
        } else if (mode == 21) {
            types = multiSelect ? selectedIds : unselectedIds;
            adapter = new ImageGridAdapter();
        } else if (mode == 22) {
            types = selectedIds;
            adapter = new ImageGridAdapter();
        } else if (mode == 31) {
            types = multiSelect ? selectedIds : unselectedIds;
            adapter = new FileDetailAdapter();
        } else if (mode == 32) {
            types = selectedIds;
            adapter = new FileDetailAdapter();
        }
        adapter.columns = level;
        recyclerView.setAdapter(adapter);
        adapter.setListener(new BaseFileAdapter.SelectionListener() {
            @Override
            public void onCountChanged(int count) {
                // Only reveals the list once it has items; a count of 0 leaves the visibility as
                // it was.
                if (count > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSelectionChanged(List<FileInfo> selected) {
                // At level 1 or below each change goes straight to the caller; higher levels wait
                // for the confirm button.
                if (level <= 1) {
                    resultCallback.onFilesLoaded(selected);
                }
            }
        });
        filterBar = new FilterBar(contentLayout, dataIds, new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer data) {
                onTimeRangeChanged(data);
            }

            @Override
            public void onCancel() {
            }
        });
        // Each category choice loads that category; selector.selected is read again later to
        // reload it.
        selector = new OptionGroup(topLayout, types, new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer data) {
                selectCategory(data);
            }

            @Override
            public void onCancel() {
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter filters on each keystroke; returning false leaves the SearchView's
                // default handling in place.
                adapter.setKeyword(newText);
                return false;
            }
        });
        View closeBtn = rootView.findViewById(ViewIds.closeBtn);
        closeBtn.setOnClickListener(v -> PickerDialog.onCloseClick(v));
        View btnConfirm = rootView.findViewById(ViewIds.btnConfirm);
        btnConfirm.setOnClickListener(v -> onConfirmClick(v));
        bottomLayout.setOnClickListener(v -> onScanClick(v));
        expandSearch();
        // Runs last, after the adapter, selector and filter bar all exist.
        filterBar.reset();
    }

    void selectCategory(int category) {
        // Categories 1 and 2 need a logged-in user, otherwise ImageDialog shows and nothing loads,
        // and the further permission, otherwise it is requested and the category waits in
        // pendingType.
        if (category == 1 || category == 2) {
            if (!LoginManager.getInstance().isLoggedIn()) {
                ImageDialog imageDlg = new ImageDialog();
                imageDlg.showIfNotShowing(hostActivity);
                return;
            }
            if (!AuthHelper.hasPermission(hostActivity)) {
                AuthHelper.requestPermission(hostActivity);
                pendingType = category;
                return;
            }
        }
        // The loading dialog shown here is closed in applyData; loadData runs off the main thread.
        LoadingDialog.show(hostActivity);
        AppHelper.runInThread(() -> loadData(category));
    }

    void onTimeRangeChanged(int range) {
        // Switching to or from 9999 changes the query window, so the list is reloaded
        boolean rangeChanged = timeRange != range
                && (timeRange == 9999 || range == 9999);
        // For example, from -1 to 9999 reloads with the 90-day window and keeps all categories;
        // from 9999 to 3 reloads without it and filters to category 3's names; from 3 to 5 only
        // changes the filter.
        timeRange = range;
        if (rangeChanged) {
            selectCategory(selector.selected);
        }
        if (range == 9999 || range == 0) {
            adapter.setFilterTypes(categories);
        } else {
            String[] filtered = MediaTypes.toCategoryNames(new int[]{range});
            adapter.setFilterTypes(filtered);
        }
    }

    void scanStorage() {
        LoadingDialog.show(hostActivity);
        // ForwardingCallback holds this dialog so the scan result can reach it.
        MediaScanner.scanExternalStorage(new ForwardingCallback(this));
    }

    public void resumePending() {
        // pendingType is cleared before posting, so a repeated result does not load twice; the
        // load runs on the main thread after 100 ms.
        int type = pendingType;
        if (type < 0) return;
        pendingType = -1;
        AppHelper.runOnMainDelayed(100, () -> onPendingType(type));
    }

    void postData(int category, List<FileInfo> results) {
        // Called from the worker thread; applyData touches views, so it runs on hostActivity's UI
        // thread.
        AppHelper.runOnUiThread(hostActivity, () -> applyData(category, results));
    }
}
