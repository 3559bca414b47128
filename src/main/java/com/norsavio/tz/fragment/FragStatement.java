package com.norsavio.tz.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.adapter.AdptAccountList;
import com.norsavio.tz.adapter.AdptStatementList;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.model.Model_Balance;
import com.norsavio.tz.model.Model_Transcation;
import com.norsavio.tz.mtplview.MtplLog;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.util.SimpleDividerItemDecoration;
import com.norsavio.tz.volly.OnVolleyHandler;
import com.norsavio.tz.volly.VolleyIntialization;
import com.norsavio.tz.volly.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mini-statement screen showing recent transactions for one account. A drop-down of the user's
 * accounts lets the user switch between them.
 */
public class FragStatement extends Fragment implements View.OnClickListener {
    RecyclerView recycle_list;
    LinearLayout ln_acc;
    LinearLayout lnr_blurr;
    RelativeLayout rel_full_statement;
    private View lnr_theMenu;
    Bundle args;
    RecyclerView recycle_account;
    Activity activity;
    View rootView;
    FragmentListner mListener;
    ActionBar actionbar;
    AdptAccountList accountListAdapter;
    RadioGroup radiogrup;
    RadioButton radioButton;
    private boolean menuOpen = false;
    ArrayList<Model_Transcation> model_transcationArrayList;
    ArrayList<Model_Balance> modelBalanceList;
    AdptStatementList adapterlist;
    /**
     * accountNumber stays empty when no arguments are passed, and the first request is then sent
     * with an empty account.
     */
    String selectedAccType = "account", accountNumber = "";

