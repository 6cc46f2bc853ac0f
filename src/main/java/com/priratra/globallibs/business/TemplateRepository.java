/*
 * Caches template catalog data fetched through ServerApi and loads the user's file history.
 * loadCategories fills categoryMap and hotMap keyed by tab position, and loadRecommend fills
 * recommendMap per document type. Both report success with null; the data is then read through
 * getCategory, getHot and getRecommend. queryItems and loadFileList turn server JSON into lists
 * for paged template search and history items, without caching.
 */
package com.priratra.globallibs.business;

import app.model.DraftItem;

import app.callback.DownloadCallback;

import app.core.AppHelper;
import app.files.JsonLists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateRepository {
    private static TemplateRepository instance;

    /**
     * Starts empty, so getRecommend returns null for a type not yet loaded; categoryMap and hotMap
     * stay null until loadCategories succeeds.
     */
    public HashMap<Integer, List<JSONObject>> recommendMap = new HashMap<>();
    public HashMap<Integer, List<JSONObject>> categoryMap = null;
    public HashMap<Integer, List<String>> hotMap = null;

    public static TemplateRepository getInstance() {
        if (instance == null) {
            instance = new TemplateRepository();
        }
        return instance;
    }

    /**
     * A missing data array yields an empty list, and items that are not objects or have an empty
     * url are skipped. Example: [{"url":"a","ctime":5},{"url":""}] gives one DraftItem with time
     * 5, size 0, empty storageClass and null restoreInfo.
     */
    public void loadFileList(DownloadCallback<List<DraftItem>> callback) {
        List<DraftItem> retList = new ArrayList<>();
        fetchFileList(new DownloadCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONArray items = result.optJSONArray("data");
                if (items == null) {
                    items = new JSONArray();
                }

                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item == null) continue;

                    String url = item.optString("url");
                    if (url.isEmpty()) continue;
                    long uploadTime = item.optLong("ctime");
                    long fileSize = item.optLong("fsize");
                    String storageClass = item.optString("storageClass");
                    JSONObject restoreInfo = item.optJSONObject("restoreInfo");
                    retList.add(new DraftItem(url, uploadTime, fileSize, storageClass, restoreInfo));
                }

                callback.onSuccess(retList);
            }

            @Override
            public void onError(Object error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Valid only after loadCategories has succeeded; keys run from 0 to n-1 in the order of the
     * server's category array.
     */
    public List<JSONObject> getCategory(Integer tabPos) {
        return categoryMap.get(tabPos);
    }

    public void fetchFileList(DownloadCallback<JSONObject> callback) {
        ServerApi.getInstance().getHistory(callback);
    }

    /**
     * Keyed the same way as getCategory, but filled from the hot array.
     */
    public List<String> getHot(Integer tabPos) {
        return hotMap.get(tabPos);
    }

    public List<JSONObject> getRecommend(Integer docType) {
        return recommendMap.get(docType);
    }

    /**
     * Parameters pass through unchanged; the response's data array is converted with
     * JsonLists.parseObjectList.
     */
    public void queryItems(int docType,
                           int category,
                           int pageIndex,
                           int pageSize,
                           String keyword,
                           List<Integer> docTypeOrder,
                           DownloadCallback<List<JSONObject>> callback) {
        ServerApi.getInstance().queryTemplates(docType,
                category,
                pageIndex,
                pageSize,
                keyword,
                docTypeOrder,
                new DownloadCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        AppHelper.logDebug(result.toString());
                        JSONArray list = result.optJSONArray("data");
                        callback.onSuccess(JsonLists.parseObjectList(list));
                    }

                    @Override
                    public void onError(Object error) {
                        callback.onError(error);
                    }
                });
    }

    public void loadCategories(int type, DownloadCallback callback) {
        // Once categoryMap is set, later calls return at once whatever type they pass, so the
        // first loaded type's categories serve every type.
        if (categoryMap != null) {
            callback.onSuccess(null);
            return;
        }
        ServerApi.getInstance().getTemplateCfg(type, new DownloadCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // Maps are rebuilt from scratch, one entry per array index. Example:
                        // category [[x],[y,z]] gives {0:[x], 1:[y,z]}.
                        categoryMap = new HashMap<>();
                        JSONArray category = result.optJSONArray("category");
                        for (int i = 0; i < category.length(); i++) {
                            categoryMap.put(i,
                                    JsonLists.parseObjectList(category.optJSONArray(i)));
                        }

                        hotMap = new HashMap<>();
                        JSONArray hot = result.optJSONArray("hot");
                        for (int i = 0; i < hot.length(); i++) {
                            hotMap.put(i, JsonLists.parseStringList(hot.optJSONArray(i)));
                        }

                        callback.onSuccess(null);
                    }

                    @Override
                    public void onError(Object error) {
                        callback.onError(error);
                    }
                }
        );
    }

    public void loadAllCategories(DownloadCallback callback) {
        // Same as loadCategories with type -1, and it shares that method's one-time cache.
        loadCategories(-1, callback);
    }

    /**
     * Cached per docType: a repeat call for the same docType succeeds without a request. Success
     * passes null; read the list with getRecommend.
     */
    public void loadRecommend(int docType, DownloadCallback callback) {
        if (this.recommendMap.containsKey(docType)) {
            callback.onSuccess(null);
            return;
        }
        ServerApi.getInstance().getTemplateRecommend(docType, new DownloadCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        JSONArray recommend = result.optJSONArray("recommend");
                        recommendMap.put(docType, JsonLists.parseObjectList(recommend));
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onError(Object error) {
                        // On error nothing is stored, so the next call for this docType requests
                        // again.
                        callback.onError(error);
                    }
                }
        );
    }

    public void restoreFile(String fileUrl, DownloadCallback<Object> callback) {
        ServerApi.getInstance().restoreFile(fileUrl, callback);
    }
}
