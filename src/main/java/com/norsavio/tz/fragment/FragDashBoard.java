/*
 * Shows the user's account dashboard. On resume, balances cached in preferences fill a one-card
 * horizontal list, a ViewPager of per-account balance pages with dot indicators, and a transaction
 * list that starts with the first account. Tapping the balance toggle hides the pager and fetches
 * fresh balances; a successful reply is parsed, saved back to preferences and rendered again
 * through setAdapter. Shortcut icons, and a full-screen quick-menu dialog opened from the floating
 * button, each swap the shared container to a service screen through CallFragment. init must run
 * before Clickevnet, because Clickevnet attaches listeners to the views that init looks up.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norsavio.tz.R;
import com.norsavio.tz.adapter.AdptDashboardHorizontal;
import com.norsavio.tz.adapter.AdptDashboardList;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.model.Model_Account;
import com.norsavio.tz.model.Model_Balance;
import com.norsavio.tz.model.Model_Transcation;
import com.norsavio.tz.mtplview.EnhancedWrapContentViewPager;
import com.norsavio.tz.mtplview.MtplButton;
import com.norsavio.tz.mtplview.MtplLog;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.util.SimpleDividerItemDecoration;
import com.norsavio.tz.volly.OnVolleyHandler;
import com.norsavio.tz.volly.VolleyIntialization;
import com.norsavio.tz.volly.WebService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One View.OnClickListener serves every icon on the dashboard and in the quick-menu dialog;
 * onClick tells the sources apart by reference.
 */
public class FragDashBoard extends Fragment implements View.OnClickListener {


    View rootView;
    Dialog dialog;
    Activity activity;
    LayoutInflater layoutInflater;

    RelativeLayout viewpagerLayout;
    EnhancedWrapContentViewPager pager;
    FragmentListner mListener;
    LinearLayout btnViewPagerLayout;
    MtplTextView txt_show_balance;
    /**
     * True while the pager layout is shown. The balance toggle flips it, and setAdapter sets it
     * the first time it rebuilds the dots.
     */
    boolean isBalance;
    LinearLayout pagerlayout;
    ActionBar actionbar;
    ViewPagerAdapter viewPagerAdapter;
    private Animation fab_open, fab_close, rotate_forward, rotate_backward;
    FloatingActionButton fab_menu;
    LinearLayoutManager layoutManager;

    MtplTextView txt_full_statement;
    AdptDashboardHorizontal adapterhorizontallist;
    AdptDashboardList adapterlist;
    RecyclerView recycle_balance_horizonatal,recycle_list;
    /**
     * Current balances, replaced on resume from preferences and after each successful balance
     * parse. setAdapter, the scroll listeners and the statement click all index into it.
     */
    ArrayList<Model_Balance> model_balanceArrayList;
    ArrayList<Model_Transcation> transcationArrayList;
    /**
     * Overwritten by pager scrolling, by parsing (which leaves the last account in the reply) and
     * by the statement click.
     */
    String accountNumber;
    String Currency = "";
    ImageView img_menu_airtime, img_menu_pabills, img_menu_bank_wallet, img_menu_funds_transfer, img_menu_selcom_pay, img_menu_master_tanzania,img_menu_close;
    int selectedAccPOS;

    /**
     * Rotation state read and flipped by animateFAB.
     */
    private Boolean isFabOpen = false;

    ImageView paybillIV,forexIV,fundTransferIV,selcomPayIV,AirtimeTopupIV,bankNetworkIV,withdrawIV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching to the container, because the fragment manager
        // attaches the returned root itself.
        rootView = inflater.inflate(R.layout.frag_dashboard, container, false);
        activity =getActivity();

        init();
        Clickevnet();


