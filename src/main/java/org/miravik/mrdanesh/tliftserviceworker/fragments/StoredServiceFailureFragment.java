/*
 * Lists offline reports stored on the device for one kind, service or failure, and lets the user
 * open, delete or search them. onCreateView reads the kind and loads every ServiceOfflineReport
 * and CustomerServiceOfflineReport with listAll. populateRecyclerView then keeps the reports of
 * that kind in serviceReports and csReports. The adapter is built from the customer reports alone,
 * while clicks and removals look up the same position in the matching service-report list, so the
 * two lists are used side by side by position. searchQuery matches customer names and then
 * collects the service reports that share id, type and date, and confirmDeleteItem removes a pair
 * from storage and from the lists.
 */
package org.miravik.mrdanesh.tliftserviceworker.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Utility.ViewUtility;
import com.bvtech.toolslibrary.Widget.ExtendToast;

import java.util.ArrayList;
import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.activities.CalendarActivity;
import org.miravik.mrdanesh.tliftserviceworker.activities.FailureListActivity;
import org.miravik.mrdanesh.tliftserviceworker.adapters.StoredServiceReportAdapter;
import org.miravik.mrdanesh.tliftserviceworker.interfaces.OnItemClickListener;
import org.miravik.mrdanesh.tliftserviceworker.models.CustomerServiceOfflineReport;
import org.miravik.mrdanesh.tliftserviceworker.models.ServiceOfflineReport;

