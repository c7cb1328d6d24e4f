/*
 * Provides a base activity that the app's screens extend. onCreate loads a font, preferences and
 * an auth token, starts a process-wide Firebase performance trace once, and builds a loading
 * dialog that showLoadingDialog and dismissLoadingDialog reuse. onResume attaches a layout
 * listener that compares root and content heights to track the soft keyboard. setSearchToolbar
 * inflates a search menu and hands it to initSearchView, which sends submitted and typed queries
 * to callSearchQuery and callSearchQueryOnTextChange; those are empty here so subclasses can
 * override them, and the search bar opens and closes with a circular reveal or a slide. Other
 * helpers log out through the REST API, detect lost authorization in error bodies, convert dates
 * between Gregorian and Persian, and read the battery percentage.
 */
package org.miravik.mrdanesh.tliftserviceworker.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.bvtech.toolslibrary.Layouts.ExtendCoordinatorLayout;
import com.bvtech.toolslibrary.Locale.LocaleManager;
import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Widget.ExtendToast;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.perf.FirebasePerformance;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import okhttp3.ResponseBody;

import org.miravik.mrdanesh.tliftserviceworker.R;
import org.miravik.mrdanesh.tliftserviceworker.application.MyApp;
import org.miravik.mrdanesh.tliftserviceworker.models.AnswerModel;
import org.miravik.mrdanesh.tliftserviceworker.models.Config;
import org.miravik.mrdanesh.tliftserviceworker.models.LocationModel;
import org.miravik.mrdanesh.tliftserviceworker.models.ServicePart;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiClient;
import org.miravik.mrdanesh.tliftserviceworker.rest.ApiInterface;
import org.miravik.mrdanesh.tliftserviceworker.services.LocationMonitoringService;
import org.miravik.mrdanesh.tliftserviceworker.util.DateConverter;
import org.miravik.mrdanesh.tliftserviceworker.widgets.AVLoadingIndicatorDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityEnhanced extends AppCompatActivity {

    /**
     * These three lists are static, so every activity built on this class shares them and they
     * outlive any single activity within the process; nothing in this class reads or writes them.
     */
    public static List<AnswerModel> answerModelList = new ArrayList<>();
    public static List<AnswerModel> backUpanswerModelList = new ArrayList<>();
    public static List<ServicePart> servicePartList = new ArrayList<>();
    /**
     * Looked up in onResume. showSearchViewByCircleReveal reads the reveal center from its
     * getXPoint and getYPoint, so the content view must be an ExtendCoordinatorLayout.
     */
    public ExtendCoordinatorLayout activityRootView;
    /**
     * Kept so onResume can remove the previous listener before adding a new one; without that each
     * resume would stack another listener on the same tree.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    /**
     * Gate for keyboard tracking: it is false by default, so the layout listener does nothing
     * until a subclass sets it.
     */
    public boolean cheeckKeyboardStatus;
    /**
     * Becomes true once the content is more than the 200dp threshold shorter than the root; while
     * it is true, a later layout below the threshold calls onBackPressed.
     */
    public boolean isKeyboardVisible;
    public SharedPreferences preferences;
    public EditText edtSeardch;
    public Typeface font;
    public String token;
    public Toolbar searchToolbar;
    public InputMethodManager inputMethodManager;
    public SharedPreferences.Editor editor;
    public MenuItem item_search;
    public MenuItem buttomSearch;
    /**
     * Makes a second reveal request during a running 220ms animation a no-op; onAnimationEnd
     * clears it.
     */
    public boolean isAnimationInProgress;
    public Activity currentActivity;
    public Menu search_menu;
    private String searchQuery;
    private AVLoadingIndicatorDialog avDialog;
    /**
     * The reveal center is saved on open so that closing collapses toward the same point; both
     * values stay 0 until the first open.
     */
    private int preXPoint, preYPoint;
    private static boolean isServiceStarted;
    /**
     * Static, so the trace starts once per process rather than once per activity.
     */
    private static boolean isFabricInitialized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        font = Typeface.createFromAsset(getAssets(), "fonts/Far_Yekan.ttf");
        inputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        token = preferences.getString("TOKEN", null);

        // Fall back to the token stored in Config when preferences have none
        if(token==null){
            List<Config>config=Config.find(Config.class,"type=?","3");
            if(config!=null&&config.size()>0){
                token=config.get(0).getData();
                // commit writes synchronously, so the copied token is stored before onCreate
                // continues and the next activity reads it straight from preferences.
                editor.putString("TOKEN",token);
                editor.commit();

            }
        }


        try {
            // The flag is set before the trace calls, so if newTrace or start throws, the catch
            // only logs it and no later activity retries.
            if (!isFabricInitialized)
            {
                isFabricInitialized = true;

                MyApp.myTrace = FirebasePerformance.getInstance().newTrace("tilif_service_worker_trace");
                MyApp.myTrace.start();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run after font and currentActivity are assigned, because the dialog is built from
        // both.
        setLoadingDialog();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // visibility is reset only when a connection address is set; otherwise the value from the
        // previous pause carries over.
        if (MyApp.connectionAddress != null)
            isKeyboardVisible = false;
        // The layout must have a view with id content of type ExtendCoordinatorLayout, or the
        // assignment throws a ClassCastException; the view is looked up again on each resume.
        activityRootView = findViewById(R.id.content);
        if (keyboardLayoutListener != null)
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        if (cheeckKeyboardStatus)
                        {
                            // The keyboard takes height from the content, not the root. For
                            // example, with a 1920px root and 1100px content the difference is
                            // 820; if the 200dp threshold works out to 600px, the keyboard counts
                            // as visible.
                            int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                            if (heightDiff > Utilities.dpToPx(200f))
                            {
                                if (!isKeyboardVisible)
                                {
                                    isKeyboardVisible = true;
                                }
                            }
                            else
                            {
                                if (isKeyboardVisible)
                                {
                                    // A layout below the threshold after the keyboard was seen is
                                    // treated as the keyboard closing, which then acts as a back
                                    // press.
                                    onBackPressed();
                                }
                            }
                        }
                    }
                };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped with the chosen locale before any onCreate code runs, so
        // resources and the title resolve in that language.
        super.attachBaseContext(LocaleManager.setLocale(base));
        log(getPackageName(), "attachBaseContext");
    }

    public void setLoadingDialog() {
        // Relies on currentActivity and font having been set by onCreate.
        avDialog = new AVLoadingIndicatorDialog(currentActivity, font);
        // The title feature is removed and the window made transparent so only the indicator and
        // message show.
        avDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        avDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        avDialog.setTypeface(font);
    }

    void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * The null and isShowing checks let this run even when the dialog was never shown; any error
     * from a closed window is only logged.
     */
    public void dismissLoadingDialog() {
        try {
            if (avDialog != null && avDialog.isShowing())
                avDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null message shows nothing, but an empty string still shows the dialog, as logOut does.
     * Touches outside the dialog don't dismiss it, so each path that shows it must call
     * dismissLoadingDialog.
     */
    public void showLoadingDialog(String msg) {
        if (msg != null) {
            try {
                avDialog.setCanceledOnTouchOutside(false);
                avDialog.setMessage(msg);
                if (!avDialog.isShowing())
                    avDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires a view with id toolbar; toolbarTitle is optional. When the custom title exists, the
     * action bar title is blanked so the text appears only once.
     */
    public void initToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);

        TextView txtTitle = findViewById(R.id.toolbarTitle);

        setSupportActionBar(toolbar);
        // The up arrow behaves exactly like the system back action.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (txtTitle != null) {
            txtTitle.setText(title);
            txtTitle.setTypeface(font);
            getSupportActionBar().setTitle("");
        } else {
            getSupportActionBar().setTitle(title);
        }

    }

    /**
     * Layouts without searchToolbar only log. This must run before openSearch or a search tap,
     * since it assigns item_search and, through initSearchView, edtSeardch.
     */
    public void setSearchToolbar() {
        searchToolbar = findViewById(R.id.searchToolbar);
        if (searchToolbar != null) {
            searchToolbar.inflateMenu(R.menu.menu_search);
            search_menu = searchToolbar.getMenu();


            searchToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Circular reveal is used only when Utilities reports Lollipop support;
                    // otherwise the bar slides.
                    if (Utilities.hasLollipopApi())
                        ActivityEnhanced.this.showSearchViewByCircleReveal(false);
                    else
                        ActivityEnhanced.this.showSearchView(false);
                }
            });

            item_search = search_menu.findItem(R.id.action_filter_search);
            buttomSearch = search_menu.findItem(R.id.action_search_button);

            MenuItemCompat.setOnActionExpandListener(item_search, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {

                    if (Utilities.hasLollipopApi())
                        showSearchViewByCircleReveal(false);
                    else
                        showSearchView(false);
                    return true;  // Return true to collapse action view
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    return true;  // Return true to expand action view
                }
            });
            // Reads the field directly rather than a stored query and skips empty text; returning
            // false leaves the click unconsumed.
            buttomSearch.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    String query = edtSeardch.getText().toString();
                    if (query != null && !query.isEmpty()) {
                        ActivityEnhanced.this.callSearchQuery(query);
                    }
                    return false;
                }
            });
            initSearchView(search_menu);

        } else {
            Log.d("toolbar", "setSearchtollbar: NULL");
        }
    }

    public void initSearchView(Menu menu) {
        // The action view of action_filter_search must be an appcompat SearchView; search_src_text
        // is its inner text field, fetched once as an EditText and once as an
        // AutoCompleteTextView.
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_filter_search).getActionView();

            edtSeardch = searchView.findViewById(R.id.search_src_text);

        edtSeardch.setHint("جستجو..");
        edtSeardch.setTypeface(font);
        edtSeardch.setFocusableInTouchMode(true);
        edtSeardch.setHintTextColor(getResources().getColor(R.color.colorGrey2));
        edtSeardch.setTextColor(getResources().getColor(R.color.colorTextGrey2));
        AutoCompleteTextView autoTextEditor = searchView.findViewById(R.id.search_src_text);
        try {
            // Writes TextView's private mCursorDrawableRes field by reflection; if the field can't
            // be found or set, the exception is printed and the default cursor stays.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(autoTextEditor, R.drawable.search_cursor); // Sets the cursor drawable through reflection
        } catch (Exception e) {
            e.printStackTrace();
        }


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Focus is dropped from the field before the search runs; returning true marks the
                // submit as handled.
                searchView.clearFocus();
                ActivityEnhanced.this.callSearchQuery(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The subclass hook runs before searchQuery is updated, so inside it searchQuery
                // still holds the previous text.
                ActivityEnhanced.this.callSearchQueryOnTextChange(newText);
                searchQuery = newText;
                return true;
            }
        });


    }

    /**
     * Subclasses override this to run a search on submit or on a search-button tap; the base does
     * nothing.
     */
    public void callSearchQuery(String query) {

    }


        /**
         * Subclasses override this to react to each text change; the base does nothing.
         */
        public void callSearchQueryOnTextChange(String query) {

        }


    // opens the search toolbar with an empty, focused query
    public void openSearch() {
        if (Utilities.hasLollipopApi())
            showSearchViewByCircleReveal(true);
        else
            showSearchView(true);
        // item_search comes from setSearchToolbar, so that must have run with a search toolbar
        // present.
        item_search.expandActionView();
        if (edtSeardch != null) {
            edtSeardch.setText("");
            edtSeardch.requestFocus();
            // SHOW_IMPLICIT asks for the keyboard as a soft request rather than a forced one.
            inputMethodManager.showSoftInput(edtSeardch, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void showSearchViewByCircleReveal(final boolean isShow) {
        final View myView = findViewById(R.id.searchToolbar);
        if (myView != null) {

            if (!isAnimationInProgress) {
                isAnimationInProgress = true;
                // The radius runs between 0 and the screen width, so the circle covers the bar
                // from any center. For example, opening at x=300 on a 1080px screen grows the
                // radius from 0 to 1080; closing shrinks it from 1080 to 0 around the saved point.
                int screenWidth = Utilities.getScreenWidth();
                int cx = activityRootView.getXPoint();
                int cy = activityRootView.getYPoint();
                if (isShow) {
                    preXPoint = cx;
                    preYPoint = cy;
                } else {
                    cx = preXPoint;
                    cy = preYPoint;
                }


                // create the reveal animator for this view
                Animator anim =
                        ViewAnimationUtils.createCircularReveal(myView, cx, cy, isShow ? 0 : screenWidth, isShow ? screenWidth : 0);
                anim.setDuration(220);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAnimationInProgress = false;
                        // The view is hidden only after a closing animation; after an opening one
                        // it stays visible.
                        if (!isShow) {
                            super.onAnimationEnd(animation);
                            myView.setVisibility(View.INVISIBLE);
                        }
                    }
                });

                // make the view visible and start the animation
                if (isShow)
                    myView.setVisibility(View.VISIBLE);
                anim.start();
            }
        }
    }


    public void showSearchView(final boolean isShow) {
        View transitionsContainer = findViewById(R.id.searchToolbar);
        if (transitionsContainer != null) {


            // Moves the bar vertically by 58dp: showing slides it from -58dp to 0, hiding from 0
            // to -58dp. setFillAfter keeps the end position because visibility is never changed
            // here.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    0,
                    0,
                    isShow ? -Utilities.dpToPx(58f) : 0,
                    isShow ? 0 : -Utilities.dpToPx(58f)
            );
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimation.setDuration(200);
            translateAnimation.setFillAfter(true);
            transitionsContainer.startAnimation(translateAnimation);
        }
    }


    /**
     * Walks the tree recursively, and a null face leaves everything unchanged. TextView comes
     * first, so an EditText gets the face directly; TextInputLayout is matched before the plain
     * ViewGroup case so its own hint gets the face before its children are visited.
     */
    public void fontChanger(ViewGroup v, Typeface face) {
        int cCount = v.getChildCount();
        if (face != null) {
            for (int i = 0; i < cCount; i++) {
                View child = v.getChildAt(i);

                if (child instanceof TextView) {
                    TextView tv = (TextView) child;
                    tv.setTypeface(face);
                } else if (child instanceof TextInputLayout) {
                    TextInputLayout textInputLayout = (TextInputLayout) child;
                    textInputLayout.setTypeface(face);
                    fontChanger((ViewGroup) child, face);
                } else if (child instanceof ViewGroup) {
                    fontChanger((ViewGroup) child, face);
                }
            }
        }
    }

    /**
     * string() reads the body to the end, so the caller can't read it again. This returns true,
     * after a toast, only when the text matches one of two authorization-error messages, ignoring
     * case; any other text or a read failure gives false.
     */
    public boolean checkError(ResponseBody responseBody) {

        String error = null;
        try {
            error = responseBody.string();
            Log.e("Error", error);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if ((error != null) && (error.equalsIgnoreCase("you are not authorized") || error.equalsIgnoreCase("شما مجوز دسترسی به این قسمت را ندارید"))) {
            ExtendToast.toastError(this, "دسترسی شما غیر فعال شده است. مجددا وارد شوید", font).show();
            return true;
        }
        return false;

    }

    public void logOut(){
        // Read again from preferences rather than using the field, which may be out of date since
        // onCreate.
        token = preferences.getString("TOKEN",null);
        showLoadingDialog("");
        ApiInterface apiService =
                ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class);

        Call<Boolean> call = apiService.logOut(token);
        call.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                if (response.isSuccessful()) {

                    // A true body means the server accepted the logout: the location service stops
                    // if running, Config and LocationModel rows are deleted, the token is cleared,
                    // and LoginActivity replaces this screen.
                    if (response.body()) {
                        if (isServiceRunning(LocationMonitoringService.class))
                            stopService(new Intent(ActivityEnhanced.this, LocationMonitoringService.class));


                        Config.deleteAll(Config.class);
                        LocationModel.deleteAll(LocationModel.class);
                        // Since the Config rows are deleted above, the next onCreate finds no
                        // token in preferences or in Config and starts with a null token.
                        editor.putString("TOKEN", null);

                        editor.commit();
                        Intent intent = new Intent(ActivityEnhanced.this, LoginActivity.class);
                        startActivity(intent);
                        ActivityEnhanced.this.finish();
                        Log.d("1TAG", response.body() + "");
                    } else {
                        Log.d("1TAG", response.body() + "");
                        ExtendToast.toastError(currentActivity, "عملیات  با خطا روبرو شد", font).show();
                        dismissLoadingDialog();
                    }
                } else {
                    Log.d("1TAG", response.code() + "");
                    Log.d("1TAG", response.message());
                    ExtendToast.toastError(currentActivity, "عملیات  با خطا روبرو شد", font).show();
                    dismissLoadingDialog();

                }
                // Runs after every branch of onResponse, so the dialog closes even after
                // navigating to login.
                dismissLoadingDialog();



            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                t.printStackTrace();
                Log.d("1TAG", t.getMessage() + "");
                ExtendToast.toastError(currentActivity, "عملیات  با خطا روبرو شد", font).show();
                dismissLoadingDialog();
            }
        });

    }

    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; a match is by fully qualified class
        // name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Expects a year-month-day date part, optionally followed by T and a time. Only the part
     * before the first T is parsed, split on '-', converted to Persian and joined with '/'.
     * Numbers are not zero-padded, so month 3 prints as 3; a non-numeric or missing part throws.
     */
    public  String ConvertDate(String st1){

        String[] res=st1.split("T");
        StringTokenizer stringTokenizer = new StringTokenizer(res[0], "-",false);
        int year = Integer.parseInt(stringTokenizer.nextToken());
        int month = Integer.parseInt(stringTokenizer.nextToken());
        int day = Integer.parseInt(stringTokenizer.nextToken());
        DateConverter converter = new DateConverter();
        converter.gregorianToPersian(year, month, day);

        return converter.getYear()+"/"+ converter.getMonth()+"/"+converter.getDay();
    }

    public int ChargePhone() {
        // With a null receiver, registerReceiver just returns the last sticky battery broadcast
        // without registering anything.
        Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The percentage uses integer division: level 57 of scale 100 gives 57, and level 45 of
        // scale 50 gives 90.
        int pr=(level*100)/scale;
        return pr;
    }

    /**
     * Reverses ConvertDate: a Persian year/month/day string is split on '/', converted to
     * Gregorian and joined with '-' without padding or a time part. Fewer than three parts or a
     * non-number throws.
     */
    public String ConvertDateGe(String st1){
        StringTokenizer stringTokenizer = new StringTokenizer(st1, "/", false);
        int year = Integer.parseInt(stringTokenizer.nextToken());
        int month = Integer.parseInt(stringTokenizer.nextToken());
        int day = Integer.parseInt(stringTokenizer.nextToken());
        DateConverter converter = new DateConverter();
        converter.persianToGregorian(year, month, day);

        return converter.getYear()+"-"+converter.getMonth()+"-"+converter.getDay();

    }
}