        // Checks the Play Store for a newer version and shows a dialog if one exists; the dismiss
        // listener does nothing, so "Update Later" only closes it.
        AppUpdater appUpdater = new AppUpdater(rootView.getContext())
                .setDisplay(Display.DIALOG)
                .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                .setTitleOnUpdateAvailable(rootView.getContext().getResources().getString(R.string.app_name))
                .setContentOnUpdateAvailable("New app version is available on the Play Store")
                .setButtonUpdate("Update")
                .setButtonUpdateClickListener((dialogInterface, which) ->
                {
                    String appPackageName = getContext().getPackageName();
                    // The market: URI opens the store app; if no activity handles it, the web
                    // store page is opened instead.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                })
                .setButtonDismiss("Update Later")
                .setButtonDismissClickListener((dialogInterface, i) -> {

                        }
                )
                .setButtonDoNotShowAgain("");

        // The check runs asynchronously; the view is returned without waiting for it.
        appUpdater.start();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Views are filled only when a non-empty cached list exists; otherwise the statement link
        // stays hidden and the lists stay empty until a fetch succeeds.
        if (CM.getPreferencesBalanceList(getActivity()) != null && CM.getPreferencesBalanceList(getActivity()).size() > 0) {
            // A new list is built from the cached one, so later reassignment of this field does
            // not touch the cache.
            model_balanceArrayList = new ArrayList<>(CM.getPreferencesBalanceList(activity));
            txt_full_statement.setVisibility(View.VISIBLE);
            setAdapter();


        }
    }

    /**
     * Only views in rootView are wired here; the quick-menu icons are wired in
     * initiatePopupWindow, because they exist only once the dialog is built.
     */
    private void Clickevnet() {
        fab_menu.setOnClickListener(this);
        txt_full_statement.setOnClickListener(this);
        paybillIV.setOnClickListener(this);
        forexIV.setOnClickListener(this);
        fundTransferIV.setOnClickListener(this);
        selcomPayIV.setOnClickListener(this);
        AirtimeTopupIV.setOnClickListener(this);
        bankNetworkIV.setOnClickListener(this);
        withdrawIV.setOnClickListener(this);


    }

    /**
     * Looks up every dashboard view, hides the statement link until balances exist, and installs
     * the pager, toggle and horizontal-scroll listeners.
     */
    private void init() {


        recycle_balance_horizonatal = (RecyclerView) rootView.findViewById(R.id.recycle_dashboardhorizontal);
        recycle_list = (RecyclerView) rootView.findViewById(R.id.recycle_dashboardlist);
        fab_menu = (FloatingActionButton) rootView.findViewById(R.id.fab_menu);


        txt_full_statement = (MtplTextView) rootView.findViewById(R.id.txt_full_statement);
        txt_full_statement.setVisibility(View.GONE);
        paybillIV=(ImageView)rootView.findViewById(R.id.paybillIV);
        forexIV=(ImageView)rootView.findViewById(R.id.forexIV);
        fundTransferIV=(ImageView)rootView.findViewById(R.id.fundTransferIV);
        selcomPayIV=(ImageView)rootView.findViewById(R.id.selcomPayIV);
        AirtimeTopupIV=(ImageView)rootView.findViewById(R.id.AirtimeTopupIV);
        bankNetworkIV=(ImageView)rootView.findViewById(R.id.bankNetworkIV);
        withdrawIV=(ImageView)rootView.findViewById(R.id.withdrawalIV);
        txt_show_balance = (MtplTextView) rootView.findViewById(R.id.txt_show_balance);
        pager = (EnhancedWrapContentViewPager) rootView.findViewById(R.id.pager);
        btnViewPagerLayout = (LinearLayout) rootView.findViewById(R.id.btnViewPagerLayout);
        pagerlayout = (LinearLayout) rootView.findViewById(R.id.pagerlayout);
        // The pager gets an adapter only in initBalanceLayout, after model_balanceArrayList is
        // set, so each position indexes that list.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame, not just on selection, so the dots and accountNumber
                // track the page at the left edge while the user is still dragging.
                btnAction(position);
                accountNumber =model_balanceArrayList.get(position).getAccount();


            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        layoutInflater = LayoutInflater.from(activity);


        // Visible → hide and refetch with a loader. Hidden → show again with no fetch. Example:
        // isBalance true becomes false, the pager hides, and Webcall_Balance(true) runs.
        txt_show_balance.setOnClickListener(view->{
            if (isBalance) {
                isBalance = false;
                pagerlayout.setVisibility(View.GONE);
                Webcall_Balance(true);
            }else{
                pagerlayout.setVisibility(View.VISIBLE);
                isBalance = true;
            }
        });
        // Picks the card nearest the middle of the visible range and shows that account's
        // transactions in the vertical list.
        recycle_balance_horizonatal.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // layoutManager is created in setAdapter; scroll events only reach this listener
                // after that adapter and manager are attached.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    // Example: first visible 0 and last visible 3 give 0 + 3/2 = 1 in integer
                    // division.
                    int centerItemPosition =
                            firstVisibleItemPosition +
                                    (Math.abs(lastVisibleItemPosition - firstVisibleItemPosition) / 2);
                // The loop runs up to the horizontal adapter's item count, which setAdapter builds
                // with one card, so only centre index 0 ever matches and reloads the list.
                for (int i = 0; i < adapterhorizontallist.getItemCount(); i++) {
                    if(i==centerItemPosition){

                        adapterlist = new AdptDashboardList(activity, model_balanceArrayList.get(i).getModel_transcationArrayList());
                        recycle_list.setAdapter(adapterlist);
                        adapterlist.notifyDataSetChanged();
                    }
                }
            }
        });
        initAnimation();
    }

    /**
     * The animations are loaded once here, so animateFAB can reuse them without reloading on every
     * tap.
     */
    private void initAnimation() {
        fab_open = AnimationUtils.loadAnimation(activity, R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(activity, R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(activity, R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(activity, R.anim.rotate_backward);
    }

    /**
     * Requires a non-empty model_balanceArrayList, since it reads index 0; both callers check the
     * size first.
     */
    private void setAdapter() {

        layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recycle_balance_horizonatal.setLayoutManager(layoutManager);
        // The horizontal card list is given only the first account. Its callback starts
        // CM.showCountdown on each bound card's hour text.
        ArrayList<Model_Balance> model_balanceArrayListhorizontal =new ArrayList<>();
        model_balanceArrayListhorizontal.add(model_balanceArrayList.get(0));
        adapterhorizontallist = new AdptDashboardHorizontal(activity, model_balanceArrayListhorizontal, new AdptDashboardHorizontal.OnViewListener() {
            @Override
            public void onView(Model_Balance model_balance, AdptDashboardHorizontal.ViewHolder view) {
            CM.showCountdown(getContext(),activity,view.txt_hour_spent);
            }
        });
        recycle_balance_horizonatal.setAdapter(adapterhorizontallist);
        adapterhorizontallist.notifyDataSetChanged();

        // On the first call viewPagerAdapter is still null, because initBalanceLayout below
        // creates it, so the pager stays hidden. On a later call with isBalance false, the pager
        // is shown and the dots are rebuilt.
        if (viewPagerAdapter == null) {
            pagerlayout.setVisibility(View.GONE);
        } else {
            if (!isBalance) {
                isBalance = true;
                pagerlayout.setVisibility(View.VISIBLE);
                btnViewPagerLayout.removeAllViews();
                // One dot per account, with the first filled. Example: 3 accounts give three
                // button_layout views, where index 0 gets circle2 and the others keep the layout's
                // default.
                for (int i = 0; i < model_balanceArrayList.size(); i++) {
                        View views = layoutInflater.inflate(R.layout.button_layout, null);
                        MtplButton btn = (MtplButton) views.findViewById(R.id.btn1);
                        if (i == 0)
                            btn.setBackgroundResource(R.drawable.circle2);
                        btnViewPagerLayout.addView(views);
                }
            }
        }
        // Creates a fresh pager adapter on every call, so the pages reflect the list that was just
        // assigned.
        initBalanceLayout();
        recycle_list.setNestedScrollingEnabled(false);
        recycle_list.setLayoutManager(new LinearLayoutManager(activity));
        // The divider is added only once, so repeated setAdapter calls don't stack extra lines
        // between rows.
        if (recycle_list.getItemDecorationCount() == 0) {
            recycle_list.addItemDecoration(new SimpleDividerItemDecoration(getResources()));
        }
        // The transaction list always starts on the first account; the horizontal scroll listener
        // may switch it later.
        adapterlist=new AdptDashboardList(activity, model_balanceArrayList.get(0).getModel_transcationArrayList());
        adapterlist.notifyDataSetChanged();
        recycle_list.setAdapter(adapterlist);
    }

    private void initBalanceLayout() {
        // Pages are nested in this fragment, so its child manager hosts them: they leave and come
        // back with the dashboard and are restored with it.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), model_balanceArrayList);
        pager.setAdapter(viewPagerAdapter);
        viewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one BalanceFragment per balance. The state adapter destroys off-screen page fragments
     * and keeps their saved state.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {

        ArrayList<Model_Balance> balanceList;

        ViewPagerAdapter(FragmentManager fm, ArrayList<Model_Balance> balanceList) {
            super(fm);
            this.balanceList = balanceList;

            // Reads index 0, so the list passed in must be non-empty.
            Log.d("TAG_VA", balanceList.get(0).getCurrent_balance());
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged recreate every page instead of
            // reusing existing fragments, so refreshed balances appear.
            return POSITION_NONE;
        }
        @Override
        public Fragment getItem(int position)
        {
            // Each page receives the whole list plus its own balance and position.
            BalanceFragment fragment = new BalanceFragment();
            fragment.setBalanceArrayList(balanceList);
            fragment.setBalance(balanceList.get(position));
            fragment.setIndex(position);
            return fragment;
        }
        @Override
        public int getCount() {
            return balanceList.size();
        }
    }

    /**
     * Resets every dot to circle, then fills the one at postion. Example: postion 2 of 3 leaves
     * dots 0 and 1 as circle and sets dot 2 to circle2. Each child is expected to be a
     * button_layout root holding btn1.
     */
    private void btnAction(int postion) {
        for (int i = 0; i < btnViewPagerLayout.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout)btnViewPagerLayout.getChildAt(i);
            MtplButton btn =(MtplButton) ll.findViewById(R.id.btn1);
            btn.setBackgroundResource(R.drawable.circle);
            if (postion==i)
                btn.setBackgroundResource(R.drawable.circle2);
        }
    }

    @Override
    public void onClick(View view) {

        // The FAB is hidden while the quick menu is open; the close icon and the back key show it
        // again.
        if (view == fab_menu) {
            initiatePopupWindow();
            fab_menu.setVisibility(View.GONE);
        } else if (view == img_menu_close) {
            dialog.dismiss();
            fab_menu.setVisibility(View.VISIBLE);
        }else if (view == txt_full_statement) {
            // The account and currency come from the horizontal adapter's current position and are
            // passed to FragStatement as arguments.
            accountNumber =model_balanceArrayList.get(adapterhorizontallist.getCurrentPos()).getAccount();
            Currency =model_balanceArrayList.get(adapterhorizontallist.getCurrentPos()).getCurrency();
            Bundle args = new Bundle();
            args.putString(CV.KEY_ACCOUNT_NUMBER, accountNumber);
            args.putString(CV.KEY_CURRENCY, Currency);
            Fragment fragment = new FragStatement();
            fragment.setArguments(args);
            CallFragment(fragment);

        }else if (view == paybillIV) {
            CallFragment(new FragPayBills());

        }else if (view == forexIV) {
            CallFragment(new FragForexRates());

        }else if (view == fundTransferIV) {
            CallFragment(new FragFundsTransfer());

        }else if (view == selcomPayIV) {
            CallFragment(new FragSelcomPayProvider());

        }else if (view == AirtimeTopupIV) {
            CallFragment(new FragAirTime());

        }else if (view == bankNetworkIV) {
            CallFragment(new FragBankNetwork());

        }else if (view == withdrawIV) {
            CallFragment(new FragWithdrawAgent());

        } else if (view == img_menu_airtime) {
            // Each quick-menu branch dismisses the dialog before navigating, so it does not stay
            // over the new screen.
            dialog.dismiss();
            CallFragment(new FragAirTime());

        } else if (view == img_menu_pabills) {
            dialog.dismiss();
          CallFragment(new FragPayBills());

        } else if (view == img_menu_bank_wallet) {
            dialog.dismiss();
            // Only the bank-wallet entry passes a screen name, which marks it as the
            // transfer-money flow.
            Bundle args = new Bundle();
            args.putString(CV.KEY_SCREEN_NAME, CV.TRANSFER_MONEY_SCREEN_NAME);
            Fragment fragment = new FragBankWallet();
            fragment.setArguments(args);
            CallFragment(fragment);
        }  else if (view == img_menu_funds_transfer) {
            dialog.dismiss();
            CallFragment(new FragFundsTransfer());
        } else if (view == img_menu_selcom_pay) {
            dialog.dismiss();
            CallFragment(new FragSelcomPayProvider());
        } else if (view == img_menu_master_tanzania) {
            dialog.dismiss();
            CallFragment(new FragMPQRProvider());
        }


    }
    /**
     * Builds a new dialog on each FAB tap and stores it in the dialog field, which the menu
     * branches of onClick dismiss.
     */
    private void initiatePopupWindow() {

        dialog = new Dialog(getActivity());
        // The no-title feature must be requested before setContentView; Android rejects feature
        // requests once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_quick_menu);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // The sizes are read in pixels, which is the unit Window.setLayout expects.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels;

        Math.min(screenWidth/displaymetrics.density, screenHeight/displaymetrics.density);

        // the quick menu covers the whole screen
        dialog.getWindow().setLayout(screenWidth, screenHeight);

        dialog.getWindow().setBackgroundDrawableResource(R.color.black_alpha);

        // The menu icons are looked up in the dialog's content, not in rootView.
        img_menu_airtime = (ImageView) dialog.findViewById(R.id.img_menu_airtime);
        img_menu_pabills = (ImageView) dialog.findViewById(R.id.img_menu_pabills);
        img_menu_bank_wallet = (ImageView) dialog.findViewById(R.id.img_menu_bank_wallet);
        img_menu_funds_transfer = (ImageView) dialog.findViewById(R.id.img_menu_funds_transfer);
        img_menu_selcom_pay = (ImageView) dialog.findViewById(R.id.img_menu_selcom_pay);
        img_menu_master_tanzania = (ImageView) dialog.findViewById(R.id.img_menu_master_tanzania);
        img_menu_close = (ImageView) dialog.findViewById(R.id.img_menu_close);

        img_menu_airtime.setOnClickListener(this);
        img_menu_pabills.setOnClickListener(this);
        img_menu_bank_wallet.setOnClickListener(this);
        img_menu_funds_transfer.setOnClickListener(this);
        img_menu_selcom_pay.setOnClickListener(this);
        img_menu_master_tanzania.setOnClickListener(this);
        img_menu_close.setOnClickListener(this);

        // Back dismisses the dialog and restores the FAB. Returning true consumes every key, so
        // the dialog's own back handling never runs.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    fab_menu.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

        dialog.show();
    }
    /**
     * Alternates between the forward and backward rotation on each call, with isFabOpen recording
     * which one ran last.
     */
    public void animateFAB() {

        if (isFabOpen) {

            fab_menu.startAnimation(rotate_backward);
            isFabOpen = false;

        } else {
            fab_menu.startAnimation(rotate_forward);
            isFabOpen = true;
        }
    }
    /**
     * The request sends the stored login token and the stored phone number prefixed with
     * CV.MSISDN_CODE; isLoader is passed to VolleyIntialization. A failed call shows the error
     * text in a dialog.
     */
    private void Webcall_Balance(boolean isLoader) {
        try {
            WebService.balance(new VolleyIntialization(activity, isLoader, true),
                    CM.getSp(activity, CV.KEY_LOGIN_TOKEN, "").toString(),
                    CV.MSISDN_CODE+CM.getSp(activity, CV.KEY_PHNE_NUM, ""), new OnVolleyHandler() {
                        @Override
                        public void onVollySuccess(String result) {
                            // A response arriving while the activity is closing, or after this
                            // screen was left, is dropped, so no views are touched.
                            if (activity.isFinishing() || !isAdded())
                                return;
                            MtplLog.i("Webcall_Balance", result);
                            getResponseForBalance(result);
                        }

                        @Override
                        public void onVollyError(String error) {
                            MtplLog.i("WebCalls-error", error);
                            CM.ShowDialogNoInternet(activity, error, false);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void getResponseForBalance(String response) {
        // The code and error fields are read from the raw reply. The error text is also stored as
        // the card holder name on every balance.
        String Code = CM.getValueFromJson("code", response);
        String msgError = CM.getValueFromJson("error", response);
        List<Model_Account> accountList =new ArrayList<>();
        // "200" parses and renders, "403" shows the token-expiry alert for the dashboard screen,
        // and any other code shows the server's error text.
        if (Code.equalsIgnoreCase("200")) {
            try {
                // Parsed into a list of its own, so a reply that fails to parse leaves the shown
                // balances and the statement link as they were.
                ArrayList<Model_Balance> balances = new ArrayList<>();
                JSONObject jobject = new JSONObject(response);

                JSONArray jarayOData = jobject.optJSONArray("data");
                // A missing or empty data array skips saving and setAdapter.
                if (jarayOData != null && jarayOData.length() > 0) {

                    // getString throws on any missing key, so one incomplete entry aborts the
                    // whole parse and lands in the catch below.
                    for (int i = 0; i < jarayOData.length(); i++) {
                        JSONObject jbaljobject = jarayOData.optJSONObject(i);
                        Model_Balance model_baln = new Model_Balance();
                        model_baln.setCardHolderName(msgError);
                        model_baln.setAccount_name(jbaljobject.getString("accountName"));
                        model_baln.setAccount(jbaljobject.getString("account"));
                        model_baln.setCurrent_balance(jbaljobject.getString("currentBalance"));
                        model_baln.setAvailable_balance(jbaljobject.getString("availableBalance"));
                        model_baln.setReserved(jbaljobject.getString("reserved"));
                        model_baln.setCurrency(jbaljobject.getString("currency"));
                        JSONArray jarayOTranscation = jbaljobject.optJSONArray("transactions");

                        // Each account gets its own transaction list, and each transaction takes
                        // the account's currency. An account without a transactions array keeps
                        // its empty list.
                        transcationArrayList = new ArrayList<>();
                        for (int j = 0; jarayOTranscation != null && j < jarayOTranscation.length(); j++) {
                            JSONObject jTransaction = jarayOTranscation.getJSONObject(j);
                            Model_Transcation model_tx = new Model_Transcation();
                            model_tx.setDate(jTransaction.getString("date"));
                            model_tx.setBiller(jTransaction.getString("biller"));
                            model_tx.setAmount(jTransaction.getString("amount"));
                            model_tx.setCharge(jTransaction.getString("charge"));
                            model_tx.setType(jTransaction.getString("type"));
                            model_tx.setCurrency(jbaljobject.getString("currency"));

                            transcationArrayList.add(model_tx);
                            // Reassigns the same list object on each pass, so the balance ends up
                            // holding every transaction added for it.
                            model_baln.setModel_transcationArrayList(transcationArrayList);
                        }
                        Model_Account model_acc = new Model_Account();
                        model_acc.setAccountName(jbaljobject.getString("accountName"));
                        model_acc.setAccount(jbaljobject.getString("account"));
                        accountNumber = model_acc.getAccount();
                        model_acc.setAccountBalance(jbaljobject.getString("currentBalance"));
                        model_acc.setCurrency(jbaljobject.getString("currency"));
                        model_acc.setIsChecked(false);

                        accountList.add(model_acc);

                        // When the first-time flag is still 0, the defaults are stored and the
                        // flag becomes 1 in the same pass, so only the first entry ever sets them.
                        // Example: a fresh flag with 3 accounts takes the name, currency and
                        // account all from entry 0.
                        if (CM.getSp(activity,CV.KEY_IS_FIRST_TIME_ADD_VALUE,0).equals(0)){
                            CM.setSp(activity, CV.KEY_DEFAULT_ACCOUNT, jarayOData.optJSONObject(0).getString("accountName"));
                            CM.setSp(activity,CV.KEY_IS_FIRST_TIME_ADD_VALUE,1);
                            CM.setSp(activity,CV.KEY_CURRENCY,jbaljobject.getString("currency"));
                            CM.setSp(activity,CV.KEY_Alias_ACCOUNT,jbaljobject.getString("account"));
                        }
                        balances.add(model_baln);
                    }
                    // The field is replaced only after every entry has parsed.
                    model_balanceArrayList = balances;

                    // Both lists are saved so that onResume can restore the dashboard without a
                    // network call.
                    CM.savePreferencesAccountList(activity, accountList);
                    CM.savePreferencesBalanceList(activity, model_balanceArrayList);
                    Log.d("TAG_BL_RQ", model_balanceArrayList.get(0).getCurrent_balance());
                    txt_full_statement.setVisibility(View.VISIBLE);
                    setAdapter();
                }
            } catch (Exception e) {
                CM.ShowDialogNoInternet(activity, getResources().getString(R.string.msg_networkerror), false);
            }
        } else if (Code.equalsIgnoreCase("403")) {
            CM.showAlertToken(activity,getResources().getString(R.string.alert_expire_token),CV.SCREEN_DASHBOARD);
        } else {
            CM.ShowDialogNoInternet(activity, msgError, false);
        }
    }
    /**
     * Replaces the container_body view in the fragment manager that holds this dashboard and adds
     * the change to the back stack, so back returns here. A null fragment is ignored.
     */
    private void CallFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
    /**
     * Returns the transactions parsed from response, or null if parsing throws an IO or XML pull
     * parser error.
     */
    public static ArrayList<Model_Transcation> parseTranscationResponse(String response) {
        try {
            // The method is static and reads no fragment state, so callers can use it without a
            // dashboard instance.
            Model_Balance balance = CM.JsonParse(new Model_Balance(), response);
            return balance.model_transcationArrayList;
        } catch (
                IOException e) {
            e.printStackTrace();
        } catch (
                XmlPullParserException e) {
            e.printStackTrace();
        }

        return null;
    }

}
