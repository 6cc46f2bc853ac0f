package com.priratra.globallibs.base;

import app.core.AppHelper;

import events.EventListener;
import events.ReportService;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment {
    public HashMap<Integer, EventListener> listeners = new HashMap<>();

    /**
     * One listener per id: a second listener for the same id replaces the first, which is removed
     * from ReportService, and the one kept is removed in onDestroyView.
     */
    public void registerListener(@NonNull Integer id, @NonNull EventListener listener) {
        ReportService.getInstance().addListener(id, listener);
        EventListener old = listeners.put(id, listener);
        if (old != null) ReportService.getInstance().removeListener(id, old);
    }

    protected void runSafely(Runnable runnable) {
        AppHelper.runOnFragment(this, runnable);
    }

    public BaseActivity requireBaseActivity() {
        return (BaseActivity)requireActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (Map.Entry<Integer, EventListener> entry : listeners.entrySet()) {
            ReportService.getInstance().removeListener(entry.getKey(), entry.getValue());
        }
        listeners.clear();
    }
}
