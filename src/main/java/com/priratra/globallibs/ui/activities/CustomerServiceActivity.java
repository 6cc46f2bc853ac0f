/*
 * Runs a customer service screen with a list of popular FAQ entries, chat and feedback entries,
 * and an optional hotline button. CustomerServiceViewModel fetches a remote JSON config as soon as
 * it is constructed and posts either its hot array or the error into LiveData. onCreate gets the
 * model, builds the list and only then observes, and values posted earlier are still delivered.
 * Tapping an entry loads that entry's FAQ text file by index and shows it in a dialog through
 * FaqCallback. The static flags showHotline and showRecordNumber are read only in onCreate, so
 * they must be set before the screen is created.
 */
package com.priratra.globallibs.ui.activities;

import app.core.AppHelper;
import app.core.AppInfo;
import app.core.RemoteConfig;

import app.callback.DownloadCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AccountManager;

import adapters.HotListAdapter;

import app.dialogs.LoadingDialog;
import app.dialogs.ToastUtils;
import app.dialogs.WebPageDialog;

import databinding.CustomerServiceBinding;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerServiceActivity extends BaseActivity {
    /**
     * Changing either flag affects only screens created afterward, because onCreate reads them
     * once.
     */
    public static boolean showHotline = true;
    public static boolean showRecordNumber = false;

    private CustomerServiceBinding binding;
    private HotListAdapter adapter;
    private CustomerServiceViewModel viewModel;
    /**
     * ViewModelProvider keeps this model across configuration changes, so the fetch in the
     * constructor runs once per screen and not on every rotation.
     */
    public static class CustomerServiceViewModel extends ViewModel {
        public MutableLiveData<JSONArray> hotList = new MutableLiveData<JSONArray>();
        public MutableLiveData<Object> loadError = new MutableLiveData<Object>();

        public CustomerServiceViewModel() {
            loadServiceInfo();
        }

        public void loadServiceInfo() {
            RemoteConfig.fetchJson("kf/" + AppInfo.docsDir, new DownloadCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject result) {
                    // A null result, or one with no hot array, posts nothing, so the list keeps
                    // its empty starting data and no error appears.
                    if (result == null) {
                        return;
                    }

                    JSONArray hotListV = result.optJSONArray("hot");
                    if(hotListV == null){
                        return;
                    }

                    // postValue is valid from any thread the download callback runs on.
                    hotList.postValue(hotListV);
                }

                @Override
                public void onError(Object error) {
                    // loadError carries only errors, and observeData shows it as a toast.
                    loadError.postValue(error);
                }
            });
        }
    }

    public static void start(Context context) {
        // Global builds open FeedbackActivity and never show this screen.
        if (AppHelper.isGlobalApp()) {
            FeedbackActivity.start(context);
        } else {
            Intent intent = new Intent(context, CustomerServiceActivity.class);
            context.startActivity(intent);
        }
    }

    private void bindClicks() {
        binding.onlineServiceButton.setOnClickListener(this::onOnlineServiceClick);
        binding.chatEntryButton.setOnClickListener(this::onChatEntryClick);
        binding.feedbackButton.setOnClickListener(this::onFeedbackClick);
        binding.closeButton.setOnClickListener(this::onCloseClick);
        binding.contactButton.setOnClickListener(this::onContactClick);
    }

    private void observeData() {
        // LiveData hands its latest value to a new observer, so a fetch that finished before
        // observeData still fills the list or shows the error.
        viewModel.hotList.observe(this, this::showHotList);
        viewModel.loadError.observe(this, this::showError);
    }

    private void showHotList(JSONArray response) {
        adapter.setData(response);
    }

    private void showError(Object error) {
        ToastUtils.showResultWithContext(this, error);
    }

    public static void loadFaqFile(String fileIndex, DownloadCallback<String> callback) {
        // For example, a fileIndex of 3 fetches kf/3.txt.
        RemoteConfig.fetchString("kf/" + fileIndex + ".txt", callback);
    }

    private void setupList() {
        binding.hotRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty array so the list is valid before hotList arrives; showHotList
        // later replaces the data.
        adapter = new HotListAdapter(new JSONArray(), this::onItemClick);
        binding.hotRecyclerView.setAdapter(adapter);
    }

    private void onItemClick(String title, int index) {
        // The loading dialog times out after 3000 ms, and FaqCallback also dismisses it on both
        // success and error.
        LoadingDialog.showWithTimeout(this, 3_000);
        // The row index given by the adapter picks the file (index 0 loads kf/0.txt), and the
        // title is kept for the dialog.
        loadFaqFile(String.valueOf(index), new FaqCallback(this, title));
    }

    private void onFeedbackClick(View view) {
        FeedBackV2Activity.start(this);
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void onOnlineServiceClick(View view) {
        ChatActivity.start(this);
    }

    /**
     * The online service button and the chat entry button both open the same ChatActivity.
     */
    private void onChatEntryClick(View view) {
        ChatActivity.start(this);
    }

    private void onContactClick(View view) {
        WebPageDialog.getInstance().showDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CustomerServiceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initStatusBar(true, binding.topBar);
        // The model is obtained before observeData subscribes to its LiveData.
        viewModel = new ViewModelProvider(this).get(CustomerServiceViewModel.class);
        if (showHotline) {
            binding.contactButton.setVisibility(View.VISIBLE);
        } else {
            binding.contactButton.setVisibility(View.GONE);
        }
        binding.versionText.setText(AccountManager.getInstance().getVersionInfo());
        if (showRecordNumber) {
            binding.recordText.setText("模型名称: 文心大模型算法-2\n备案号: 网信算备110108645502801230043号");
        } else {
            binding.recordText.setVisibility(View.GONE);
        }
        // setupList must come before observeData, because showHotList writes into adapter and a
        // value already held by the LiveData is delivered as soon as observing starts.
        setupList();
        bindClicks();
        observeData();
    }
}
