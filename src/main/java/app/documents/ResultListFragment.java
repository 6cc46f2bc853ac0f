/*
 * Shows the templates of one document type and category id as a two-column staggered grid. The
 * two-argument constructor stores both values in fields and in the argument bundle, and onAttach
 * reads them back from that bundle. Each onCreateView inflates a new view and clears recyclerView,
 * so the next onResume runs setupList, which wires the list, loads the view model for the pair and
 * feeds every emitted list to the adapter.
 */
package app.documents;

import app.editor.LayoutIds;
import app.editor.ViewIds;

import app.core.AppHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.TemplateListAdapter;

import viewmodel.TemplateViewModel;

import model.TemplateEntityList;

public class ResultListFragment extends Fragment {
    private View rootView;

    public Activity activity;
    RecyclerView recyclerView;
    public int docType;
    public int docId;

    /**
     * The no-argument form leaves docType and docId at 0 until onAttach copies them from any
     * arguments the fragment carries.
     */
    public ResultListFragment() {
    }

    private static void bindTemplates(TemplateListAdapter adapter, TemplateEntityList templates) {
        AppHelper.logDebug("templateItemEntities : " + templates.size());
        adapter.submitList(templates);
    }

    public void setupList() {
        // The list is built once per view; later resumes return here.
        if (recyclerView != null) {
            return;
        }
        recyclerView = rootView.findViewById(ViewIds.template_list);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));

        TemplateListAdapter templateAdapter = new TemplateListAdapter(activity);

        // The provider is scoped to this fragment, so a view rebuilt for the same fragment gets
        // the same view model and calls load on it again with the same pair.
        TemplateViewModel templateVm = new ViewModelProvider(this).get(TemplateViewModel.class);
        templateVm.load(docType, docId, null);

        // Observing with the view's lifecycle owner ends this observer along with the view, so
        // after a rebuild only the new view's observer feeds its adapter.
        templateVm.templates.observe(getViewLifecycleOwner(), items -> bindTemplates(templateAdapter, items));

        recyclerView.setAdapter(templateAdapter);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        // A fragment that the system recreates keeps its category through the arguments.
        if (getArguments() != null) {
            docType = getArguments().getInt("docType");
            docId = getArguments().getInt("docId");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragment_result_list, container, false);
        // A new view gets its own list, adapter and observer on the next resume.
        recyclerView = null;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupList();
    }

    /**
     * Example: (1, "42") gives docType 1 and docId 42; a docId that is not a decimal integer makes
     * parseInt throw NumberFormatException before any arguments are set.
     */
    public ResultListFragment(int docType, String docId) {
        this.docType = docType;
        this.docId = Integer.parseInt(docId);
        Bundle args = new Bundle();
        args.putInt("docType", this.docType);
        args.putInt("docId", this.docId);
        setArguments(args);
    }
}
