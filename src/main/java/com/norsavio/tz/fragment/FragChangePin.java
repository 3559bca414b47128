/*
 * A PIN-change screen that collects three PINs in turn (current, new, confirmation) through one
 * edit text, with six indicator images lit to match how many characters are typed. The text
 * watcher mirrors the field into temp_pin_value; the keyboard's next action hands that value to
 * SetPinImage, which stores it for the current stage held in check_first_next and clears the field
 * for the next one. Once the confirmation equals the new PIN, a dialog asks the user to continue,
 * then webcall_PinChange sends all three values with the stored login token, phone number, device
 * token, location and version. getResponseForPinChange maps the returned code to a success dialog,
 * an incorrect-PIN dialog that resets every stage field, a token-expiry alert, or a generic error
 * dialog.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.locationupdate.UpdateLocation;
import com.norsavio.tz.mtplview.MtplEditText;
import com.norsavio.tz.mtplview.MtplLog;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.volly.OnVolleyHandler;
import com.norsavio.tz.volly.VolleyIntialization;
import com.norsavio.tz.volly.WebService;

import org.json.JSONException;

/**
 * Implements OnClickListener so the clear text and the delete image share one onClick that
 * switches on the view id.
 */
public class FragChangePin extends Fragment implements View.OnClickListener {
	/**
	 * Inflated layout; init looks up every child view through it, so it must be set before init
	 * runs.
	 */
	View rootView;
	
	MtplEditText edt_change_pin_value;
	Activity activity;
	/**
	 * Indicator images in left-to-right order: for a field of length n, the first n (up to six)
	 * get ic_active_pin and the rest ic_inactive_pin.
	 */
	ImageView img_pin1,img_pin2,img_pin3,img_pin4,img_pin5,img_pin6;
	/**
	 * Values saved by SetPinImage at the end of stages one and two; they survive field clears
	 * until ShowAlertIncorrectPin resets them.
	 */
	String old_pin_value= "";
	String new_pin_value = "";
	/**
	 * Always holds the current field text, written by the text watcher on every change, including
	 * the empty text set when a stage ends.
	 */
	String temp_pin_value = "";
	String confirm_pin_value = "";
	// 1 = entering old PIN, 2 = entering new PIN, 3 = confirming new PIN
	int check_first_next = 1;
	TextView txtClearPin;
	MtplTextView txtOldPin;
	ImageView imgDeletePin;
	InputMethodManager imm;
	FragmentListner mListener;
	
	
	/**
	 * Public no-argument constructor, which the framework needs to recreate the fragment.
	 */
	public FragChangePin() {
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// activity is read right after inflation because init uses it for the input method service
		// and its listeners use it for toasts; the watcher is attached only after init has found
		// the edit text.
		rootView = inflater.inflate(R.layout.frag_change_pin, container, false);
		activity = getActivity();
		init();
		Textwatcher_Call();
		return rootView;
	}
	private void init() {
		edt_change_pin_value = (MtplEditText) rootView.findViewById(R.id.edt_change_pin_value);
		img_pin1 = (ImageView) rootView.findViewById(R.id.img_change_pin_1);
		img_pin2 = (ImageView) rootView.findViewById(R.id.img_change_pin_2);
		img_pin3 = (ImageView) rootView.findViewById(R.id.img_change_pin_3);
		img_pin4 = (ImageView) rootView.findViewById(R.id.img_change_pin_4);
		img_pin5 = (ImageView) rootView.findViewById(R.id.img_change_pin_5);
		img_pin6 = (ImageView) rootView.findViewById(R.id.img_change_pin_6);
		txtClearPin = (TextView) rootView.findViewById(R.id.txtClearPin);
		txtOldPin = (MtplTextView) rootView.findViewById(R.id.txtOldPin);
		imgDeletePin = (ImageView) rootView.findViewById(R.id.imgDeletePin);
		// toggleSoftInput flips the keyboard's visibility, so on first display the keyboard comes
		// up for the PIN field that is focused next.
		imm = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.HIDE_IMPLICIT_ONLY);
		edt_change_pin_value.requestFocus();

