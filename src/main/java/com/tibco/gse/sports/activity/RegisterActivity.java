/*
 * Drives the sign-up screen. A focus listener checks the email format when the user leaves the
 * field, and the join button validates both fields, checks connectivity and posts the credentials
 * as JSON. The request is split into two runnables given to UIUtil.runWithoutMessage: the first
 * stores the raw response in registerResult and the second parses it, so the second depends on the
 * first having run. On an "OK" status the form is hidden and a result pane is shown, whose button
 * returns REGISTER_SUCCESS_CODE to the caller. All feedback goes through the single
 * register_status view.
 */
package com.tibco.gse.sports.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Raw response body written by the request runnable and read by the follow-up runnable; null
     * or empty means no usable reply.
     */
    private String registerResult;
    /**
     * Chooses which texts showResultLayout uses; this class only ever sets it to "register_ok".
     */
    private String mStatusType;
    private TextView register_status;
    /**
     * Holds the most recent progress dialog so onDestroy can dismiss it if the activity closes
     * while a request is still running.
     */
    private ProgressDialog registerDialog = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("Register");
        register_status = (TextView) findViewById(R.id.register_status);
        EditText emailEdit = (EditText) findViewById(R.id.register_email);
        emailEdit.setOnFocusChangeListener(this);
        findViewById(R.id.btn_reg_join_rader).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (registerDialog != null && registerDialog.isShowing()) {
            registerDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText editText = (EditText) v;
        // The check runs only when focus leaves the field. An empty email is not flagged here, so
        // the error appears only for text that fails CommonUtil.isEmail, and any other case clears
        // a stale message.
        if (!hasFocus) {
            String email = editText.getText().toString().trim();
            if (!TextUtils.isEmpty(email) && !CommonUtil.isEmail(email)) {
                showErrorDialog(getString(R.string.login_failure));
            } else {
                register_status.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.register;
    }

    @Override
    protected void backIconClicked() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reg_join_rader:
                String email = ((EditText) findViewById(R.id.register_email)).getText().toString().trim();
                String password = ((EditText) findViewById(R.id.register_user_pass)).getText().toString().trim();
                // Each failed check shows its message and breaks out, which skips the later
                // checks, the request and the analytics event; a passing check hides any earlier
                // error.
                if (TextUtils.isEmpty(email)) {
                    showErrorDialog("Email should not be empty");
                    break;
                } else {
                    register_status.setVisibility(View.INVISIBLE);
                }
                if (TextUtils.isEmpty(password)) {
                    showErrorDialog("Please input your password");
                    break;
                } else {
                    register_status.setVisibility(View.INVISIBLE);
                }
                // Offline exits with return rather than break; either way the analytics event
                // below is recorded only when a request was actually started.
                if (CommonUtil.isNetworkConnected(RegisterActivity.this)) {
                    registerSportsNation(email, password);
                } else {
                    showErrorDialog("No net connection!");
                    return;
                }
                AnalyticUtil.getInstance().addAnalyticActionItem("kings_register_register_");
                break;
            // The listener for this button is attached only in showResultLayout, so this case is
            // reached only from the result pane.
            case R.id.btn_login_register:
                setResult(LoginActivity.REGISTER_SUCCESS_CODE);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * register to sports Nation
     *
     * @param email
     * @param password
     */
    private void registerSportsNation(final String email, final String password) {
        // The dialog is shown before the request and captured by postAction, which dismisses it
        // after every outcome.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setMessage("Loading...");
        dialog.show();
        registerDialog = dialog;
        final Runnable action = new Runnable() {

            @Override
            public void run() {
                // JSONObject.quote wraps and escapes each value, so an input such as a"b becomes
                // "a\"b" and cannot break the JSON body.
                String parameter = "{\"email\":" + JSONObject.quote(email) + ",\"pwd\":" + JSONObject.quote(password) + "}";
                registerResult = HttpUtil.postWithString("https://app.fanclub.example/app/user/register", parameter);
            }
        };

        final Runnable postAction = new Runnable() {

            @Override
            public void run() {
                if (!TextUtils.isEmpty(registerResult)) {
                    try {
                        JSONObject jsonObj = new JSONObject(registerResult);
                        // A missing status defaults to "ERROR", so only an explicit "OK" counts as
                        // success and every other value takes the error path.
                        if (jsonObj.optString("status", "ERROR").equals("OK")) {
                            mStatusType = "register_ok";
                            showResultLayout();
                        } else {
                            String errorMsg = "";
                            // A reply without errorMsg leaves the message empty, so the red status
                            // bar is shown with no text.
                            if (jsonObj.opt("errorMsg") != null) {
                                errorMsg = jsonObj.opt("errorMsg").toString();
                            }
                            showErrorDialog(errorMsg);
                        }
                    } catch (JSONException ignored) {
                        showErrorDialog("Register failed, please check the net state and try it later");
                    }
                } else {
                    showErrorDialog("Register failed, please check the net state and try it later");
                }
                dialog.dismiss();
            }
        };

        UIUtil.runWithoutMessage(action, postAction);



    }

    /**
     * No dialog is created: the shared status line is restyled with an error icon, red text and a
     * red border, then made visible.
     */
    private void showErrorDialog(String tip) {
        register_status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_error, 0, 0, 0);
        register_status.setText(tip);
        register_status.setTextColor(getResources().getColor(R.color.email_error_red));
        register_status.setBackgroundResource(R.drawable.login_status_border_red);
        register_status.setVisibility(View.VISIBLE);
    }

    /**
     * after a successful register or login, display the result pane
     */
    private void showResultLayout() {
        // With mStatusType set to "register_ok" this is false, so the register title, thank-you
        // text and "Back to Home" button are the ones shown.
        boolean flag = "login_ok".equals(mStatusType);
        setTitleText(flag ? "Login Status" : "Register Status");
        findViewById(R.id.layout_register).setVisibility(View.GONE);

        TextView titleText = (TextView) findViewById(R.id.tv_login_register_status);
        TextView detailText = (TextView) findViewById(R.id.tv_login_register_hint);
        Button homeBtn = (Button) findViewById(R.id.btn_login_register);
        // Wiring the listener here is what makes the btn_login_register case in onClick reachable.
        homeBtn.setOnClickListener(this);

        titleText.setText(flag ? "User login success!" : "Thanks for signning up!");
        detailText.setText(flag ?
            "Congratulations, you have been logged in! Now you can take a full use of the application!"
            : "You're on the home strech. Check your email for instructions on how to activate your account. If you can't find the email, check your spam or junk mail folder. When you've activated your account, come back  for fan voting, special offers, and more!");
        homeBtn.setText(flag ? "Experience the nation" : "Back to Home");

        findViewById(R.id.layout_register_result).setVisibility(View.VISIBLE);
    }
}
