/*
 * Drives the home screen: a banner pager that auto-advances from a Timer thread, a two-column grid
 * of recommended templates from TemplateRepository, the conversion buttons, a file picker and an
 * image-to-spreadsheet OCR batch. Each conversion click logs an analytics event and lets
 * VipPurchaseFlow.checkFunc vet the feature. The public static confirm methods hand a Boolean to a
 * private handler, which on true opens PickerDialog and sends the first picked file to
 * DocumentDialogs. The static methods reach the host through hostActivity, which onAttach sets, so
 * onAttach must run before any of them.
 */
package app.documents;

import app.adapter.ImagePagerAdapter;
import app.analytics.Analytics;
import app.callback.Callback;
import app.callback.DownloadCallback;
import app.core.AppHelper;
import app.core.AppInfo;
import app.dialogs.PickerDialog;
import app.dialogs.TipDialog;
import app.dialogs.ToastUtils;
import app.jalvinex.ActivityNavigator;
import app.jalvinex.DocumentDialogs;
import app.jalvinex.DocumentSession;
import app.jalvinex.VipPurchaseFlow;
import app.editor.DrawableIds;
import app.editor.HomeActivity;
import app.editor.LayoutIds;
import app.editor.MiscResourceIds;
import app.editor.ViewIds;
import events.Event;
import app.media.FileInfo;
import app.media.FileUtils;
import app.ocr.bridge.DocumentConverter;
import app.permission.PermissionHelper;
import app.resources.StringIds;
import app.widget.BannerPageTransformer;

