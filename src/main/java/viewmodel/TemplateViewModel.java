/*
 * Asks TemplateRepository for the first page of up to 60 templates, turns each JSON object into a
 * TemplateItem and posts the page as one TemplateEntityList. Each load replaces the previous
 * value, so observers see only the latest page; nothing requests pages after the first.
 */
package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.callback.DownloadCallback;
import app.core.AppHelper;
import app.model.TemplateItem;

import com.priratra.globallibs.business.TemplateRepository;

import model.TemplateEntityList;

import java.util.List;

import org.json.JSONObject;

/**
 * Loads one page of templates (/officetpl/TemplateList) and publishes it in templates.
 */
public class TemplateViewModel extends ViewModel {
    /**
     * Always page 1, so with PAGE_SIZE 60, any template past the 60th is never requested.
     */
    private static final int PAGE_INDEX = 1;
    private static final int PAGE_SIZE = 60;

    public final MutableLiveData<TemplateEntityList> templates = new MutableLiveData<>();

    /**
     * A docType below 0, a categoryId of 0 or below and a null keyword leave that filter out. The
     * list is posted from the request thread; a failed request posts an empty list.
     */
    public void load(int docType, int categoryId, String keyword) {
        TemplateRepository.getInstance().queryItems(docType, categoryId, PAGE_INDEX, PAGE_SIZE, keyword, null,
                new DownloadCallback<List<JSONObject>>() {
                    @Override
                    public void onSuccess(List<JSONObject> result) {
                        TemplateEntityList list = new TemplateEntityList();
                        // The order of the JSON list is kept in the posted page.
                        for (JSONObject json : result) {
                            list.add(new TemplateItem(json));
                        }
                        templates.postValue(list);
                    }

                    @Override
                    public void onError(Object error) {
                        AppHelper.logDebug("template list failed: " + error);
                        // An empty list rather than an error value, so observers see a failure the
                        // same way as a search with no hits. Only the debug log above records the
                        // error.
                        templates.postValue(new TemplateEntityList());
                    }
                });
    }
}
