/*
 * Checks a re-entered PIN against the one kept in preferences. Each change to txt_pin_value is
 * mirrored into temp_pin_value and onto six indicator images, where the first N are shown active
 * for an entry of N characters. When the keyboard's Next action is pressed with four or more
 * characters, the entry is compared with the stored PIN, and a match opens the dashboard. The
 * delete and clear buttons edit the field, which fires the text watcher again, and they also
 * repaint the indicators themselves.
 */
package com.norsavio.tz.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.tz.R;
import com.norsavio.tz.mtplview.MtplEditText;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;

public class ViewAuthorization extends AppCompatActivity implements View.OnClickListener{

    Activity activity;
    MtplEditText txt_pin_value;
    /**
     * temp_pin_value always holds the current field text, set by the watcher. pin_value and
     * new_pin_value are both loaded with the stored PIN when a check runs.
     */
    String pin_value = "", temp_pin_value = "", new_pin_value = "";
    /**
     * img_pin1 to img_pin6 show how many characters have been entered, and img_delete removes the
     * last one.
     */
    ImageView img_pin1, img_pin2, img_pin3, img_pin4, img_pin5, img_pin6, img_delete;
    TextView txtclear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_authorize);
        activity = this;

        // init must come first, because Textwatcher_Call attaches its listener to the
        // txt_pin_value that init looks up.
        init();
        Textwatcher_Call();
    }

    private void init() {
        txt_pin_value = (MtplEditText) findViewById(R.id.txt_pin_value);
        img_pin1 = (ImageView) findViewById(R.id.img_pin_1);
        img_pin2 = (ImageView) findViewById(R.id.img_pin_2);
        img_pin3 = (ImageView) findViewById(R.id.img_pin_3);
        img_pin4 = (ImageView) findViewById(R.id.img_pin_4);
        img_pin5 = (ImageView) findViewById(R.id.img_pin_5);
        img_pin6 = (ImageView) findViewById(R.id.img_pin_6);
        txtclear = (TextView) findViewById(R.id.txtclear);
        img_delete = (ImageView) findViewById(R.id.img_delete);
        // Both buttons are handled by this activity's onClick, which tells them apart by view id.
        txtclear.setOnClickListener(this);
        img_delete.setOnClickListener(this);


        txt_pin_value.setKeyImeChangeListener(new MtplEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                // Only the Back key reported through the edit text's IME listener is acted on. Any
                // other key code does nothing here.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    CM.ShowKeyboard(activity);
                }
            }
        });

        txt_pin_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Next action triggers a check. Done, Go or any other action id is
                // ignored.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    // More than three characters means at least four. For example, "123" shows the
                    // msg_emptypin toast, while "1234" goes on to the comparison.
                    if (temp_pin_value.length() > 3) {
                        SetPinImage();
                    } else {
                        CM.displayToast(activity, getResources().getString(R.string.msg_emptypin));
                    }
                }
                // Returning false reports the action as not consumed, so the default editor
                // handling still runs after the check.
                return false;
            }
        });
    }

    /**
     * Despite the name, this compares the entry and does not touch the indicator images.
     */
    private void SetPinImage() {
        // The PIN of the last login (ViewLoginForm2, ViewEnterPin).
        pin_value = CM.getSp(activity, CV.KEY_PIN_NUM, "").toString();
        // When nothing is stored, the empty default comes back, and it can never equal an entry of
        // four or more characters.
        new_pin_value = pin_value;
        // The comparison ignores case. For entries made only of digits, this works the same as an
        // exact match.
        if (pin_value.equalsIgnoreCase(temp_pin_value)) {
            // On a match, the dashboard class is passed to CM.startActivity. On a mismatch, a
            // toast is shown and the field keeps its text, so the user can edit it and try again.
            CM.startActivity(activity, ViewDashboardActivityNew.class);
        } else {
            CM.displayToast(activity, getResources().getString(R.string.msg_valid_pin));
        }
    }

    private void Textwatcher_Call() {
        txt_pin_value.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // This is updated before any repaint, so the Next handler always compares the
                // field's current text, including after delete or clear.
                temp_pin_value = s.toString();

                if (s.toString().length() > 0) {

                    // An entry of length N from 1 to 6 marks images 1 to N active and the rest
                    // inactive. For example, "12" activates images 1 and 2 and clears 3 to 6. A
                    // length above six matches no branch, so the indicators stay as length six
                    // left them, all active.
                    if (s.toString().length() == 1) {

                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));

                    } else if (s.toString().length() == 2) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));


                    } else if (s.toString().length() == 3) {

                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));

                    } else if (s.toString().length() == 4) {

                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));

                    } else if (s.toString().length() == 5) {

                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));

                    } else if (s.toString().length() == 6) {

                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                    }
                } else {
                    // An empty field, reached by deleting the last character or by clear, resets
                    // all six indicators to inactive.
                    img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                }
            }

            // Only onTextChanged does any work. This callback and afterTextChanged are required by
            // TextWatcher and are left empty.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_delete:
                // pos is the length before the deletion below, so each branch paints the state for
                // pos minus one characters.
                int pos = txt_pin_value.getText().toString().length();

                if (pos > 0) {

                    // Removing the last character fires onTextChanged, which already updates
                    // temp_pin_value and repaints for the new length. The branches below repaint
                    // the same result again.
                    txt_pin_value.getText().delete((pos - 1), pos);

                    // Traced for pos 3: one character is removed, leaving two, so images 1 and 2
                    // are active and 3 to 6 inactive, which is the same as the watcher's result
                    // for length two. A pos above six matches no branch and leaves the watcher's
                    // painting in place.
                    if (pos == 1) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));

                    } else if (pos == 2) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));


                    } else if (pos == 3) {

                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));

                    } else if (pos == 4) {

                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));

                    } else if (pos == 5) {

                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));

                    } else if (pos == 6) {

                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    }


                } else {
                    // With an already empty field nothing is deleted and no watcher event fires,
                    // so the indicators are reset to inactive directly.
                    img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                }
                break;

            case R.id.txtclear:
                // Clearing the text fires the watcher with an empty string, which also sets
                // temp_pin_value to empty. The six explicit resets below paint the same
                // all-inactive state.
                txt_pin_value.setText("");
                img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                break;

        }
    }
}
