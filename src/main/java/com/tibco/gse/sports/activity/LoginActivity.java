/*
 * Runs the sign-in screen: email and password login, Facebook login through SocialAuth,
 * registration and password reset. Each posts a small JSON body to a web endpoint and reports the
 * outcome with a toast and the login_status banner. Email requests use a pair of runnables, where
 * the first stores the HTTP response in a field and the second reads it; Facebook logins go
 * through FacebookLoginTask. Both login routes end in processLoginResult, which saves the profile
 * to preferences and starts the Tibbr user lookup and subject follows. Where the screen goes next
 * depends on otherPageLogin, which the launching intent's "position" extra sets.
 */
package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.model.LoginResult;
import com.tibco.gse.sports.parser.LoginParser;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;
import com.tibco.tibbr.RawAppUtils;
import com.tibco.tibbr.ResponseResult;
import com.tibco.tibbr.SDKError;
import com.tibco.tibbr.SDKResultCallBack;
import com.tibco.tibbr.Tibbr;
import com.tibco.tibbr.Tibbr.ProfileImageSize;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.brickred.socialauth.AuthProvider;
import org.brickred.socialauth.SocialAuthConfig;
import org.brickred.socialauth.SocialAuthManager;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthAdapter.Provider;
import org.brickred.socialauth.android.SocialAuthError;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works either as a standalone activity or as a child hosted inside MainActivity; getParent()
 * tells the two apart in onResume, onKeyUp and onActivityResult.
 */
public class LoginActivity extends Activity implements OnClickListener, OnFocusChangeListener {

  private static final String TAG = "LoginActivity";

  /**
   * Shared status banner: showErrorDialog turns it red with the message, the login handlers turn
   * it green before sending, and most validation steps hide it.
   */
  private TextView login_status;

  /**
   * Inputs for the btn_login path in onClick; onResume empties both each time the screen comes
   * back.
   */
  private EditText user_pass;

  private EditText email_add;

  /**
   * Holds the adapter of the latest Facebook attempt; its listener's onComplete reads this field
   * back to get the provider, so the field is assigned before authorize is called.
   */
  private SocialAuthAdapter socialAuth = null; // login_with_facebook

  private TextView faceBookTextView;

  /**
   * Response bodies written by the background runnable of login, registerSportsNation and
   * sendEmail respectively, and read by the matching second runnable; an empty value there means
   * no usable response.
   */
  private String loginresult;

  private String registerResult;

  private String resetresult;

  private static final String login_url = "https://app.team.example/team/user/login";

  private static final String facebook_login_url = "https://app.team.example/team/user/fblogin";

  /**
   * Number of subject uids followSubject sent follow requests for; the handler compares it with
   * callSuccessCount.
   */
  private int count = 0;

  /**
   * Incremented by the handler once for each follow request whose callback reached onAlways.
   */
  private int callSuccessCount = 0;

  /**
   * Request code for RegisterActivity; onActivityResult acts only when it returns together with
   * REGISTER_SUCCESS_CODE.
   */
  public static final int REQUEST_CODE = 100;
  public static final int REGISTER_SUCCESS_CODE = 200;
  public static final int MYGAMES_REQUEST_CODE = 300;


  /**
   * True when the launching intent carried a non-zero "position" extra; then a successful login or
   * the back key returns a result and finishes, instead of navigating inside MainActivity.
   */
  private boolean otherPageLogin = false;

  /**
   * Open or closed state of the expandable login and register sections, flipped by their header
   * click listeners in initView.
   */
  private boolean loginSectionOpen = false;

  private boolean registerSectionOpen = false;

  public static final int GOING_REQUEST_CODE = 310;

