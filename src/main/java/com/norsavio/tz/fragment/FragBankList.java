/*
 * Shows the banks fetched from the server and, when one is tapped, opens the account-number screen
 * with that bank's code and name. The screen, account and currency values received from the
 * previous screen are passed along with it. The request runs in onResume, so the list is fetched
 * again each time the screen becomes visible. The response is parsed into Model_Bank items,
 * sorted, and bound through setAdapter, and the adapter reports taps back through OnClickListener.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.adapter.AdptBankList;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.interfaces.OnViewClickListener;
import com.norsavio.tz.model.Model_Bank;
import com.norsavio.tz.mtplview.MtplLog;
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

public class FragBankList extends Fragment implements OnViewClickListener {
    Activity activity;
    View rootView;
    ActionBar actionbar;
    Bundle b;
    /**
     * Set from the arguments and only passed on to the next screen; Bundle.getString yields null
     * for a missing key.
     */
    String SCREEN_NAME = "", FUNDS_TRANSFER_SCREEN_OPTION = "", accountName = "", account, currency;
    RecyclerView recycle_banks_list;
    AdptBankList adptBankList;
    ArrayList<Model_Bank> model_bankArrayList;
    FragmentListner mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_bank_list , container , false);
        activity = getActivity();
        b = getArguments();
        if (b != null) {
            SCREEN_NAME = b.getString(CV.KEY_SCREEN_NAME);
            FUNDS_TRANSFER_SCREEN_OPTION = b.getString(CV.KEY_FUNDS_TRANSFER_SCREEN_OPTION);
            accountName = b.getString(CV.KEY_SELECTED_ACCOUNT);
            account = b.getString(CV.KEY_Alias_ACCOUNT);
            currency = b.getString(CV.KEY_CURRENCY);
        }
        init();
        return rootView;
    }

    private void init() {
        // Only the view is bound here; its adapter is attached later, once the bank response has
        // been parsed.
        recycle_banks_list = rootView.findViewById(R.id.recycle_banks_list);
    }

    private void setAdapter() {
        recycle_banks_list.setNestedScrollingEnabled(false);
        recycle_banks_list.setLayoutManager(new LinearLayoutManager(activity));
        // setAdapter runs after every successful fetch, and each resume fetches again, so the
        // divider is added only once to keep dividers from stacking.
        if (recycle_banks_list.getItemDecorationCount() == 0) {
            recycle_banks_list.addItemDecoration(new SimpleDividerItemDecoration(getResources()));
        }
        // A new adapter is built on each call from the current list.
        if (model_bankArrayList != null) {
            adptBankList = new AdptBankList(activity , model_bankArrayList , this);
            recycle_banks_list.setAdapter(adptBankList);
        }
    }

    private void Webcall_BankList(boolean isProgress) {
        try {
            VolleyIntialization vi = new VolleyIntialization(activity, isProgress, true);
            String token = CM.getSp(activity, CV.KEY_LOGIN_TOKEN, "").toString();
            WebService.banks(vi, token, new OnVolleyHandler() {
                @Override
                public void onVollySuccess(String result) {
                    // Results are dropped once the fragment is detached, since the handler below
                    // reads string resources through getResources.
                    if (activity.isFinishing() || !isAdded()) return;
                    MtplLog.i("Webcall_BankList", result);
                    getResponseForBanks(result);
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

    private void getResponseForBanks(String result) {
        // A fresh list is made for every response, so earlier results are never merged with new
        // ones.
        model_bankArrayList = new ArrayList<>();
        String code = CM.getValueFromJson("code", result);
        String msg = CM.getValueFromJson("error", result);
        // This request treats "200" as success, while the lookup response in FragAmount uses
        // "000".
        if (code.equalsIgnoreCase("200")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jArr_data = jsonObject.optJSONArray("data");
                if (jArr_data != null) {
                    // An empty or missing data array leaves the adapter unchanged, so any list
                    // shown earlier stays on screen.
                    if ((jArr_data != null) && (jArr_data.length() > 0)) {
                        for (int i = 0; i < jArr_data.length(); i++) {
                            JSONObject jsonObject_data = jArr_data.optJSONObject(i);
                            Model_Bank model_bank = new Model_Bank();
                            // getString throws when "name" or "code" is absent; the catch below
                            // then swallows it, and the partly filled list is never bound.
                            model_bank.setBankName(jsonObject_data.getString("name"));
                            model_bank.setBankCode(jsonObject_data.getString("code"));
                            model_bankArrayList.add(model_bank);
                        }
                        // Sorting happens before binding, so the adapter shows the banks in the
                        // sorted order.
                        CM.sortedBankNames(model_bankArrayList);
                        setAdapter();
                    }
                }
            } catch (Exception e) {
            }
        } else if (code.equalsIgnoreCase("403")) {
            CM.showAlertToken(activity , getResources().getString(R.string.alert_expire_token), CV.SCREEN_BANK_LIST);
        } else {
            CM.ShowDialogNoInternet(activity, msg, false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is kept only when the host activity implements FragmentListner; otherwise
        // onResume skips the drawer call.
        if (activity instanceof FragmentListner) {
            mListener = (FragmentListner) activity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListener != null) {
            // Hides the drawer toggle while this screen is shown.
            mListener.showDrawerToggle(false);
        }
        // The request runs on every resume, with the progress indicator enabled.
        Webcall_BankList(true);
    }

    public void CallFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Uses the same slide-in on enter and slide-out on pop as the other screens'
            // transactions.
            fragmentTransaction.setCustomAnimations(R.anim.push_in_from_left , 0 , 0 , R.anim.push_out_to_left);
            fragmentTransaction.replace(R.id.container_body , fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void OnClickListener(Object obj) {
        // The adapter hands back the tapped Model_Bank; a null item opens nothing.
        final Model_Bank model_bank = (Model_Bank) obj;
        if (model_bank != null) {
            Bundle bundle = new Bundle();
            bundle.putString(CV.KEY_SCREEN_NAME , SCREEN_NAME);
            bundle.putString(CV.KEY_FUNDS_TRANSFER_SCREEN_OPTION , FUNDS_TRANSFER_SCREEN_OPTION);
            bundle.putString(CV.KEY_SELECTED_ACCOUNT , accountName);
            bundle.putString(CV.KEY_Alias_ACCOUNT , account);
            bundle.putString(CV.KEY_CURRENCY , currency);
            bundle.putString(CV.KEY_BANK_CODE , model_bank.getBankCode());
            bundle.putString(CV.KEY_BANK_NAME , model_bank.getBankName());
            Fragment fragment = new FragAccNumber();
            fragment.setArguments(bundle);
            CallFragment(fragment);
        }
    }
}