import com.bumptech.glide.Glide;
import com.priratra.globallibs.base.BaseFragment;
import com.priratra.globallibs.business.EditorUrlManager;
import com.priratra.globallibs.business.LoginManager;
import com.priratra.globallibs.business.TemplateRepository;
import com.priratra.globallibs.ui.UiUtils;
import com.priratra.ocr.OcrLibs;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
    /**
     * Static so that the static click and picker handlers can reach the host. Each onAttach
     * overwrites it, so it holds the activity of the most recently attached fragment.
     */
    public static HomeActivity hostActivity;
    /**
     * The page listener writes this on the UI thread and the Timer task reads it on its own
     * thread, hence volatile. While it is true the timer skips its regular advance.
     */
    private volatile boolean userScrolling;
    protected View rootView;
    /**
     * Banner pages in order. onBannerClick matches these same ids, and the three dots
     * assume exactly three pages.
     */
    private final int[] bannerResIds = {MiscResourceIds.bannerNewExcel, MiscResourceIds.bannerSwitchTab, MiscResourceIds.bannerImageToExcel};
    /**
     * Cancelled in initBannerPager before a new one is created, and again in onDestroy.
     */
    private Timer timer;
    private ImagePagerAdapter bannerAdapter;
    private ViewPager viewPager;
    /**
     * Starts empty, so populateRecentFiles adds no rows until a recommend load succeeds. On
     * success it is replaced with getRecommend(1).
     */
    private List<JSONObject> recentFiles = new ArrayList<>();

    /**
     * Entry point for outside callbacks: opens the template that json describes only when result
     * is true.
     */
    public static void openFileFromJson(JSONObject json, Boolean result) {
        openFileIfConfirmed(json, result);
    }

    /**
     * Every conversion button follows this shape: log the event, then call checkFunc with the
     * "converter" key and a listener bound to this fragment.
     */
    private void onExcelToPdfClick(View view) {
        Analytics.logEvent("Excel转pdf");
        VipPurchaseFlow.getInstance().checkFunc(hostActivity, "converter", new ProgressVisibilityListener(this));
    }

    /**
     * Takes both the URL and the title for docType from EditorUrlManager and opens them as one
     * document in the session.
     */
    private void createNewExcel(int docType) {
        String url = EditorUrlManager.getInstance().getNewDocUrl(docType);
        String title = EditorUrlManager.getInstance().getNewDocTitle(docType);
        DocumentSession.getInstance().openFileById(hostActivity, url, title);
    }

    public static void onConverted(Object result) {
        showSavedMessage(result);
    }

    /**
     * These static confirm methods let code outside the class reach the private handlers. The
     * Boolean is unboxed there, so it must not be null.
     */
    public static void confirmPptToPdf(HomeFragment fragment, Boolean v) {
        fragment.onPptToPdfConfirmed(v);
    }

    public static void confirmPdfToWord(HomeFragment fragment, Boolean v) {
        fragment.onPdfToWordConfirmed(v);
    }

    public static void handleVipPurchased(Boolean vip) {
        onVipPurchased(vip);
    }

    public static void confirmPdfToPpt(HomeFragment fragment, Boolean v) {
        fragment.onPdfToPptConfirmed(v);
    }

    private void loadRecentFiles() {
        // Requests recommend list 1. On success the data is read back with getRecommend(1), not
        // taken from resultObject.
        TemplateRepository.getInstance().loadRecommend(1, new DownloadCallback() {
            @Override
            public void onSuccess(Object resultObject) {
                recentFiles = TemplateRepository.getInstance().getRecommend(1);
                runSafely(this::populate);
            }

            // On failure recentFiles keeps its old contents and no rows are added.
            @Override
            public void onFailure(Object error) {
                // 失败时不做
            }

            private void populate() {
                populateRecentFiles();
            }

        });
    }

    private static void openPickedFile(FileInfo file) {

        DocumentSession.getInstance().openFile(hostActivity, file, true);
    }

    /**
     * The picker is dismissed first, so it closes on every path. A null list, an empty list or a
     * null first entry returns without opening anything, and only the first file is ever opened.
     */
    private static void onFilePicked(List<FileInfo> files) {
        PickerDialog.dismissCurrent();

        if (files == null) {
            return;
        }

        AppHelper.logDebug("file size = " + files.size());

        if (files.size() == 0) {
            return;
        }

        FileInfo file = files.get(0);
        if (file == null) {
            return;
        }

        AppHelper.runWhenReady(() -> {
            openPickedFile(file);
        });
    }


    /**
     * confirm must be non-null because !confirm unboxes it. A false value does nothing. The id and
     * title come from the file_url and title keys.
     */
    private static void openFileIfConfirmed(JSONObject json, Boolean confirm) {
        if (!confirm) {
            return;
        }

        DocumentSession.getInstance().openFileById(hostActivity, json.optString("file_url"), json.optString("title"));
    }

    /**
     * Only json goes on to the purchase flow, through SearchPayloadListener. The clicked view is
     * not passed along.
     */
    private static void openTemplate(JSONObject json, View view) {
        Analytics.logEvent("打开-模板");
        VipPurchaseFlow.getInstance().startPurchase(hostActivity, new SearchPayloadListener(json));
    }

    private static void showSavedMessage(Object result) {
        DocumentDialogs.showSavedMessageOnUiThread(hostActivity);
    }

    /**
     * Dismisses the picker, then uses only the first file. The extension "pdf" goes to
     * convertToPdf and any other extension goes to exportFile. A null or empty list does nothing
     * more.
     */
    private static void convertPickedFile(String extension, List<FileInfo> files) {
        PickerDialog.dismissCurrent();
        if (files != null && !files.isEmpty()) {
            FileInfo file = files.get(0);

            RawDataListener callback = new RawDataListener();

            if ("pdf".equals(extension)) {
                DocumentDialogs.convertToPdf(hostActivity, file, callback);
            } else {
                DocumentDialogs.exportFile(hostActivity, file, extension, callback);
            }
        }
    }

    /**
     * All three PDF-source handlers pass type 4 and differ only in the extension: docx, xlsx or
     * pptx.
     */
    private void onPdfToWordConfirmed(Boolean confirm) {
        if (!confirm) {
            return;
        }
        convertFile(4, "docx");
    }

    private void onPdfToWordClick(View view) {
        Analytics.logEvent("PDF转word");
        VipPurchaseFlow.getInstance().checkFunc(hostActivity, "converter", new SearchStateListener(this));
    }

    /**
     * The Word, Excel and PPT handlers pass types 1, 2 and 3, each with the extension pdf.
     */
    private void onWordToPdfConfirmed(Boolean confirm) {
        if (!confirm) {
            return;
        }
        convertFile(1, "pdf");
    }

    private void onWordToPdfClick(View view) {
        Analytics.logEvent("Word转pdf");
        VipPurchaseFlow.getInstance().checkFunc(hostActivity, "converter", new SearchFlagListener(this));
    }

    /**
     * vip must be non-null. Only true opens the VIP center.
     */
    private static void onVipPurchased(Boolean vip) {
        if (vip) {
            ActivityNavigator.getInstance().openVipCenter(hostActivity);
        }
    }

    /**
     * Static because it needs only hostActivity. The purchase result goes to ErrorDisplayListener.
     */
    private static void onVipIconClick(View view) {
        Analytics.logEvent("点击主页VIP图标");
        VipPurchaseFlow.getInstance().startPurchase(hostActivity, new ErrorDisplayListener());
    }

    private void onToolbarMenuClick(View view) {
        openSettingsPage();
    }

    private void onPickFileClick(View view) {
        pickFile();
    }

    /**
     * Registered for event id 103 in bindClickListeners. The event object itself is not read.
     */
    private void onVipChanged(Event e) {
        updateVipVisibility();
    }

    /**
     * A denied permission ends the flow with nothing shown. A granted one starts an OCR batch
     * whose output extension is xlsx.
     */
    private void onOcrPermissionResult(boolean granted) {
        // 没获取到权限
        if (!granted) {
            return;
        }
        startOcrBatch("xlsx");
    }

    public static void confirmPdfToExcel(HomeFragment fragment, Boolean v) {
        fragment.onPdfToExcelConfirmed(v);
    }

    /**
     * Second step of the image-to-spreadsheet banner. A true confirm asks for permission, and the
     * answer goes to onOcrPermissionResult.
     */
    private void askOcrPermission(Boolean confirm) {
        if (!confirm) {
            return;
        }
        // 检查权限
        PermissionHelper.requestPermission(hostActivity, this::onOcrPermissionResult);
    }

    public static void confirmWordToPdf(HomeFragment fragment, Boolean v) {
        fragment.onWordToPdfConfirmed(v);
    }

    /**
     * id is one of the bannerResIds values, so the branches follow the banner order. When
     * AppHelper.isGlobalApp() is true, every banner click is ignored.
     */
    private void onBannerClick(int id) {
        if (AppHelper.isGlobalApp()) {
            return;
        }
        if (id == MiscResourceIds.bannerNewExcel) {
            Analytics.logEvent("新建Excel");
            // The first banner creates a type 1 document directly with no VIP check. The second
            // switches the host to its third tab.
            createNewExcel(1);
        } else if (id == MiscResourceIds.bannerSwitchTab) {
            hostActivity.selectThirdTab();
        } else if (id == MiscResourceIds.bannerImageToExcel) {
            Analytics.logEvent("图片转excel");
            VipPurchaseFlow.getInstance().checkFunc(hostActivity, "ocr", new SearchResultListener(this));
        }
    }

    private void onPdfToExcelConfirmed(Boolean v) {
        if (!v) {
            return;
        }
        convertFile(4, "xlsx");
    }

    private void onPdfToExcelClick(View view) {
        Analytics.logEvent("PDF转excel");

        VipPurchaseFlow.getInstance().checkFunc(hostActivity, "converter", new OpenSearchListener(this));

    }

    private void onPdfToPptConfirmed(Boolean v) {
        if (!v) {
            return;
        }
        convertFile(4, "pptx");
    }

    private void onPdfToPptClick(View view) {
        Analytics.logEvent("PDF转ppt");
        VipPurchaseFlow.getInstance().checkFunc(hostActivity, "converter", new PremiumStateListener(this));
    }

    public static void requestOcrPermission(HomeFragment fragment, Boolean v) {
        fragment.askOcrPermission(v);
    }

    private void onPptToPdfConfirmed(Boolean v) {
        if (!v) {
            return;
        }
        convertFile(3, "pdf");
    }

    private void onPptToPdfClick(View view) {
        Analytics.logEvent("PPT转pdf");
        VipPurchaseFlow.getInstance().checkFunc(hostActivity, "converter", new DocTypeUpdateListener(this));
    }

    public static void confirmExcelToPdf(HomeFragment fragment, Boolean v) {
        fragment.onExcelToPdfConfirmed(v);
    }

    private void onExcelToPdfConfirmed(Boolean result) {
        if (!result) {
            return;
        }
        convertFile(2, "pdf");
    }

    public void openSettingsPage() {
        new ui.ocr.HomeFragment().showDialog(hostActivity);
    }

    /**
     * Does nothing once the fragment is gone. Otherwise it opens the picker with 1 and only this
     * type, and the picked list goes to convertPickedFile along with the extension.
     */
    void convertFile(int type, String extension) {
        if (UiUtils.isFragmentGone(this)) {
            return;
        }

        PickerDialog.open(hostActivity, 1, new int[]{type}, (list) -> {
            convertPickedFile(extension, list);
        });
    }

    /**
     * Called from the page listener on the UI thread. The Timer task reads the value on another
     * thread.
     */
    public void setUserScrolling(boolean userScrolling) {
        this.userScrolling = userScrolling;
    }

    /**
     * Needs rootView and bannerAdapter to be set already, so it must run after inflation and
     * initBannerPager, as onCreateView does.
     */
    public void bindClickListeners() {
        rootView.findViewById(ViewIds.btnPdfToWord).setOnClickListener(this::onPdfToWordClick);
        rootView.findViewById(ViewIds.btnPdfToExcel).setOnClickListener(this::onPdfToExcelClick);
        rootView.findViewById(ViewIds.btnPdfToPpt).setOnClickListener(this::onPdfToPptClick);
        rootView.findViewById(ViewIds.btnPptToPdf).setOnClickListener(this::onPptToPdfClick);
        rootView.findViewById(ViewIds.btnExcelToPdf).setOnClickListener(this::onExcelToPdfClick);
        rootView.findViewById(ViewIds.btnWordToPdf).setOnClickListener(this::onWordToPdfClick);
        rootView.findViewById(ViewIds.vipIcon).setOnClickListener(HomeFragment::onVipIconClick);
        rootView.findViewById(ViewIds.btnMenu).setOnClickListener(this::onToolbarMenuClick);
        rootView.findViewById(ViewIds.btnPickFile).setOnClickListener(this::onPickFileClick);

        registerListener(103, this::onVipChanged);

        bannerAdapter.setPageListener(this::onBannerClick);

    }

    /**
     * The task listener is set right after the batch starts. It handles capture results and
     * ignores pre-edit results.
     */
    void startOcrBatch(String extension) {
        OcrLibs.startBatch(hostActivity);
        OcrLibs.setOnTaskListener(new OcrLibs.OnTaskListener() {
            @Override
            public void onCaptureEnd(String result) {
                // parseOcrResult returns null for malformed JSON or an empty array, and both cases
                // end here with an error toast.
                JSONArray array = parseOcrResult(result);
                if (array == null) {
                    ToastUtils.showGenericErrorWithContext(hostActivity);
                    return;
                }

                // Several images need getUserFlagB() to be true. A single image goes through for
                // any user.
                if (array.length() > 1) {
                    if (!LoginManager.getInstance().getUserFlagB()) {
                        ToastUtils.showResId(StringIds.multiImageNeedsVip);
                        return;
                    }
                }

                // Each entry's picpath becomes a file Uri, in array order. For example, two
                // entries give a list of two Uris.
                List<Uri> uriList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    uriList.add(Uri.fromFile(new File(obj.optString("picpath"))));
                }

                // makeUniquePath builds the target in the session's local files directory from the
                // localized OCR file name and the extension.
                String destPath = FileUtils.makeUniquePath(DocumentSession.getInstance().getLocalFilesDirPath(), AppInfo.context.getString(StringIds.ocrFileName), extension);
                // On success the host only shows the saved message. On failure the error goes to
                // a message dialog.
                DocumentConverter.uploadUrls(uriList, Uri.class, extension, destPath, new Callback<String>() {
                    @Override
                    public void onSuccess(String resultObject) {
                        DocumentDialogs.showSavedMessageOnUiThread(hostActivity);
                    }

                    @Override
                    public void onFailure(Object error) {
                        TipDialog.showMessageDialog(hostActivity, error);
                    }
                });
            }

            @Override
            public void onPreEditEnd(String result) {

            }
        });
    }

    /**
     * getUserFlagB() true hides the VIP icon and false shows it. This runs again on each VIP
     * change event.
     */
    void updateVipVisibility() {
        if (LoginManager.getInstance().getUserFlagB()) {
            rootView.findViewById(ViewIds.vipIcon).setVisibility(View.GONE);
        } else {
            rootView.findViewById(ViewIds.vipIcon).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logs the raw text. Malformed JSON is logged and toasted and returns null. An empty array
     * also returns null. Otherwise the parsed array is returned.
     */
    JSONArray parseOcrResult(String result) {
        AppHelper.logDebug(result);
        int len;
        JSONArray array;
        try {
            array = new JSONArray(result);
            len = array.length();
            AppHelper.logDebug("onCaptureEnd: len=" + len);
        } catch (JSONException e) {
            AppHelper.logException(e);
            ToastUtils.showGenericErrorWithContext(hostActivity);
            return null;
        }
        if (len < 1) {
            return null;
        }

        return array;
    }

    /**
     * Picked files go to the static onFilePicked, which opens the first one.
     */
    void pickFile() {
        PickerDialog.openForActivity(requireBaseActivity(), 1, HomeFragment::onFilePicked);
    }

    void populateRecentFiles() {
        if (UiUtils.isActivityGone(hostActivity)) {
            return;
        }

        // 只显示偶数，这样才不会让行有空缺
        int count = recentFiles.size() / 2 * 2;

        // Example: 5 items give count = 4, which makes two full rows and drops the fifth item. The
        // list is made visible even when count is 0.
        rootView.findViewById(ViewIds.recentList).setVisibility(View.VISIBLE);
        // Each step fills one row: item i on the left and item i + 1 on the right, which exists
        // because count is even. addView appends, so each call adds rows after any already there.
        for (int i = 0; i < count; i = i + 2) {
            // 动态添加列表项
            LinearLayout recentList = rootView.findViewById(ViewIds.recentList);
            View item = LayoutInflater.from(hostActivity).inflate(LayoutIds.itemRecentRow, null);
            ImageView imgLeft = item.findViewById(ViewIds.imgLeft);
            TextView tvLeft = item.findViewById(ViewIds.tvLeft);
            ImageView imgRight = item.findViewById(ViewIds.imgRight);
            TextView tvRight = item.findViewById(ViewIds.tvRight);

            bindRecentItem(imgLeft, tvLeft, recentFiles.get(i));
            if (i < count - 1) {
                bindRecentItem(imgRight, tvRight, recentFiles.get(i + 1));
            }

            recentList.addView(item);
        }
    }

    /**
     * A null json leaves both views untouched. Otherwise the thumbnail URL passes through
     * UiUtils.appendOssStyle before Glide loads it. A tap on the image opens the template through
     * the purchase flow.
     */
    void bindRecentItem(ImageView img, TextView tv, JSONObject json) {
        if (json == null) {
            return;
        }

        String thumbUrl = json.optString("thumb_url");
        thumbUrl = UiUtils.appendOssStyle(thumbUrl);

        Glide.with(hostActivity).load(thumbUrl).into(img);
        tv.setText(json.optString("title"));

        img.setOnClickListener(p -> {
            HomeFragment.openTemplate(json, p);
        });
    }

    /**
     * Must run after rootView is inflated. The start item is set before the page listener is
     * added, so onPageSelected does not fire for it and the dots are not updated for that first
     * page.
     */
    public void initBannerPager() {
        bannerAdapter = new ImagePagerAdapter(getContext(), bannerResIds);
        viewPager = rootView.findViewById(ViewIds.bannerPager);
        viewPager.setAdapter(bannerAdapter);

        // Dots are indexed by position % 3, matching the three banner pages.
        View[] dots = {rootView.findViewById(ViewIds.dot1), rootView.findViewById(ViewIds.dot2), rootView.findViewById(ViewIds.dot3)};

        viewPager.setPageMargin(20); //页面之间的间隔
        viewPager.setOffscreenPageLimit(5); //左右两边缓存界面数量
        viewPager.setCurrentItem(9998); //当前界面
        viewPager.setPageTransformer(true, new BannerPageTransformer());

        // 自动滚动图片
        // A view created again replaces the timer of the old one, so that one is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            // Only marks whether the first run has happened.
            int count = 0;

            @Override
            public void run() {
                try {
                    if (hostActivity != null) {
                        // The first run advances once whatever userScrolling is, and any run
                        // advances again when userScrolling is false. Each advance reads the
                        // current item on the timer thread and posts setCurrentItem(current + 1)
                        // to the UI thread.
                        if (count == 0) {
                            int next = viewPager.getCurrentItem() + 1;
                            hostActivity.runOnUiThread(() -> viewPager.setCurrentItem(next));
                            count++;
                        }

                        if (!userScrolling) {
                            int next = viewPager.getCurrentItem() + 1;
                            hostActivity.runOnUiThread(() -> viewPager.setCurrentItem(next));
                        }

                    }
                } catch (Exception e) {
                    // Caught and logged because an exception thrown from a TimerTask would end the
                    // Timer's thread and stop every later run.
                    AppHelper.logException(e);
                }
            }
        };

        timer.schedule(task, 500, 8000);  //延时0.5秒执行，每隔8秒执行一次

        // userScrolling is set on every onPageScrolled, including scrolls the timer starts, and
        // cleared on every scroll state change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                setUserScrolling(true);
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Example: position 4 gives 4 % 3 = 1 as the selected dot, and dots 2 and 0
                    // become normal.
                    dots[position % 3].setBackground(UiUtils.getIcon(DrawableIds.dotSelected));
                    dots[(position % 3 + 1) % 3].setBackground(UiUtils.getIcon(DrawableIds.dotNormal));
                    dots[(position % 3 + 2) % 3].setBackground(UiUtils.getIcon(DrawableIds.dotNormal));
                } catch (Exception e) {
                    AppHelper.logException(e);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                setUserScrolling(false);
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host is a HomeActivity. Sets the static field that
        // every static handler uses.
        hostActivity = (HomeActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: rootView comes first, and initBannerPager runs before bindClickListeners
        // because the latter sets the page listener on bannerAdapter.
        rootView = inflater.inflate(LayoutIds.fragmentHome, container, false);
        initBannerPager();
        loadRecentFiles();
        bindClickListeners();
        updateVipVisibility();
        return rootView;
    }


    @Override
    public void onDestroy() {
        // Destroying this fragment also finishes its host activity. The timer is cancelled
        // afterwards, so no further banner advances run.
        hostActivity.finish();

        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