    MtplTextView txt_acc_sel, txt_acc_sel2, txt_no_statement_available;
    String currency;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_statement, container, false);
        activity = getActivity();
        // Account and currency come from the arguments under CV.KEY_ACCOUNT_NUMBER and
        // CV.KEY_CURRENCY. A missing key leaves the field null.
        args = this.getArguments();
        if (args != null) {
            accountNumber = args.getString(CV.KEY_ACCOUNT_NUMBER);
            currency = args.getString(CV.KEY_CURRENCY);
        }
        // init() builds the account adapter from modelBalanceList, so the list has to exist before
        // init() runs. The new ArrayList gives the adapter a list of its own.
        modelBalanceList = new ArrayList<>(CM.getPreferencesBalanceList(activity));
        init();
        Clickevnet();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the back stack, with accountNumber: the
        // arguments' account, or the one last picked from the menu while this view stands.
        Webcall_MiniStatement(accountNumber, true);

    }

    private void Clickevnet() {
        ln_acc.setOnClickListener(this);
        rel_full_statement.setOnClickListener(this);
    }

    private void init() {
        recycle_list = rootView.findViewById(R.id.recycle_statment);
        rel_full_statement = rootView.findViewById(R.id.rel_full_statement);
        recycle_account = rootView.findViewById(R.id.recycle_account);
        ln_acc = rootView.findViewById(R.id.ln_acc);
        lnr_blurr = rootView.findViewById(R.id.lnr_blurr);
        radiogrup = rootView.findViewById(R.id.radiogrup);

        txt_acc_sel = rootView.findViewById(R.id.txt_acc_sel);
        txt_acc_sel2 = rootView.findViewById(R.id.txt_acc_sel_2);

        txt_no_statement_available = rootView.findViewById(R.id.txt_no_statement_available);
        lnr_theMenu = rootView.findViewById(R.id.lnr_menu);
        setAdapterforAccount();


    }

    private void setAdapterforAccount() {
        recycle_account.setLayoutManager(
                new LinearLayoutManager(activity));

        recycle_account.addItemDecoration(new SimpleDividerItemDecoration(getResources()));
        accountListAdapter = new AdptAccountList(activity, modelBalanceList, new AdptAccountList.OnItemClickListener() {
            @Override
            public void onItemClick(Model_Balance item, int position) {
                // Picking an account closes the menu, fetches that account's statement and shows
                // its number in both labels. accountNumber keeps it for the next resume.
                hideMenu();
                currency = item.getCurrency();
                accountNumber = item.getAccount();
                Webcall_MiniStatement(accountNumber, true);
                txt_acc_sel.setText(item.getAccount());
                txt_acc_sel2.setText(item.getAccount());
            }
        });

        recycle_account.setAdapter(accountListAdapter);


    }


    @Override
    public void onClick(View view) {
        // Only the account selector toggles the menu, and menuOpen records which state is showing.
        if (view == ln_acc) {
            if (!menuOpen) {
                revealMenu();
            } else {
                hideMenu();
            }
        }
    }

    /**
     * A new adapter is built over the latest list each time a statement arrives.
     */
    private void setAdapter() {
        recycle_list.setNestedScrollingEnabled(false);
        recycle_list.setLayoutManager(new LinearLayoutManager(activity));
        if (recycle_list.getItemDecorationCount() == 0) {
            recycle_list.addItemDecoration(new SimpleDividerItemDecoration(getResources()));
        }
        if (model_transcationArrayList != null) {
            adapterlist = new AdptStatementList(activity, model_transcationArrayList);

            recycle_list.setAdapter(adapterlist);
        }
    }

    private void Webcall_MiniStatement(String account, boolean isProgress) {
        try {
            VolleyIntialization volleyIntializationObj = new VolleyIntialization(activity, isProgress, true);
            String loginToken = CM.getSp(activity, CV.KEY_LOGIN_TOKEN, "").toString();
            String phone = CV.MSISDN_CODE + CM.getSp(activity, CV.KEY_PHNE_NUM, "");
            WebService.miniStatement(volleyIntializationObj, loginToken, phone, account, new OnVolleyHandler() {
                @Override
                public void onVollySuccess(String result) {
                    // A reply arriving while the activity is finishing, or after this screen was
                    // left, is dropped.
                    if (activity.isFinishing() || !isAdded())
                        return;
                    MtplLog.i("Webcall_MiniStatement", result);
                    getResponseForMiniStatement(result);
                }

                @Override
                public void onVollyError(String result) {
                    MtplLog.i("WebCalls-error", result);
                    CM.ShowDialogNoInternet(activity, result, false);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getResponseForMiniStatement(String result) {
        String code = CM.getValueFromJson("code", result);
        String message = CM.getValueFromJson("error", result);
        // "200" rebuilds the list. "403" opens the token-expiry alert for this screen, and any
        // other code shows the server's "error" text.
        if (code.equalsIgnoreCase("200")) {
            try {
                Model_Transcation modelTranscation;
                // The list is replaced rather than appended, so switching accounts shows only the
                // new account's rows.
                model_transcationArrayList = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                // A missing data array leaves the previous rows and visibility as they were. An
                // empty array hides the list and shows the no-statement text.
                if (jsonArray != null) {
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.optJSONObject(i);
                            modelTranscation = new Model_Transcation();
                            // getString throws when any of the five fields is missing, as does a
                            // non-object entry. Either one abandons the whole response in the
                            // catch below, which hides the earlier rows and shows the
                            // network-error message.
                            modelTranscation.setDate(json.getString("date"));
                            modelTranscation.setBiller(json.getString("biller"));
                            modelTranscation.setAmount(json.getString("amount"));
                            modelTranscation.setCharge(json.getString("charge"));
                            modelTranscation.setType(json.getString("type"));
                            modelTranscation.setCurrency(currency);
                            model_transcationArrayList.add(modelTranscation);
                        }
                        txt_no_statement_available.setVisibility(View.GONE);
                        recycle_list.setVisibility(View.VISIBLE);
                        setAdapter();
                    } else {
                        recycle_list.setVisibility(View.GONE);
                        txt_no_statement_available.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                recycle_list.setVisibility(View.GONE);
                CM.ShowDialogNoInternet(activity, getResources().getString(R.string.msg_networkerror), false);
            }
        } else if (code.equalsIgnoreCase("403")) {
            CM.showAlertToken(activity, getResources().getString(R.string.alert_expire_token), CV.SCREEN_STATEMENT);
        } else {
            String msg = CM.getValueFromJson("error", result);
            CM.ShowDialogNoInternet(activity, msg, false);
        }
    }

    /**
     * Shows dialog_acc without a title, offset x and y from the top-left corner of the screen. A
     * tap outside the dialog closes it.
     */
    public void showDialog(Context activity, int x, int y) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_acc);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = x;   //x position
        wmlp.y = y;   //y position

        dialog.show();
    }

    /**
     * The blur layer is always shown and hidden together with the menu.
     */
    public void revealMenu() {
        menuOpen = true;
        lnr_theMenu.setVisibility(View.VISIBLE);
        lnr_blurr.setVisibility(View.VISIBLE);
    }

    public void hideMenu() {
        menuOpen = false;


        lnr_theMenu.setVisibility(View.GONE);
        lnr_blurr.setVisibility(View.GONE);
    }

    /**
     * Replaces whatever is in container_body and adds the step to the back stack, so Back returns
     * to this screen.
     */
    private void CallFragmnet(Fragment fragment) {
        if (fragment != null) {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
