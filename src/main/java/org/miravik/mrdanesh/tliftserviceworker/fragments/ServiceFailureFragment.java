/*
 * Lists Service records of one kind in a RecyclerView, lets the user filter them by text, and
 * opens a tapped record in ReportHistoryDetailActivity. newInstance stores the kind in the
 * arguments, and onCreateView turns it into sortBy and failure and builds the list view.
 * populateRecyclerView, searchQuery and clearSearchFilter all use mRecyclerView and
 * viewSizeHolder, so they need onCreateView to have run first. populateRecyclerView keeps the
 * matching records in services, searchQuery builds filteredServices from them, and each of these
 * swaps in a new adapter; clearSearchFilter brings back the full list.
 */
package org.miravik.mrdanesh.tliftserviceworker.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Widget.ExtendToast;

import java.util.ArrayList;
import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.activities.ReportHistoryDetailActivity;
import org.miravik.mrdanesh.tliftserviceworker.adapters.ServiceHistoryAdapter;
import org.miravik.mrdanesh.tliftserviceworker.interfaces.ClickListener;
import org.miravik.mrdanesh.tliftserviceworker.models.Service;

public class ServiceFailureFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the kind and onCreateView reads it back.
     */
    public static final String FRAGMENT_TYPE = "FRAGMENT_TYPE";
    public static final int FAILURE_FRAGMENT = 2;
    public static final int SERVICE_FRAGMENT = 1;
    private Typeface tf;
    private int fragmentType;
    /**
     * Type label that records must carry to be listed; while it is null, populateRecyclerView
     * keeps nothing and searchQuery matches nothing, so an unknown kind, or missing arguments,
     * gives an empty list.
     */
    private String sortBy;
    RecyclerView mRecyclerView;
    List<Service> services = new ArrayList<>();
    List<Service> filteredServices = new ArrayList<>();
    private View viewSizeHolder;

    public static ServiceFailureFragment newInstance(int fragmentType) {
        ServiceFailureFragment newFragment = new ServiceFailureFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_TYPE, fragmentType);
        newFragment.setArguments(bundle);
        return newFragment;
    }
    ServiceHistoryAdapter serviceHistoryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null) {
            fragmentType = getArguments().getInt(FRAGMENT_TYPE);
            // These labels are the same two that populateRecyclerView derives from
            // Service.getType, so sortBy picks records through that mapping; any other kind leaves
            // sortBy null.
            if (fragmentType == FAILURE_FRAGMENT) {
                sortBy = "خرابی";
            } else if (fragmentType == SERVICE_FRAGMENT) {
                sortBy = "سرویس";
                failure = false;
            } else {
                sortBy = null;
            }
        }

        tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Far_Yekan.ttf");
        View rootView = inflater.inflate(R.layout.fragment_service_list, container, false);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        viewSizeHolder = rootView.findViewById(R.id.viewSizeHolder);
        return rootView;
    }

    /**
     * Sent as IsFromFailure when an item is opened; it starts true and only the service kind sets
     * it to false, so the failure kind and any unknown kind both pass true.
     */
    Boolean failure = true;

    public void searchQuery(String query) {
        filteredServices = new ArrayList<>();
        // An empty query shows the whole list again and returns; if services is empty it falls
        // through, matches nothing and ends in the not-found toast.
        if (query.isEmpty()) {
            if (services != null && services.size() > 0) {
                implementRecyclerViewClicks(services);
                return;
            }
        }

        if (services != null && services.size() > 0 && sortBy != null) {
            for (Service service : services) {
                try {
                    // A record is added on its first match among contract name, customer number,
                    // customer display name and contract number, and continue keeps it from being
                    // added twice; String.contains makes the match case-sensitive.
                    if (service.getContractDetail().getContract().getName().contains(query)) {
                        filteredServices.add(service);
                        continue;
                    }

                    if (service.getContractDetail().getContract().getCustomer().getCustomerNumber().contains(query)) {
                        filteredServices.add(service);
                        continue;
                    }

                    if (service.getContractDetail().getContract().getCustomer().getDisplayName().contains(query)) {
                        filteredServices.add(service);
                        continue;
                    }

                    if (service.getContractDetail().getContract().getContractNumber().contains(query)) {
                        filteredServices.add(service);
                        continue;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Only a non-empty result replaces the list; with no match the previous adapter stays on
        // screen and viewSizeHolder is shown, which isSearchDone counts as a finished search.
        if (filteredServices.size() > 0) {
            viewSizeHolder.setVisibility(View.INVISIBLE);
            implementRecyclerViewClicks(filteredServices);
        } else {
            ExtendToast.toastError(getActivity(), "متاسفانه برای جستجوی شما موردی یافت نشد", tf, Gravity.CENTER).show();
            viewSizeHolder.setVisibility(View.VISIBLE);
        }
    }

    public void populateRecyclerView(List<Service>serviceList) {
        viewSizeHolder.setVisibility(View.INVISIBLE);
            // services is rebuilt on every call, so an earlier list is dropped rather than merged.
            services = new ArrayList<>();
        if (serviceList != null && serviceList.size() > 0 && sortBy != null) {
            for (Service service : serviceList) {
                // Type 1 maps to the label used for the service kind, and every other type maps to
                // the failure label; for example, with the failure kind a record of type 3 is kept
                // and one of type 1 is dropped.
                if ((service.getType() == 1 ? "سرویس" : "خرابی").contains(sortBy))
                    services.add(service);
            }
        }

        // An empty result leaves whatever adapter was set before.
        if (services != null && services.size() > 0) {
            implementRecyclerViewClicks(services);
        }
    }

    /**
     * Builds a new adapter on each call; the click handler reads from the list passed in, so a
     * tapped position indexes whichever list, full or filtered, is currently shown.
     */
    private void implementRecyclerViewClicks(List<Service> services) {
        serviceHistoryAdapter = new ServiceHistoryAdapter(getContext(), services);
        mRecyclerView.setAdapter(serviceHistoryAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);

        if (serviceHistoryAdapter != null) {
            serviceHistoryAdapter.setOnItemClickListener(new ClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Log.d("recyclerViewTour", "onItemClick position: " + position);

                    Intent intent = new Intent(getContext(), ReportHistoryDetailActivity.class);
                    // The detail screen gets the service id, flags marking it as opened from
                    // history and not from a notification, and the failure flag.
                    intent.putExtra("ServiceId", services.get(position).getServiceId());
                    intent.putExtra("FromHistory", true);
                    intent.putExtra("FromNotification", false);
                    intent.putExtra("IsFromFailure", failure);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * True after a search that matched items or that left viewSizeHolder shown.
     */
    public boolean isSearchDone(){
        return !filteredServices.isEmpty() || viewSizeHolder.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing when services is empty, so filteredServices keeps its previous contents.
     */
    public void clearSearchFilter() {
        if (services != null  && services.size() > 0) {
            filteredServices = new ArrayList<>();
            implementRecyclerViewClicks(services);
        }
    }

    private void sortList() {
    }
}
