/*
 * Displays a withdrawal token and a numbered list of instructions, both taken from the fragment's
 * arguments. onCreateView looks up the views, reads CV.KEY_TOKEN and CV.KEY_INSTRUCTIONS, then
 * calls setDataFromBundle. That method writes the token and adds one text view per instruction to
 * llTokenDesc.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CV;

public class FragWithdrawToken extends Fragment{


    View rootView;
    Activity activity;

    ActionBar actionbar;
    FragmentListner mListener;
    MtplTextView txt_token;
    LinearLayout llTokenDesc;
    /**
     * Empty by default. A missing argument key makes getString return null, and then
     * setDataFromBundle shows neither the token nor the instructions.
     */
    String token = "", instructions = "";
    Bundle b;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_withdraw_token, container, false);
        activity = getActivity();

        init();
        b = getArguments();

        if(b != null) {
            token = b.getString(CV.KEY_TOKEN);
            instructions = b.getString(CV.KEY_INSTRUCTIONS);
        }
        setDataFromBundle();
        return rootView;
    }

    private void init() {
        txt_token = (MtplTextView) rootView.findViewById(R.id.txt_token);
        llTokenDesc = (LinearLayout) rootView.findViewById(R.id.llTokenDesc);
    }

    private void setDataFromBundle() {
        if(token != null && instructions != null)
        {
            txt_token.setText(token);
            // split takes a regex, so the pipe is escaped to split on a literal '|'. Example:
            // "Visit an agent|Give the token" gives two entries, shown as "1. Visit an agent" and
            // "2. Give the token", each followed by a newline.
            String[] txtInstructions = instructions.split("\\|");
            if(txtInstructions.length > 0) {
                for(int i = 0; i < txtInstructions.length; i++) {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    MtplTextView textView = new MtplTextView(activity);
                    // These views are built in code rather than inflated, so each one is given the
                    // colour, text size and font asset here, line by line.
                    textView.setTextColor(activity.getResources().getColor(R.color.withdraw_bottom_txt));
                    textView.setTextSize(activity.getResources().getDimension(R.dimen.font_6dp));
                    Typeface tf = Typeface.createFromAsset(activity.getAssets(), getResources().getString(R.string.fontface_avenir));
                    textView.setTypeface(tf);
                    textView.setLayoutParams(layoutParams);
                    textView.setText((i+1)+ ". " + txtInstructions[i]+"\n");
                    // Views are appended, never cleared, so each run adds its lines after those
                    // already in llTokenDesc.
                    llTokenDesc.addView(textView);
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
