/*
 * Shows an elevator's identification properties for a service as one card per property group.
 * onCreate reads ServiceId and calls populateViews, which fetches the elevator from the server; a
 * 500 reply that checkError flags logs the user out. The property values are grouped by group id
 * in order of first appearance, and each group becomes a CardView holding a title row and one row
 * per property, added to rootView.
 */
package org.miravik.mrdanesh.tliftserviceworker.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bvtech.toolslibrary.Utility.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.application.MyApp;
import org.miravik.mrdanesh.tliftserviceworker.models.Elevator;
import org.miravik.mrdanesh.tliftserviceworker.models.ElevatorPropertyValues;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiClient;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ElevatorIdentificationActivity extends ActivityEnhanced {

    Context context;
    LinearLayout rootView;
    int serviceId = 0;
    /**
     * Working list for the group being built; it is filled for one group and replaced after that
     * group's card is added.
     */
    List<ElevatorPropertyValues> groupProperties = new ArrayList<>();
    Elevator elevator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elevator_identification);
        cheeckKeyboardStatus = false;
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);
        initToolbar(getResources().getString(R.string.title_activity_elevator_identification));
        context = this;
        rootView = findViewById(R.id.rootView);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            serviceId = extras.getInt("ServiceId", 0);
        }

        populateViews();
    }

    private void populateViews() {
        ApiInterface apiService = ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class);
        Call<Elevator> call = apiService.getElevator(token, serviceId);
        showLoadingDialog("");
        call.enqueue(new Callback<Elevator>() {

            @Override
            public void onResponse(Call<Elevator> call, Response<Elevator> response) {
                dismissLoadingDialog();
                // Only a 500 reply is checked for an error that ends the session; other replies
                // fall through, and a null body shows nothing.
                if (response.code() == 500) {
                    if (checkError(response.errorBody())) {
                        logOut();
                        return;
                    }
                }
                elevator = response.body();
                /**
                 * generate one card view for each property group
                 */
                if (elevator != null && elevator.getElevatorPropertyValues() != null && elevator.getElevatorPropertyValues().size() > 0) {

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // These 4dp margins are replaced below, because every card is given this same
                    // LayoutParams object and its margins are set again before each card.
                    layoutParams.setMargins(0, MyApp.dp(4), 0, MyApp.dp(4));

                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    List<ElevatorPropertyValues> serverPropertyValues = elevator.getElevatorPropertyValues();
                    // Indices already placed in a group, so a later member of a group does not
                    // start a second card.
                    List<Integer> doneIDs = new ArrayList<>();

                    for (int i = 0; i < serverPropertyValues.size(); i++) {
                        ElevatorPropertyValues elevatorPropertyValues = serverPropertyValues.get(i);
                        //if element is not grouped yet, collect its group members from current position
                        if (!doneIDs.contains(i)) {
                            // Scans from i to the end collecting every value with the same group
                            // id, so groups keep the order in which they first appear; for
                            // example, group ids A, B, A, C give cards A (items 0 and 2), B (item
                            // 1) and C (item 3). Each doneIDs.contains is a linear search, so the
                            // pass is quadratic in the number of values.
                            for (int j = i; j < serverPropertyValues.size(); j++) {
                                ElevatorPropertyValues elevatorPropertyValues2 = serverPropertyValues.get(j);
                                if (elevatorPropertyValues.getElevatorPropertyGroupId() == (elevatorPropertyValues2.getElevatorPropertyGroupId())) {
                                    groupProperties.add(elevatorPropertyValues2);
                                    doneIDs.add(j);//add iterated index to doneIDs list
                                }
                            }

                            int cardViewOffset = getResources().getInteger(R.integer.card_view_offset);
                            int fontSize = getResources().getInteger(R.integer.card_font_size);


                            // Margins and padding use the offset converted to pixels, while the
                            // elevation and radius below receive the raw resource integer.
                            int dpSize = (int) Utilities.dpToPx(cardViewOffset);
                            if (groupProperties.size() > 0) {

                                CardView cardView = new CardView(context);
                                layoutParams.setMargins(dpSize, dpSize, dpSize, dpSize);
                                cardView.setLayoutParams(layoutParams);
                                cardView.setCardElevation(cardViewOffset);
                                cardView.setRadius(cardViewOffset);
                                cardView.setCardBackgroundColor(getResources().getColor(R.color.white));

                                LinearLayout cardViewContainer = new LinearLayout(context);
                                cardViewContainer.setLayoutParams(linearLayoutParams);
                                cardViewContainer.setOrientation(LinearLayout.VERTICAL);

                                TextView propertyGroup = new TextView(context);
                                propertyGroup.setLayoutParams(linearLayoutParams);
                                // The group title is taken from the first member, since all
                                // members share the group id.
                                propertyGroup.setText(groupProperties.get(0).getElevatorPropertyGroup());
                                propertyGroup.setPadding(dpSize, dpSize, dpSize, dpSize);
                                propertyGroup.setTextColor(getResources().getColor(R.color.colorTextGrey2));
                                propertyGroup.setTypeface(font);
                                propertyGroup.setTextSize(fontSize);

                                cardViewContainer.addView(propertyGroup);

                                for (ElevatorPropertyValues propertyValue : groupProperties) {
                                    TextView propertyName = new TextView(context);
                                    propertyName.setLayoutParams(linearLayoutParams);
                                    String propertyValueStr = propertyValue.getValue();
                                    // Only "true", ignoring case, gets the first label; every
                                    // other value, such as "1" or "yes", gets the second.
                                    if (propertyValueStr.equalsIgnoreCase("true"))
                                        propertyValueStr = "دارد";
                                    else
                                        propertyValueStr = "ندارد";
                                    String strCardViewItems = propertyValue.getName() + " : " + propertyValueStr;
                                    propertyName.setText(strCardViewItems);
                                    propertyName.setGravity(Gravity.RIGHT);
                                    propertyName.setTypeface(font);
                                    propertyName.setPadding(dpSize, dpSize, dpSize, dpSize);
                                    propertyName.setTextSize(fontSize);
                                    cardViewContainer.addView(propertyName);

                                }
                                cardView.addView(cardViewContainer);

                                rootView.addView(cardView);
                                // Starts an empty list for the next group so its card holds only
                                // its own members.
                                groupProperties = new ArrayList<>();
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Elevator> call, Throwable t) {
                // On failure the dialog is dismissed and the error logged; no cards are added.
                dismissLoadingDialog();
                Log.e("webservice", t.toString());
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
