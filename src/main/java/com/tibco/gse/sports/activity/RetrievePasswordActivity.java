/*
 * Lets a user request a password reset email. The button validates the address, then sends it as
 * JSON through two runnables handed to UIUtil.runWithoutMessage: the first stores the raw reply in
 * resetresult and the second reads it. An "OK" status switches the screen into a sent state, and
 * anything else shows a red message in retrieve_status. The progress dialog is kept in
 * retrieveDialog so onDestroy can close it if the activity goes away mid-request.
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

public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Raw reply written by the request runnable and read by the follow-up; null or empty is
     * treated as a network failure.
     */
    private String resetresult;
    private TextView retrieve_status;
    private ProgressDialog retrieveDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("Retrieve Password");
        findViewById(R.id.btn_retrieve_password).setOnClickListener(this);
        retrieve_status = (TextView) findViewById(R.id.retrieve_status);
    }

    @Override
    protected void onDestroy() {
        if (retrieveDialog != null && retrieveDialog.isShowing()) {
            retrieveDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * request a password reset email
     *
     * @param email send email address
     */
    private void sendEmail(final String email) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setMessage("Loading...");
        dialog.show();
        retrieveDialog = dialog;

        final Runnable action = new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote escapes the address, so quotes or backslashes in it keep the
                // body valid JSON.
                String parameter = "{\"email\":" + JSONObject.quote(email) + "}";
                resetresult = HttpUtil.postWithString("https://app.fanclub.example/app/user/resetpwd", parameter);
            }
        };

        final Runnable postAction = new Runnable() {

            @Override
            public void run() {
                if (!TextUtils.isEmpty(resetresult)) {
                    try {
                        JSONObject jsonObj = new JSONObject(resetresult);
                        // Any status other than "OK" is reported as an unregistered email,
                        // including a missing status, which defaults to "ERROR"; the reply's own
                        // reason is not read.
                        if (jsonObj.optString("status", "ERROR").equals("OK")) {
                            changeDisplayMessage();
                        } else {
                            showErrorDialog("This email has not been registered yet");
                        }
                    } catch (JSONException e) {
                        showErrorDialog("Send email failed, please check the net state and try it later");
                    }
                } else {
                    showErrorDialog("Send email failed, please check the net state and try it later");
                }
                // Runs after every branch, so the loading dialog closes on success, server error,
                // bad JSON or an empty reply alike.
                dialog.dismiss();
            }
        };

        UIUtil.runWithoutMessage(action, postAction);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_retrieve_password) {
            String email_add = ((EditText) findViewById(R.id.et_email_send)).getText().toString().trim();
            // Both empty and malformed addresses are rejected here, before any request is made.
            if (TextUtils.isEmpty(email_add) || !CommonUtil.isEmail(email_add)) {
                showErrorDialog(getString(R.string.retrieve_email_error));
            } else {
                retrieve_status.setVisibility(View.INVISIBLE);
                sendEmail(email_add);
            }
        }
        // This call sits outside the id check, so the event is logged on every click, including
        // clicks that fail validation.
        AnalyticUtil.getInstance().addAnalyticActionItem("kings_retrievepwd_retrievepwd_");
    }

    private void changeDisplayMessage() {
        TextView title = (TextView) findViewById(R.id.tv_forget_password);
        title.setText(getResources().getString(R.string.send_pass));
        TextView describeText = (TextView) findViewById(R.id.tv_hint_content);
        describeText.setText(getResources().getString(R.string.send_pass_content));
        Button button = ((Button) findViewById(R.id.btn_retrieve_password));
        button.setText(getResources().getString(R.string.retrieve_resend_email));
        // The email field is hidden but keeps its text, so pressing the relabelled resend button
        // reads and resends the same address.
        findViewById(R.id.et_email_send).setVisibility(View.GONE);

        retrieve_status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_check, 0, 0, 0);
        retrieve_status.setText("Email has been sent.");
        retrieve_status.setTextColor(getResources().getColor(R.color.email_ok_green));
        retrieve_status.setBackgroundResource(R.drawable.login_status_border_green);
        retrieve_status.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_retrieve_psd;
    }

    @Override
    protected void backIconClicked() {
        finish();
    }

    /**
     * No dialog is created: the shared status line is restyled red with an error icon and shown.
     */
    private void showErrorDialog(String tip) {
        retrieve_status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_error, 0, 0, 0);
        retrieve_status.setText(tip);
        retrieve_status.setTextColor(getResources().getColor(R.color.email_error_red));
        retrieve_status.setBackgroundResource(R.drawable.login_status_border_red);
        retrieve_status.setVisibility(View.VISIBLE);
    }
}