		// When the edit text reports the back key, CM.ShowKeyboard is called with the activity, so
		// the PIN entry keeps its keyboard.
		edt_change_pin_value.setKeyImeChangeListener(new MtplEditText.KeyImeChange() {

			@Override
			public void onKeyIme(int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					CM.ShowKeyboard(activity);
				}
			}
		});
		
		edt_change_pin_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            // Only the next action moves between stages; other actions fall through and return
	            // false, leaving the default editor handling in place.
	            if(actionId == EditorInfo.IME_ACTION_NEXT){
	            	// A stage needs more than three characters: "123" (length 3) shows the
	            	// msg_emptypin toast and stays in the stage, while "1234" (length 4) advances.
	            	if (temp_pin_value.length()>3) {
	            		SetPinImage();
					}else {
						CM.displayToast(activity, getResources().getString(R.string.msg_emptypin));
					}
	            }
	            return false;
	        }
	    });
		
		txtClearPin.setOnClickListener(this);
		imgDeletePin.setOnClickListener(this);
	}
	private void Textwatcher_Call() {
		edt_change_pin_value.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Stored before any drawing, so SetPinImage always sees the latest text even when
				// the length matches no branch below.
				temp_pin_value = s.toString();
				// Lengths 1 to 6 light that many indicators; a length above 6 matches no branch
				// and leaves the six images as they were at length 6.
				if (s.toString().length()>0) {
					if (s.toString().length() == 1) {
						img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
						img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
						img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
						img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
						img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
						img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					}else if (s.toString().length() == 2) {
						img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
						img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
						img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
						img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
						img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
						img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					}else if (s.toString().length() == 3) {
						img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
						img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
						img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
						img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
						img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
						img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					}else if (s.toString().length() == 4) {
						img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
						img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
						img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
						img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
						img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
						img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					}else if (s.toString().length() == 5) {
						img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
						img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
						img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
						img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
						img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
						img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					}else if (s.toString().length() == 6) {
						img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
						img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
						img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
						img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
						img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
						img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
					}
				}else {
					img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	/**
	 * Stage machine driven by check_first_next: 1 stores the old PIN and moves to 2, 2 stores the
	 * new PIN and moves to 3, and 3 compares without changing the stage.
	 */
	private void SetPinImage() {
		if (check_first_next == 1) {
			old_pin_value = temp_pin_value;
			temp_pin_value = "";
			// setText("") runs the text watcher, which sets temp_pin_value to "" again and turns
			// all indicators off; the explicit resets here repeat that.
			edt_change_pin_value.setText("");
			check_first_next = 2;
			// The heading text tells the user which PIN the field now expects.
			txtOldPin.setText(getResources().getString(R.string.head_str_new_pin));
			img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
			img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
			img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
			img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
			img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
			img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
		}else if (check_first_next == 2) {
			new_pin_value = temp_pin_value;
			temp_pin_value = "";
			edt_change_pin_value.setText("");
			check_first_next = 3;
			txtOldPin.setText(getResources().getString(R.string.head_str_confirm_pin));
			img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
			img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
			img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
			img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
			img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
			img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
		}else {
			// The stage counter stays at 3 and the field is not cleared, so pressing next again
			// repeats this comparison with the same text.
			confirm_pin_value = temp_pin_value;
			
			// With new "1234" and confirm "1243" the toast is shown and the user stays in stage 3;
			// with matching values the confirmation dialog opens and the network call waits for
			// its Continue button.
			if (new_pin_value.equalsIgnoreCase(confirm_pin_value)) {			
				showPINChangeAlert(old_pin_value, new_pin_value, confirm_pin_value);
			}else {
				CM.displayToast(activity, getResources().getString(R.string.msg_valid_newpin_confirmpic_doesnt_match));
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clears only the current stage's text and indicators; check_first_next and any PINs saved
		// by earlier stages are kept.
		case R.id.txtClearPin:
			edt_change_pin_value.setText("");
			img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
			img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
			img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
			img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
			img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
			img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
			break;
		case R.id.imgDeletePin:
			// length is read before the deletion, so each branch below draws length minus one
			// active indicators: length 4 leaves three characters and lights the first three.
			int length= edt_change_pin_value.getText().toString().length();
			if (length > 0) {
				// Deleting through the Editable also runs the text watcher, which draws the same
				// pattern from the new length.
				edt_change_pin_value.getText().delete(length-1, length);
				// length 1 means the field becomes empty, so all six go inactive; a length above 6
				// matches no branch and the watcher alone decides the images.
				if (length == 1) {
					img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
				}else if (length == 2) {
					img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
					img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
				}else if (length == 3) {
					img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
					img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
					img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
				}else if (length == 4) {
					img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
					img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
					img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
					img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
				}else if (length == 5) {
					img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
					img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
					img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
					img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
					img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
					img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
				}else if (length == 6) {
					img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
					img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
					img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
					img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
					img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
					img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
				}
			}else {
				img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
				img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
				img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
				img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
				img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
				img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
			}			
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the PIN-change request from the three PINs plus values read from shared preferences,
	 * each defaulting to "" when absent.
	 */
	public void webcall_PinChange(String old_pin_value2, String new_pin_value2,
			String confirm_pin_value2){
		try {
			String versionnum;
			// The request handle is built with the activity and two true flags, whose meaning lies
			// in VolleyIntialization.
			VolleyIntialization volleyIntialization = new VolleyIntialization(activity, true, true);
			String LoginToken = CM.getSp(activity, CV.KEY_LOGIN_TOKEN, "").toString();
			// The phone number sent is CV.MSISDN_CODE followed by the stored phone value.
			String PhoneNumber = CV.MSISDN_CODE + CM.getSp(activity, CV.KEY_PHNE_NUM, "");
			versionnum = (String) CM.getSp(activity, CV.VERSION_NUM, "");
			// Location is taken from the static fields of UpdateLocation at call time and sent as
			// decimal strings.
			WebService.pinChange(volleyIntialization, LoginToken, PhoneNumber,
					old_pin_value2, new_pin_value2, confirm_pin_value2,
					CM.getSp(activity, CV.KEY_DEVICE_TOKEN, "").toString(), String.valueOf(UpdateLocation.cur_latitude), String.valueOf(UpdateLocation.cur_longitude), versionnum, new OnVolleyHandler() {
						@Override
						public void onVollySuccess(String result) {
							// A response that arrives while the activity is finishing, or after
							// this screen was left, is dropped, so no dialog is shown on a closing
							// screen and no resources are read from a detached fragment.
							if (activity.isFinishing() || !isAdded()) {
								return;
							}
							MtplLog.i("webcall_PinChange", result);
							getResponseForPinChange(result);
						}
						@Override
						public void onVollyError(String errorCode) {
							MtplLog.i("WebCalls-error", errorCode);
							CM.ShowDialogNoInternet(activity, errorCode, false);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void getResponseForPinChange(String response) {
		String mcode, mMsg;
		// Both fields come from the same response: "code" chooses the branch and "error" supplies
		// the dialog text, even for the success message.
		mcode = CM.getValueFromJson("code", response);
		mMsg = CM.getValueFromJson("error", response);
			// Codes are compared as strings, so "200", "400" and "403" are the only values with
			// their own branch; anything else goes to the generic dialog.
			if (mcode.equalsIgnoreCase("200")) {
				try {
					// Before the success dialog the keyboard is toggled again; any exception
					// thrown while toggling or building the dialog is swallowed.
					if (imm != null) {
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
					}
					ShowSuccessPinChange(mMsg);
				} catch (Exception e) {}
			}else if (mcode.equalsIgnoreCase("400")) {
				// 400 is treated as a wrong current PIN, and its dialog sends the user back to
				// stage one.
				ShowAlertIncorrectPin(mMsg);
			}else if (mcode.equalsIgnoreCase("403")) {
				// 403 hands the token-expiry message and CV.SCREEN_CHANGE_PIN to
				// CM.showAlertToken, which is given the screen to act on.
				CM.showAlertToken(activity, getResources().getString(R.string.alert_expire_token), CV.SCREEN_CHANGE_PIN);
			}else {
				CM.ShowDialogNoInternet(activity, mMsg, false);
			}
	}
	private void ShowAlertIncorrectPin(String mErrorMsg) {
		// Non-cancelable, so the state reset in its OK handler is the only way out of the dialog.
		AlertDialog.Builder bld = new AlertDialog.Builder(activity);
		bld.setMessage(mErrorMsg)
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.txt_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,final int id) {
								img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
								img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
								img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
								img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
								img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
								img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
								// Clearing the text first lets the watcher empty temp_pin_value;
								// the fields after it return every stored PIN and the stage
								// counter to their starting values.
								edt_change_pin_value.setText("");
								txtOldPin.setText(getResources().getString(R.string.head_str_old_pin));
								old_pin_value = "";
								new_pin_value= "";
								temp_pin_value = "";
								confirm_pin_value = "";
								check_first_next = 1;
							}
				});
		bld.create().show();
	}
	private void ShowSuccessPinChange(String mSuccessMsg) {
		// Non-cancelable so the user must press OK, which leaves the screen.
		AlertDialog.Builder bld = new AlertDialog.Builder(activity);
		bld.setMessage(mSuccessMsg)
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.txt_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								// Popping the back stack returns to whatever fragment the fragment
								// manager shows below this one.
								getFragmentManager().popBackStack();
							}
						});
		bld.create().show();
	}
	/**
	 * Asks the user to confirm because the same change applies to the USSD PIN; only Continue
	 * makes the network call.
	 */
	private void showPINChangeAlert(final String oldPin,
			final String newpin, final String confirmPIN) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);
		alertDialogBuilder
				.setMessage("Changing PIN will also affect your USSD PIN")
				.setCancelable(false)
				.setPositiveButton("Continue",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								webcall_PinChange(oldPin, newpin, confirmPIN);
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							// Cancel just closes the dialog; check_first_next stays at 3 and the
							// field keeps its text, so pressing next again reopens this prompt.
							public void onClick(DialogInterface dialog, int id) {
							}
						});

		alertDialogBuilder.create().show();
	}

	/**
	 * Only calls super; no state is restored or refreshed on resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

}