public class StoredServiceFailureFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the kind and onCreateView reads it back.
     */
    public static final String FRAGMENT_TYPE = "FRAGMENT_TYPE";
    public static final int FAILURE_FRAGMENT = 2;
    public static final int SERVICE_FRAGMENT = 1;
    private Typeface tf;
    private int fragmentType;
    private RecyclerView mRecyclerView;

    /**
     * serviceReportList holds every stored service report; serviceReports holds the subset for
     * this kind and is shown while no search is active.
     */
    private List<ServiceOfflineReport> serviceReportList = new ArrayList<>(), serviceReports = new ArrayList<>();
    private List<ServiceOfflineReport> filteredServices = new ArrayList<>();
    /**
     * Every stored customer report; csReports below is the subset for this kind and is what the
     * adapter displays.
     */
    private List<CustomerServiceOfflineReport> customerServiceReportList = new ArrayList<>();
    private List<CustomerServiceOfflineReport> csReports = new ArrayList<>();
    private List<CustomerServiceOfflineReport> filteredCsReports = new ArrayList<>();

    private StoredServiceReportAdapter serviceListAdapter;

    public static StoredServiceFailureFragment newInstance(int fragmentType) {
        StoredServiceFailureFragment newFragment = new StoredServiceFailureFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_TYPE, fragmentType);
        newFragment.setArguments(bundle);
        return newFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null) {
            fragmentType = getArguments().getInt(FRAGMENT_TYPE);
        }

        tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Far_Yekan.ttf");
        View rootView = inflater.inflate(R.layout.fragment_service_list, container, false);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        // Both lists are read once here, so reports saved later appear only when the view is
        // created again.
        serviceReportList = ServiceOfflineReport.listAll(ServiceOfflineReport.class);
        customerServiceReportList = CustomerServiceOfflineReport.listAll(CustomerServiceOfflineReport.class);

        populateRecyclerView();
        return rootView;
    }

    // Reports of type 0 are listed everywhere except in the failure list
    private void populateRecyclerView() {
        // The lists are cleared before refilling so repeated calls do not duplicate entries.
        serviceReports.clear();
        csReports.clear();
        for (ServiceOfflineReport report : serviceReportList) {
            // For the service kind (1), reports of type 1 or 0 are kept and type 2 is dropped; for
            // the failure kind (2), only type 2 is kept.
            if (report.getServiceReportType() == fragmentType || (report.getServiceReportType() == 0 && fragmentType != FAILURE_FRAGMENT))
                serviceReports.add(report);
        }
        for (CustomerServiceOfflineReport serviceReport : customerServiceReportList) {
            if (serviceReport.getServiceReportType() == fragmentType || (serviceReport.getServiceReportType() == 0 && fragmentType != FAILURE_FRAGMENT))
                csReports.add(serviceReport);
        }

        implementRecyclerViewClicks(serviceReports, csReports);
    }


    private void implementRecyclerViewClicks(final List<ServiceOfflineReport> reports, List<CustomerServiceOfflineReport> csreports) {
        // The adapter only sees the customer reports; reports is captured for the click handlers,
        // which index it with the adapter position.
        serviceListAdapter = new StoredServiceReportAdapter(getContext(), csreports);
        mRecyclerView.setAdapter(serviceListAdapter);
        serviceListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                try {
                    // The failure kind opens FailureListActivity and any other kind opens
                    // CalendarActivity; each gets the service report at that position and the
                    // kind.
                    Class goToActivity = CalendarActivity.class;
                    if (fragmentType == FAILURE_FRAGMENT)
                        goToActivity = FailureListActivity.class;

                    ServiceOfflineReport serviceReport = reports.get(position);
                    Intent intent = new Intent(getActivity(), goToActivity);
                    intent.putExtra("ServiceReport", serviceReport);
                    intent.putExtra("StoreServiceType", fragmentType);
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }

            @Override
            public void onItemRemove(View v, int position) {
                // Both reports at the same position are passed so the pair is deleted together.
                confirmDeleteItem(reports.get(position), csreports.get(position), position);
            }
        });
    }

    /**
     * Asks for confirmation in a custom dialog; only the confirm button deletes, and item is the
     * adapter position to remove.
     */
    private void confirmDeleteItem(final ServiceOfflineReport serviceReport, final CustomerServiceOfflineReport customerServiceReport, final int item) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        Utilities.fontChanger((ViewGroup) dialog.getWindow().getDecorView(), tf);

        TextView headerTextView = dialog.findViewById(R.id.txtDialogHeader);
        headerTextView.setText("آیا مایل به حذف آیتم مورد نظر هستید؟");
        final Button confirmButton = dialog.findViewById(R.id.btnConfirm);
        final Button cancelButton = dialog.findViewById(R.id.btnCancel);

        ViewUtility.shrinkExpandAnimation(confirmButton, .95f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both records are deleted from storage first, then dropped from the kind lists,
                // the filtered list and the adapter, so the screen and storage stay in step.
                customerServiceReport.delete();
                serviceReport.delete();

                serviceReports.remove(serviceReport);
                filteredServices.remove(serviceReport);
                serviceListAdapter.removeItem(item);
                csReports.remove(customerServiceReport);
                serviceListAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        ViewUtility.shrinkExpandAnimation(cancelButton, .95f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Back presses and outside taps cannot close the dialog, so the user has to pick a button.
        dialog.setCancelable(false);
        // The dialog is not shown while the activity is finishing, and a BadTokenException from a
        // window that is already gone is logged instead of crashing.
        if (!getActivity().isFinishing()) {
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                Log.e("WindowManagerBad ", e.toString());
            }
        }
    }

    public void searchQuery(String query) {
        // Both filtered lists start empty on every call, so results from an earlier query never
        // carry over.
        filteredServices = new ArrayList<>();
        filteredCsReports = new ArrayList<>();
        if (query.isEmpty()) {
            // An empty query restores the unfiltered lists for this kind.
            implementRecyclerViewClicks(serviceReports, csReports);
            return;
        }
        // The search runs only when both stored lists hold entries; otherwise both filtered lists
        // stay empty and the not-found toast appears.
        if (serviceReportList != null && !serviceReportList.isEmpty() && customerServiceReportList != null && !customerServiceReportList.isEmpty()) {

            for (CustomerServiceOfflineReport service : customerServiceReportList) {
                // Applies the same kind rule as populateRecyclerView, then matches the customer
                // name without regard to case, so the query abc matches the name xABCx.
                if (service.getServiceReportType() == fragmentType || (service.getServiceReportType() == 0 && fragmentType != FAILURE_FRAGMENT))
                    if (service.getCostumerName().toLowerCase().contains(query.toLowerCase()))
                        filteredCsReports.add(service);
            }

            // Each matched customer report is paired with every stored service report that has the
            // same service id, report type and date; a customer report with no such partner adds
            // nothing, and one with several adds all of them.
            for (CustomerServiceOfflineReport csr : filteredCsReports) {
                for (ServiceOfflineReport serviceF : serviceReportList) {
                    if (csr.getServiceId() == serviceF.getServiceId() && csr.getServiceReportType() == serviceF.getServiceReportType() && csr.getDate().equals(serviceF.getDate()))
                        filteredServices.add(serviceF);
                }
            }
        }

        // Only a non-empty service result replaces the list; otherwise the current list stays and
        // a not-found toast is shown.
        if (filteredServices.size() > 0) {
            implementRecyclerViewClicks(filteredServices, filteredCsReports);
        } else {
            ExtendToast.toastError(getActivity(), "متاسفانه برای جستجوی شما موردی یافت نشد", tf, Gravity.CENTER).show();
        }
    }

    /**
     * True only when both filtered lists hold entries.
     */
    public boolean isSearchDone() {
        return !filteredServices.isEmpty() && !filteredCsReports.isEmpty();
    }

    public void clearSearchFilter() {
        // Restores the kind lists only when both hold entries; otherwise the filtered lists and
        // the current adapter are left unchanged.
        if (serviceReports != null && !serviceReports.isEmpty() && csReports != null && !csReports.isEmpty()) {
            filteredServices = new ArrayList<>();
            filteredCsReports = new ArrayList<>();
            implementRecyclerViewClicks(serviceReports, csReports);
        }
    }
}