  /**
   * Each message stands for one follow request from followSubject that has finished, whether it
   * succeeded or failed.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      callSuccessCount++;
      if(count == callSuccessCount) {
      }
    }
  };

  /**
   * Wires the action bar, the btn_* controls and the email focus check, then leaves the expandable
   * sections to initView. The back button only finishes; home and menu go through the static
   * MainActivity instance, so that instance must exist.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.login);
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    
    TextView mTitleText = (TextView) findViewById(R.id.tag_actionbar_title);
    // Loaded from the APK assets on every create; createFromAsset throws if the font file is not
    // there.
    Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/DharmaGothicM-Bold.otf");
    mTitleText.setTypeface(typeFace);

    login_status = (TextView) findViewById(R.id.login_status);
    user_pass = (EditText) findViewById(R.id.user_pass);

    email_add = (EditText) findViewById(R.id.email_add);
    faceBookTextView = (TextView) findViewById(R.id.login_with_face_book);
    String html = "Sign Up With <font color=#003366><b>facebook</b></font>";
    // Html.fromHtml renders the font and b tags, so only the word after "Sign Up With" is bold and
    // coloured.
    faceBookTextView.setText(Html.fromHtml(html));

    findViewById(R.id.btn_fgpass).setOnClickListener(this);
    findViewById(R.id.btn_login).setOnClickListener(this);
    findViewById(R.id.btn_join_radernation).setOnClickListener(this);
    findViewById(R.id.btn_login_facebook).setOnClickListener(this);
    findViewById(R.id.tibcoBrand).setOnClickListener(this);

    // Only email_add gets the focus check; onFocusChange casts its view to EditText, so it may
    // only be registered on text fields.
    email_add.setOnFocusChangeListener(this);

    // A missing extra reads as 0, which counts as a normal entry. Example: a caller passing
    // position 3 makes otherPageLogin true.
    int request_code = this.getIntent().getIntExtra("position", 0);
    
    
    if(request_code != 0){
      otherPageLogin = true;
    }

    Button button_action_bar_back = (Button) findViewById(R.id.button_action_bar_back);
    button_action_bar_back.setVisibility(View.VISIBLE);
    button_action_bar_back.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });
    ImageView button_action_bar_home = (ImageView) findViewById(R.id.button_action_bar_home);

    button_action_bar_home.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_home-clk_home");
        MainActivity.getMainActivity().navigationToHomeActivity();
      }
    });

    Button button_action_bar_menu = (Button) findViewById(R.id.button_action_bar_menu);
    button_action_bar_menu.setVisibility(View.INVISIBLE);

    button_action_bar_menu.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_menu-clk_");
        MainActivity.getMainActivity().changeActivity("login", LoginActivity.class);
      }
    });
    initView();
  }

  /**
   * Sets up the expandable layout: a Facebook row, a login section that can swap to a
   * forgot-password form, a register section, clear icons for five inputs and three submit
   * buttons. Each submit checks its inputs locally and calls the network method only after every
   * check passes.
   */
  private void initView() {
    LinearLayout facebook_exp = (LinearLayout) findViewById(R.id.facebook_exp);
    facebook_exp.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        AnalyticUtil.getInstance().addAnalyticActionItem("kings_login_facebook-login_");
        // The error, cancel and back callbacks are empty, so those outcomes leave the screen
        // unchanged and show no message.
        socialAuth = new SocialAuthAdapter(new DialogListener() {

          @Override
          public void onError(SocialAuthError socialAuthError) {
          }

          @Override
          public void onComplete(Bundle values) {
            AuthProvider provider = socialAuth.getCurrentProvider();
            String access_token = provider.getAccessGrant().getKey();
            loginWithFacebook(access_token);
          }

          @Override
          public void onCancel() {
          }

          @Override
          public void onBack() {
          }
        });
        // Must run before authorize so that the adapter uses the manager built from the properties
        // file.
        loadAuthConfig(socialAuth);
        socialAuth.authorize(LoginActivity.this, Provider.FACEBOOK);
      }
    });

    // Expandable login / forgot-password section
    LinearLayout login_forrgot_exp = (LinearLayout) findViewById(R.id.login_forrgot_exp);
    final LinearLayout login_lay = (LinearLayout) findViewById(R.id.login_lay);
    final LinearLayout forgot_lay = (LinearLayout) findViewById(R.id.forgot_lay);
    TextView forgotPass_txt = (TextView) findViewById(R.id.forgotPass_txt);
    TextView alredy_txt = (TextView) findViewById(R.id.alredy_txt);
    // Opening always shows the login form and hides the forgot form; closing hides both.
    // forgotPass_txt and alredy_txt swap the forms without touching loginSectionOpen, so a header
    // click after swapping to forgot still closes everything.
    login_forrgot_exp.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!loginSectionOpen) {
          login_lay.setVisibility(View.VISIBLE);
          forgot_lay.setVisibility(View.GONE);
          loginSectionOpen = true;
        } else {
          login_lay.setVisibility(View.GONE);
          forgot_lay.setVisibility(View.GONE);
          loginSectionOpen = false;
        }
      }
    });
    forgotPass_txt.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        login_lay.setVisibility(View.GONE);
        forgot_lay.setVisibility(View.VISIBLE);
      }
    });
    alredy_txt.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        AnalyticUtil.getInstance().addAnalyticActionItem("kings_login_hadanacount-clk_");
        login_lay.setVisibility(View.VISIBLE);
        forgot_lay.setVisibility(View.GONE);
      }
    });

    // Expandable register section
    LinearLayout regiest_exp = (LinearLayout) findViewById(R.id.regiest_exp);
    final LinearLayout regiest_lay = (LinearLayout) findViewById(R.id.regiest_lay);
    regiest_exp.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!registerSectionOpen) {
          regiest_lay.setVisibility(View.VISIBLE);
          registerSectionOpen = true;
        } else {
          regiest_lay.setVisibility(View.GONE);
          registerSectionOpen = false;
        }
      }
    });

    // Each input shows a clear button while it has text
    final EditText email_login = (EditText) findViewById(R.id.email_login);
    final ImageView email_login_img = (ImageView) findViewById(R.id.email_login_img);
    // The clear icon follows the content: visible for any non-empty text and gone when empty.
    // Clearing through the icon fires this watcher again and hides the icon. The four inputs below
    // repeat the same pattern.
    email_login.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        email_login_img.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
      }
    });
    email_login_img.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        email_login.setText("");
      }
    });

    final EditText password_login = (EditText) findViewById(R.id.password_login);
    final ImageView password_login_img = (ImageView) findViewById(R.id.password_login_img);
    password_login.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        password_login_img.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
      }
    });
    password_login_img.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        password_login.setText("");
      }
    });

    final EditText email_forgot = (EditText) findViewById(R.id.email_forgot);
    final ImageView email_forgot_img = (ImageView) findViewById(R.id.email_forgot_img);
    email_forgot.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        email_forgot_img.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
      }
    });
    email_forgot_img.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        email_forgot.setText("");
      }
    });

    final EditText email_regiest = (EditText) findViewById(R.id.email_regiest);
    final ImageView email_regiest_img = (ImageView) findViewById(R.id.email_regiest_img);
    email_regiest.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        email_regiest_img.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
      }
    });
    email_regiest_img.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        email_regiest.setText("");
      }
    });

    final EditText password_regiest = (EditText) findViewById(R.id.password_regiest);
    final ImageView password_regiest_img = (ImageView) findViewById(R.id.password_regiest_img);
    password_regiest.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        password_regiest_img.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
      }
    });
    password_regiest_img.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        password_regiest.setText("");
      }
    });

    Button login_btn = (Button) findViewById(R.id.login_btn);
    // Checks run in order: empty email, empty password, email format, network; the first failure
    // shows its message and stops. The banner turns green with the success text before the request
    // is sent, and processLoginResult or showErrorDialog later overwrites it.
    login_btn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        AnalyticUtil.getInstance().addAnalyticActionItem("kings_login_login-clk_");
        String email = email_login.getText().toString().trim();
        String password = password_login.getText().toString().trim();

        if (TextUtils.isEmpty(email)) {
          showErrorDialog("Email should not be empty.");
          return;
        } else {
          login_status.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(password)) {
          showErrorDialog("Please input your password");
          return;
        } else {
          login_status.setVisibility(View.INVISIBLE);
        }

        // Both empty cases returned above, so this condition holds whenever it is reached.
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
          if (CommonUtil.isEmail(email)) {
            login_status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_check, 0, 0, 0);
            login_status.setText(getResources().getString(R.string.login_success));
            login_status.setTextColor(getResources().getColor(R.color.email_ok_green));
            login_status.setBackgroundResource(R.drawable.login_status_border_green);
            login_status.setVisibility(View.VISIBLE);
            if (CommonUtil.isNetworkConnected(LoginActivity.this)) {
              login(email, password);
            } else {
              showErrorDialog("No net connection!");
            }
          } else {
            showErrorDialog(getString(R.string.login_failure));
          }
        }
      }
    });

    Button forgot_btn = (Button) findViewById(R.id.forgot_btn);
    // Empty and malformed addresses get the same message; only a well-formed address reaches
    // sendEmail, and the analytics event is logged only then.
    forgot_btn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        String email = email_forgot.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
          showErrorDialog(getString(R.string.retrieve_email_error));
        } else if (!CommonUtil.isEmail(email)) {
          showErrorDialog(getString(R.string.retrieve_email_error));
        } else {
          login_status.setVisibility(View.INVISIBLE);
          sendEmail(email);
          AnalyticUtil.getInstance().addAnalyticActionItem("kings_login_getpassword-clk_retrievepwd");
        }
      }
    });

    Button regiest_btn = (Button) findViewById(R.id.regiest_btn);
    // Only emptiness and the network are checked before registering; the email format is not
    // checked on this path.
    regiest_btn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        String email = email_regiest.getText().toString().trim();
        String password = password_regiest.getText().toString().trim();

        if (TextUtils.isEmpty(email)) {
          showErrorDialog("Email should not be empty");
          return;
        } else {
          login_status.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(password)) {
          showErrorDialog("Please input your password");
          return;
        } else {
          login_status.setVisibility(View.INVISIBLE);
        }

        if (CommonUtil.isNetworkConnected(LoginActivity.this)) {
          registerSportsNation(email, password);
          AnalyticUtil.getInstance().addAnalyticActionItem("kings_login_register-clk_register");
        } else {
          showErrorDialog("No net connection!");
        }
      }
    });
  }

  /**
   * Set to "register_ok" after a successful registration; showResultLayout compares it with
   * "login_ok".
   */
  private String mStatusType;

  /**
   * Shows a progress dialog, posts the email and password in the background, then reports the
   * outcome on the second runnable. Every branch of that runnable falls through to the dismiss at
   * its end, so the dialog closes whatever the response.
   */
  private void registerSportsNation(final String email, final String password) {

    final ProgressDialog dialog = new ProgressDialog(LoginActivity.this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setMessage("Loading...");
    dialog.show();

    Runnable registerRun = new Runnable() {
      public void run() {
        // JSONObject.quote escapes and double-quotes each value, so a quote or backslash in the
        // input stays inside its string; the keys keep single quotes. Example: email a"b becomes
        // 'email':"a\"b".
        String parameter = "{'email':" + JSONObject.quote(email) + ",'pwd':" + JSONObject.quote(password) + "}";
        registerResult = HttpUtil.postWithString("https://app.team.example/team/user/register", parameter);
      };
    };

    // Reads registerResult, so it has to run after registerRun finishes; UIUtil.runWithoutMessage
    // receives them in that order.
    Runnable runnable = new Runnable() {
      public void run() {
        if (!TextUtils.isEmpty(registerResult)) {
          try {
            JSONObject jsonObj = new JSONObject(registerResult);
            // A missing status counts as "ERROR", so any response without status "OK" takes the
            // error branch. The server's errorMsg is shown as it is, or an empty message when
            // absent.
            String status = jsonObj.optString("status", "ERROR");
            if (status.equals("OK")) {
              mStatusType = "register_ok";

              Toast.makeText(LoginActivity.this, "Check your email for instructions on how to activate your account", Toast.LENGTH_LONG).show();
            } else {
              String errorMsg = "";
              if (jsonObj.opt("errorMsg") != null) {
                errorMsg = jsonObj.opt("errorMsg").toString();
              }
              showErrorDialog(errorMsg);
            }
          } catch (JSONException e) {
            showErrorDialog("Register failed, please check the net state and try it later");
          }
        } else {
          showErrorDialog("Register failed, please check the net state and try it later");
        }
        dialog.dismiss();
      }
    };

    UIUtil.runWithoutMessage(registerRun, runnable);
  }

  private void showResultLayout() {
    boolean login = "login_ok".equals(mStatusType);
  }

  // Retrieve password endpoint.
  private void sendEmail(final String email) {

    final ProgressDialog dialog = new ProgressDialog(LoginActivity.this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setMessage("Loading...");
    dialog.show();

    Runnable registerRun = new Runnable() {
      public void run() {
        String parameter = "{'email':" + JSONObject.quote(email) + "}";
        resetresult = HttpUtil.postWithString("https://app.team.example/team/user/resetpwd", parameter);
      };
    };

    // Any parsed status other than "OK" is reported as an unregistered email; an empty or
    // unparseable response gets the network message instead.
    Runnable runnable = new Runnable() {
      public void run() {
        if (!TextUtils.isEmpty(resetresult)) {
          try {
            JSONObject json = new JSONObject(resetresult);
            String status = json.optString("status", "ERROR");
            if (status.equals("OK")) {
              Toast.makeText(LoginActivity.this, "Email sent successfully", Toast.LENGTH_LONG).show();
            } else {
              showErrorDialog("This email has not been registered yet");
            }
          } catch (JSONException e) {
            showErrorDialog("Send email failed, please check the net state and try it later");
          }
        } else {
          showErrorDialog("Send email failed, please check the net state and try it later");
        }
        dialog.dismiss();
      }
    };
    UIUtil.runWithoutMessage(registerRun, runnable);
  }

  /**
   * Checks only when focus leaves: blank text hides the banner, a malformed address shows
   * login_failure, a valid one hides the banner. Nothing stops the user moving on after an error.
   */
  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (!hasFocus) {
      EditText editText = (EditText) v;
      String value = editText.getText().toString().trim();
      if (!TextUtils.isEmpty(value)) {
        if (!CommonUtil.isEmail(value)) {
          showErrorDialog(getString(R.string.login_failure));
          return;
        } else {
          login_status.setVisibility(View.INVISIBLE);
        }
      } else {
        login_status.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * When hosted inside MainActivity, the parent supplies the title bar, so this activity's own
   * action bar view is hidden. Both inputs are cleared and the banner hidden on every resume,
   * including the return from RegisterActivity, and a page visit is logged.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (((MainActivity) this.getParent()) != null) {
      ((MainActivity) this.getParent()).setTitleAndBanner(R.string.app_login, false);
      this.findViewById(R.id.login_action_bar_view).setVisibility(View.GONE);
    }
    login_status.setVisibility(View.INVISIBLE);
    email_add.setText("");
    user_pass.setText("");
    AnalyticUtil.getInstance().enterPage(
        TraceItems.getInstance().getPageidFromClass(this.getClass().getSimpleName()));
  }

  /**
   * Keeps getIntent current for a reused instance; otherPageLogin is computed only in onCreate, so
   * a new intent's "position" does not change it.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
  }

  /**
   * Handles the controls registered in onCreate. tibcoBrand opens a web view with a URL from
   * preferences or a default; btn_fgpass and btn_join_radernation open separate activities instead
   * of the inline forms.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tibcoBrand: {
        String tibco_url = PreferencesUtil.getStringPreference("tibco_url", "http://www.vendor.example", this);
        String title = getString(R.string.tibcoSoft);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", tibco_url);
        startActivity(intent);
        break;
      }
      case R.id.btn_fgpass: {
        startActivity(new Intent(this, RetrievePasswordActivity.class));
        AnalyticUtil.getInstance().addAnalyticActionItem("kings_login_getpassword-clk_retrievepwd");
        break;
      }

      // Same validation order and early green banner as login_btn in initView, but it reads
      // email_add and user_pass.
      case R.id.btn_login: {
        
        AnalyticUtil.getInstance().addAnalyticActionItem("kings_login_login-clk_");
        String email = email_add.getText().toString().trim();
        String password = user_pass.getText().toString().trim();

        if (TextUtils.isEmpty(email) || null == email || "".equals(email)) {
          showErrorDialog("Email should not be empty.");
          return;
        } else {
          login_status.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(password) || null == password || "".equals(password)) {
          showErrorDialog("Please input your password");
          return;
        } else {
          login_status.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
          if (CommonUtil.isEmail(email)) {
            login_status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_check, 0, 0, 0);
            login_status.setText(getResources().getString(R.string.login_success));
            login_status.setTextColor(getResources().getColor(R.color.email_ok_green));
            login_status.setBackgroundResource(R.drawable.login_status_border_green);
            login_status.setVisibility(View.VISIBLE);

            if (CommonUtil.isNetworkConnected(this)) {
              login(email, password);
            } else {
              showErrorDialog("No net connection!");
            }
          } else {
            showErrorDialog(getString(R.string.login_failure));
          }

        }
        break;
      }
      // Same Facebook flow as the facebook_exp row in initView: a fresh adapter, the config swap,
      // then authorize.
      case R.id.btn_login_facebook: {
        AnalyticUtil.getInstance().addAnalyticActionItem("kings_login_facebook-login_");
        socialAuth = new SocialAuthAdapter(new DialogListener() {

          @Override
          public void onError(SocialAuthError socialAuthError) {
          }

          @Override
          public void onComplete(Bundle values) {
            AuthProvider provider = socialAuth.getCurrentProvider();
            String access_token = provider.getAccessGrant().getKey();
            loginWithFacebook(access_token);
          }

          @Override
          public void onCancel() {
          }

          @Override
          public void onBack() {
          }
        });
        loadAuthConfig(socialAuth);
        socialAuth.authorize(this, Provider.FACEBOOK);
        break;
      }
      case R.id.btn_join_radernation: {
        AnalyticUtil.getInstance().addAnalyticActionItem("kings_login_register-clk_register");
        // The result comes back through onActivityResult under REQUEST_CODE.
        startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_CODE);
        break;
      }
    }

  }

  /**
   * Builds the JSON body on the calling thread, then uses the two-runnable pattern of
   * registerSportsNation. The first posts to login_url and stores loginresult; the second runs
   * processLoginResult or shows the network message, and it always dismisses the dialog.
   */
  private void login(final String email, final String password) {

    final String parameter = "{'email':" + JSONObject.quote(email) + ",'pwd':" + JSONObject.quote(password) + "}";

    final ProgressDialog dialog = new ProgressDialog(LoginActivity.this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setMessage("Loading...");
    dialog.show();

    Runnable registerRun = new Runnable() {
      public void run() {
        loginresult = HttpUtil.postWithString(login_url, parameter);
      };
    };

    Runnable runnable = new Runnable() {
      public void run() {
        if (!TextUtils.isEmpty(loginresult)) {
          processLoginResult(loginresult);
        } else {
          showErrorDialog("Log in failed, please check the net state and try it later");
        }
        dialog.dismiss();
      }
    };

    UIUtil.runWithoutMessage(registerRun, runnable);
  }

  /**
   * Shared end point of the email and Facebook logins. An empty result does nothing here, and that
   * matters because FacebookLoginTask passes the raw response without its own check. On "OK" the
   * old user preferences are removed before the new token, email, names and ids are saved, so
   * values from an earlier account do not remain.
   */
  private void processLoginResult(String result) {

    if (!TextUtils.isEmpty(result)) {

      LoginResult loginResult = LoginParser.getLoginState(result);
      if ("OK".equals(loginResult.status)) {
        PreferencesUtil.removeUserinfoPreference(this);
        PreferencesUtil.saveAccessToken(this, loginResult.token);
        PreferencesUtil.saveEmailAddress(this, loginResult.email);
        PreferencesUtil.saveFirstName(this, loginResult.firstname);
        PreferencesUtil.saveLastName(this, loginResult.lastname);
        PreferencesUtil.saveUserid(this, loginResult.userId);
        PreferencesUtil.saveTibbrUserId(this, loginResult.tibbrUserId);

        // Starts the Tibbr user lookup, which reads the token just saved; finish is called right
        // after, without waiting for its callback.
        fetchUserData();
        if(otherPageLogin){
          // RESULT_FIRST_USER tells the calling page that the user signed in; the back key path in
          // onKeyUp sends RESULT_CANCELED instead.
          setResult(Activity.RESULT_FIRST_USER, null);
          finish();
        }else{
          MainActivity.getMainActivity().navigationToHomeActivity();
          MainActivity.getMainActivity().changeActivity("login", ProfileActivity.class);
          finish();
        }
        
      } else {
        // The message comes from the parsed response and is shown unchanged.
        showErrorDialog(loginResult.error_message);
      }
    }

  }

  /**
   * Wraps the OAuth access key from SocialAuth in a JSON body and starts a new FacebookLoginTask
   * with it; each call runs its own task.
   */
  private void loginWithFacebook(final String access_token) {
    final String parameter = "{'access_token':" + JSONObject.quote(access_token) + "}";
    FacebookLoginTask facebookLoginTask = new FacebookLoginTask();
    facebookLoginTask.execute(parameter);
  }

  /**
   * Inside MainActivity every key-up goes to the parent's handler. Standalone and opened for a
   * result, back cancels, finishes and returns true. In every other case the default handling
   * applies.
   */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean result = true;
    if (getParent() != null) {
      result = ((MainActivity) getParent()).handleKeyUpEvent(keyCode);
    }else if(otherPageLogin && keyCode == KeyEvent.KEYCODE_BACK){
        setResult(Activity.RESULT_CANCELED, null);
        finish();
    } else {
      result = super.onKeyUp(keyCode, event);
    }
    return result;
  }

  // Replaces the adapter's private SocialAuthManager with one configured from the local properties file
  private void loadAuthConfig(final SocialAuthAdapter mManager) {
    try {
      // Relies on the adapter having a private field named exactly socialAuthManager; without it,
      // NoSuchFieldException is printed and the adapter keeps its own manager.
      Field f = SocialAuthAdapter.class.getDeclaredField("socialAuthManager");
      f.setAccessible(true);

      SocialAuthManager mAuthManager = (SocialAuthManager) f.get(mManager);

      // The manager read just above is discarded: a fresh one is written into the field and then
      // read back to receive the config.
      mAuthManager = new SocialAuthManager();
      f.set(mManager, mAuthManager);

      SocialAuthManager socialAuthManager = (SocialAuthManager) f.get(mManager);
      SocialAuthConfig config = new SocialAuthConfig();
      // openFileInput reads from the app's internal files directory, not from assets. If the file
      // is not there, FileNotFoundException is caught after the fresh manager has already been
      // installed without a config.
      InputStream configStream = this.openFileInput("oauth_consumer.properties");
      try {
        config.load(configStream);
      } finally {
        // Closed in finally so the stream is released even when load throws.
        configStream.close();
      }
      socialAuthManager.setSocialAuthConfig(config);
      // Skipped when anything above throws; every exception is only printed and the method returns
      // normally.
      f.setAccessible(false);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Posts the access-token body off the main thread; onPreExecute and onPostExecute run on the UI
   * thread, so the dialog and the banner are updated from there.
   */
  class FacebookLoginTask extends AsyncTask<String, Void, String> {

    ProgressDialog dialog = null;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      dialog = new ProgressDialog(LoginActivity.this);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setMessage("Loading...");
      dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
      String result = HttpUtil.postWithString(facebook_login_url, params[0]);
      return result;
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      processLoginResult(result);
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
    }
  }

  /**
   * Reports a failure twice, as a short toast and as the red banner with the same text and an
   * error icon.
   */
  private void showErrorDialog(String msg) {

    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    login_status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_error, 0, 0, 0);
    login_status.setText(msg);
    login_status.setTextColor(getResources().getColor(R.color.email_error_red));
    login_status.setBackgroundResource(R.drawable.login_status_border_red);
    login_status.setVisibility(View.VISIBLE);
  }
  


  /**
   * Only a successful registration moves on. Inside MainActivity it switches the hosted page to
   * home; otherwise it sends the main activity home. Any other result, including cancel, leaves
   * the screen as it is.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if(REQUEST_CODE == requestCode && REGISTER_SUCCESS_CODE == resultCode){
      if(((MainActivity) this.getParent()) != null){
        ((MainActivity) this.getParent()).changeActivity("home", HomeActivity.class);
      }else{
        MainActivity.getMainActivity().navigationToHomeActivity();
      }
    }
  }

  /**
   * Uses the saved access token, or the generic token when none is saved, to ask the SDK for that
   * user. On success it follows the default subjects, fetches a profile image and saves the SDK's
   * names over those from the login response, then refreshes the menu.
   */
  private void fetchUserData() {
    Tibbr tibbr = Tibbr.getInstance(this);
    Tibbr.setClientKey("YOUR_TIBBR_CLIENT_KEY");

    String authToken = null;
    if (TextUtils.isEmpty(PreferencesUtil.getAccessToken(this))) {
      authToken = PreferencesUtil.getGenericAuthToken(this);
    } else {
      authToken = PreferencesUtil.getAccessToken(this);
    }

    SDKResultCallBack resultCallBack = new SDKResultCallBack() {
      @Override
      public void onSuccess(ResponseResult responseResult) {
        RawAppUtils.showLog("LoginActivity", "--------------------responseResult|"
            + responseResult.responseObject);
        followSubject();
        if(CommonUtil.isNetworkConnected(LoginActivity.this)){
          // When the SDK's logged-in id matches the id saved from the login response, the image
          // URL is requested from the SDK; otherwise the path is taken from the response's user
          // model.
          if (Tibbr.getLoggedInUserId() == Integer.parseInt(PreferencesUtil.getTibbrUserId(LoginActivity.this))) {
            Tibbr.getInstance(LoginActivity.this).getLoggedInUserProfileImageUrl(ProfileImageSize.IMAGE_LARGE);
          } else {
            CommonUtil.extractImagePath(responseResult.userDataModel.profileImageUrl, 2);
          }
        }
          
        // A last name containing ".com" is treated as part of an address: the first name is kept
        // with "@" removed and the last name is saved empty. Example: first "ann@" and last
        // "mail.com" save "ann" and "". Otherwise both names are saved unchanged.
        if (Tibbr.getLoggedInUserLastName().contains(".com")) {
          String firstName = Tibbr.getLoggedInUserFirstName().replace("@", "");
          PreferencesUtil.saveFirstName(LoginActivity.this, firstName);
          String lastName = "";
          PreferencesUtil.saveLastName(LoginActivity.this, lastName);
        } else {
          String userName = Tibbr.getLoggedInUserFirstName() + " " + Tibbr.getLoggedInUserLastName();
          userName = userName.replace("@", "");
          
          PreferencesUtil.saveFirstName(LoginActivity.this, Tibbr.getLoggedInUserFirstName());
          PreferencesUtil.saveLastName(LoginActivity.this, Tibbr.getLoggedInUserLastName());

        }
        MainActivity.getMainActivity().menuAdapterChanged();
      }

      @Override
      public void onError(SDKError sdkError) {
        RawAppUtils.showLog("LoginActivity", "-------------------error |" + sdkError.getErrorMessage());
      }

      @Override
      public void onAlways() {
      }
    };

    tibbr.getUserByAuthToken(authToken, resultCallBack);

  }

  /**
   * Splits the saved default subject uids and sends one follow request per uid. All requests share
   * one callback whose onAlways posts to handler.
   */
  private void followSubject() {
    Tibbr tibbr = Tibbr.getInstance(this);
    Tibbr.setClientKey("YOUR_TIBBR_CLIENT_KEY");

    // Subject uids are stored as one "|"-separated string
    ArrayList<String> subjectUidList = new ArrayList<String>();
    String subjects = PreferencesUtil.getDefaultSubjectsUid(LoginActivity.this);
    // Example: "12|34|56" yields "12", then "34", leaving "56", which is added after the loop, so
    // count is 3. A string without "|" gives a single uid.
    while (subjects.contains("|")) {
      String uid = subjects.substring(0, subjects.indexOf("|"));

      subjectUidList.add(uid);
      subjects = subjects.substring(subjects.indexOf("|") + 1);
    }
    subjectUidList.add(subjects);
    count = subjectUidList.size();

    SDKResultCallBack resultCallBack = new SDKResultCallBack() {
      @Override
      public void onSuccess(ResponseResult responseResult) {
      }

      @Override
      public void onError(SDKError sdkError) {
      }

      @Override
      public void onAlways() {
    	  handler.sendMessage(new Message());
      }
    };
    
    for (int i = 0; i < count; i++) {
      // Each uid must parse as an integer; otherwise parseInt throws NumberFormatException, and no
      // requests are sent for the uids after it.
      tibbr.followSubject(Integer.parseInt(subjectUidList.get(i)), resultCallBack);
    }
    
    
  }
  /**
   * Routes the screen after a login. Coming from the fan wall, it broadcasts "fanWall" and
   * finishes; opened for a result, it does nothing. Inside MainActivity it updates the login state
   * and, unless the parent changes activity itself, fills the container with home or spotlight.
   */
  private void showViewAfterLogin() {

    if (FanWallActivity.isFromFanWall) {
      Intent intent = new Intent();
      intent.setAction("fanWall");
      sendBroadcast(intent);
      finish();
    } else {
      if(otherPageLogin){
        
      }else{
        MainActivity mainActivity = (MainActivity) this.getParent();
        if (null != mainActivity) {
          mainActivity.changeLoginStatus();
          if (!mainActivity.isChangeActivityWhenLogin()) {
            LinearLayout mContainer = (LinearLayout) mainActivity.findViewById(R.id.container);
            mContainer.removeAllViews();
            Window window = null;
            View contentView = null;
            // The static spotlight flag is one-shot: it is cleared once used, so later logins go
            // to home.
            if (!SpotlightActivity.login_from_spotlight) {
              Intent intent = new Intent(this, HomeActivity.class);
              window = mainActivity.getLocalActivityManager().startActivity("home", intent);
              contentView = window.getDecorView();
            } else {
              SpotlightActivity.login_from_spotlight = false;// reset
              Intent intent = new Intent(this, SpotlightActivity.class);
              window = mainActivity.getLocalActivityManager().startActivity("spotlight", intent);
              contentView = window.getDecorView();
            }
            // FILL_PARENT in both directions makes the hosted page fill the whole container.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
            mContainer.addView(contentView, layoutParams);
          }
        }
      }
      
    }
  }

}
