/*
 * Fetches the history list from TemplateRepository and hands it to observers through two LiveData
 * fields: templates on success, errors on failure. The constructor starts the first load, and
 * LiveData keeps the last posted value, so an observer that subscribes later still gets it.
 */
package recovery;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.callback.DownloadCallback;
import app.model.DraftItem;

import com.priratra.globallibs.business.TemplateRepository;

import java.util.List;

/**
 * The cloud history (/storage/HistoryAll) as drafts, loaded when created and on reload. A failed
 * request is published in errors.
 */
public class RecoveryViewModel extends ViewModel {
    public final MutableLiveData<List<DraftItem>> templates = new MutableLiveData<>();
    public final MutableLiveData<Object> errors = new MutableLiveData<>();

    public RecoveryViewModel() {
        reload();
    }

    /**
     * Each call starts a new request, and overlapping requests post their results in the order
     * they finish.
     */
    public void reload() {
        TemplateRepository.getInstance().loadFileList(new DownloadCallback<List<DraftItem>>() {
            @Override
            public void onSuccess(List<DraftItem> result) {
                // postValue, not setValue, because the callback may run off the main thread;
                // observers receive the value on the main thread.
                templates.postValue(result);
            }

            @Override
            public void onError(Object error) {
                errors.postValue(error);
            }
        });
    }
}
