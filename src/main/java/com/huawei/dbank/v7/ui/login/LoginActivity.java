/*
 * Runs the login screen. onCreate wires the views and listeners, loads the account autocomplete
 * history and restores the remembered account and password from SharedPreferences, moving older
 * stored password formats to AES. doLogin checks the input, stores the credentials, attaches
 * requestHandler to the RequestManager singleton and creates the request, while loginHandler
 * receives UI updates. When the intent carries the "share" extra, onResume logs in with the stored
 * credentials instead, and Back returns a "login" false result rather than ending the process. The
 * listener classes in this package work through the package-private fields such as accountInput,
 * networkTask and requestHandler.
 */
package com.huawei.dbank.v7.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.DBankApplication;
import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.logic.album.AlbumLogic;
import com.huawei.dbank.v7.logic.device.AesUtil;
import com.huawei.dbank.v7.logic.manager.RequestManager;
import com.huawei.dbank.v7.logic.model.PhotoItem;
import com.huawei.dbank.v7.logic.request.BaseRequest;
import com.huawei.dbank.v7.logic.request.ClientCreateRequest;
import com.huawei.dbank.v7.logic.verifycode.ImageHandler;
import com.huawei.dbank.v7.logic.verifycode.VerifyCodeLogic;
import com.huawei.dbank.v7.ui.DBankActivity;
import com.huawei.dbank.v7.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.v7.ui.dialog.LoadingDialog;
import com.huawei.dbank.v7.ui.dialog.MessageDialogs;
import com.huawei.dbank.v7.ui.register.RegisterActivity;
import com.huawei.dbank.v7.util.AppUtil;

public class LoginActivity extends DBankActivity implements OnClickListener
{

    /**
     * Key of the remembered account in the AppConfig.rememberPasswordKey preferences file;
     * ResetPasswordActivity writes the same key names.
     */
    private final String accountKey = "account";

    /**
     * Key of the stored password; the value is AES-encrypted whenever the "is_aes_encript" flag is
     * present in the same file.
     */
    private final String passwordKey = "password";

    /**
     * Key of the remember-password flag; onCreate reads it with a default of true.
     */
    private final String rememberKey = "isremember";

    /**
     * Key under which AppConfig.pendingDownloadPath is stored; saved account data is restored only
     * when the current value equals the stored one, ignoring case.
     */
    private final String imeiKey = "imei";

    Button loginButton;

    private Button registerButton;

    AutoCompleteTextView accountInput;

    EditText passwordInput;

    private ImageButton rememberButton;

    private TextView rememberLabel;

    private TextView forgetPasswordView;

    static int counter = 0;

    TextView extraLinkView;

    TextView accountErrorView;

    TextView clearAccountButton;

    String lastAccount;

    private String account;

    private String password;

    /**
     * Joins the account history entries. String.split treats it as a regex, but none of its
     * characters are special there, so it splits on the literal sequence.
     */
    private String separator = "###;,";

    private final String autoCompletePrefsName = "autocomp_acc";

    private final String accountItemsKey = "accitems";

    /**
     * Default history of nine mail suffixes, written to preferences when no history is stored yet.
     */
    private String accountHistory = "@163.com" + separator + "@qq.com" + separator + "@126.com" + separator
            + "@sina.com.cn" + separator + "@hotmail.com" + separator + "@msn.com" + separator + "@gmail.com"
            + separator + "@sohu.com" + separator + "@yahoo.com.cn";

    /**
     * accountHistory split into its entries; rebuilt whenever doLogin adds an account.
     */
    String[] accountHistoryArray = new String[0];

    /**
     * Starts true, so with no saved flag the remember box is shown checked.
     */
    private boolean rememberPassword = true;

    private RequestManager requestManager = null;

    /**
     * Loading dialog of the current attempt; each attempt creates a new one and hands it to
     * requestHandler.
     */
    LoadingDialog progressDialog6 = null;

    /**
     * Request returned by the latest createRequest; Back and LoginCancelKeyListener cancel it.
     */
    BaseRequest networkTask = null;

    /**
     * Re-read from the "share" intent extra on every onResume; it decides whether Back finishes
     * with a result or ends the process.
     */
    private boolean fromShare = false;

    private final int modeFirst = 1;

    private final int modeSecond = 2;

    private final int modeThird = 3;

    /**
     * Receives the RequestManager callbacks; message 1022 is sent to it whenever the user abandons
     * a login.
     */
    LoginHandler requestHandler = new LoginHandler();

    Handler loginHandler = new LoginUiHandler(this);

    /**
     * Receives the ClientCreateRequest reply, tagged with arg 1100, in the share flow.
     */
    Handler fetchHandler = new ClientInitHandler(this);

    /**
     * Holds the verify-code ImageView and is passed to VerifyCodeLogic.fetchCode.
     */
    ImageHandler dialogHelper = new ImageHandler();

    String logTag4 = "loginactivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        loginButton = (Button)findViewById(R.id.login_btn);
        registerButton = (Button)findViewById(R.id.register_btn);
        accountInput = (AutoCompleteTextView)findViewById(R.id.username_input);
        passwordInput = (EditText)findViewById(R.id.password_input);
        rememberButton = (ImageButton)findViewById(R.id.password_checked_btn);
        rememberLabel = (TextView)findViewById(R.id.password_checked_hint);
        forgetPasswordView = (TextView)findViewById(R.id.forget_password);
        rememberLabel.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        rememberButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        // setFlags replaces every paint flag, so anti-aliasing has to be set again next to the
        // underline.
        forgetPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        extraLinkView = (TextView)findViewById(R.id.clear_input_title);
        extraLinkView.setOnClickListener(new LoginClearClickListener(this));
        extraLinkView.setVisibility(View.GONE);

        passwordInput.addTextChangedListener(new LoginInputWatcher(this));

        accountErrorView = (TextView)findViewById(R.id.undersea_error);
        clearAccountButton = (TextView)findViewById(R.id.undersea_clear_account);
        // Both start hidden. They are assigned before the watcher is added, because the setText of
        // a restored account below already fires AccountTextWatcher.
        accountErrorView.setVisibility(View.GONE);
        clearAccountButton.setVisibility(View.GONE);

        accountInput.addTextChangedListener(new AccountTextWatcher(this));

        clearAccountButton.setOnClickListener(new ClearAccountClickListener(this));

        // 读取自动补全用户名缓存列表
        SharedPreferences sh = AppConfig.topActivity.getSharedPreferences(autoCompletePrefsName, Context.MODE_PRIVATE);
        // A stored non-empty history replaces the default; otherwise the default is written first,
        // so the prepends in doLogin build on it.
        if (sh != null && !sh.getString(accountItemsKey, "").equals(""))
        {
            accountHistory = sh.getString(accountItemsKey, "");
        }
        else
        {
            Editor ed = sh.edit();
            ed.putString(accountItemsKey, accountHistory);
            ed.commit();
        }

        // Example: the default string splits into nine entries, from "@163.com" to
        // "@yahoo.com.cn".
        accountHistoryArray = accountHistory.split(separator);

        accountInput.setAdapter(new AccountAutoCompleteAdapter(this, this));

        SharedPreferences prefs = AppConfig.topActivity.getSharedPreferences(AppConfig.rememberPasswordKey,
                 Context.MODE_PRIVATE);

        // On first run the current AppConfig.pendingDownloadPath is stored, so the comparison
        // below passes; data saved under a different value is skipped.
        if (prefs.getString(imeiKey, "").equals(""))
        {
            Editor ed = prefs.edit();
            ed.putString(imeiKey, AppConfig.pendingDownloadPath);
            ed.commit();
        }
        boolean isSameImei = prefs.getString(imeiKey, "").equalsIgnoreCase(AppConfig.pendingDownloadPath);
        if (prefs != null && isSameImei)
        {
            account = prefs.getString(accountKey, "");
            AppConfig.userAgent = account;
            rememberPassword = prefs.getBoolean(rememberKey, true);
            AppConfig.cacheEnabled = prefs.getBoolean(AppConfig.userAgent + "NetdiskList", true);

            PhotoItem.sortMode = prefs.getInt(AppConfig.userAgent + "FileModelsortType", 1);
            PhotoItem.sortAscending = prefs.getBoolean(AppConfig.userAgent + "FileModelisAsc", true);

            accountInput.setText(account);
            if (rememberPassword)
            {
                // Three stored formats. If the AES flag is present, the value is decrypted. If
                // only "isencript" is present, the old xor form is decoded and saved again as AES
                // with the flag set. If neither is present, the plain value is saved again as AES.
                // After either rewrite, later starts take the first branch.
                if (prefs.contains("is_aes_encript"))
                {
                    password = AesUtil.decrypt(prefs.getString(passwordKey, ""));
                }
                else if (prefs.contains("isencript"))
                {
                    // 方法需要兼容旧的xor加密方式
                    password = AppUtil.xorEncrypt(prefs.getString(passwordKey, ""), AppConfig.userAgent + "<KEY_SUFFIX>");
                    // 升级aes新加密方法
                    Editor ed = prefs.edit();
                    ed.putString(passwordKey, AesUtil.encrypt(password));
                    ed.putBoolean("is_aes_encript", true);
                    ed.commit();
                }
                else
                {// 从来没有加密过，加上aes加密
                    password = prefs.getString(passwordKey, "");
                    Editor ed = prefs.edit();
                    ed.putString(passwordKey, AesUtil.encrypt(password));
                    ed.putBoolean("is_aes_encript", true);
                    ed.commit();
                }

                passwordInput.setText(password);
            }
        }
        // Shows the flag even when nothing was restored, in which case it is the default true.
        rememberButton.setSelected(rememberPassword);
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Controls start enabled; doLogin disables them and setLoading re-enables them.
        setControlsEnabled(true);

    }


    /**
     * 控制控件是否可用.
     * 
     * @param enabled boolean enabled
     */
    private void setControlsEnabled(boolean enabled)
    {
        loginButton.setEnabled(enabled);
        registerButton.setEnabled(enabled);
        accountInput.setEnabled(enabled);
        passwordInput.setEnabled(enabled);
        rememberButton.setEnabled(enabled);
        forgetPasswordView.setEnabled(enabled);
    }


    /** Disables the controls while a login runs (LoginUiHandler message 5) and enables them after. */
    final void setLoading(boolean loading)
    {
        setControlsEnabled(!loading);
    }


    /**
     * Only ACTION_DOWN of Home and Back is handled here; every other key and action goes to the
     * superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean ret = false;
        int keyCode = event.getKeyCode();
        switch (event.getAction())
        {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode)
                {
                    case KeyEvent.KEYCODE_HOME:
                        // Home is consumed and never reaches the superclass.
                        ret = true;
                        break;
                    case KeyEvent.KEYCODE_BACK:
                        LogWriter.log(logTag4, "killDbankProcess");
                        // Back abandons any running login first: the request is cancelled and
                        // requestHandler gets 1022, before the screen closes.
                        if (networkTask != null)
                        {
                            networkTask.cancel();
                        }

                        if (requestHandler != null)
                        {
                            requestHandler.sendEmptyMessage(1022);
                        }

                        if (fromShare)
                        {
                            Intent intentLogin = new Intent();
                            intentLogin.putExtra("login", false);
                            setResult(RESULT_OK, intentLogin);
                            finish();
                            ret = true;
                        }
                        else
                        {
                            DBankApplication application = DBankApplication.getInstance();
                            application.finishPendingActivities();
                            // Ends the whole process after DBankApplication finishes its pending
                            // activities; nothing after this line runs.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            ret = true;
                        }
                        break;
                    default:
                        ret = super.dispatchKeyEvent(event);
                }
                break;
            default:
                ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        /**
         * 跳转到注册页面
         */
        case R.id.register_btn:
            launchActivity(RegisterActivity.class, null, false, 0, false);
            // Records this activity in DBankApplication's activities list after starting
            // registration.
            DBankApplication.getInstance().activities.add(this);
            break;
        /**
         * 跳转到忘记密码页面
         */
        case R.id.forget_password:
            Intent intent = new Intent(this, ForgetPasswordActivity.class);
            startActivity(intent);
            DBankApplication.getInstance().activities.add(this);
            break;
        /**
         * 登录
         */
        case R.id.login_btn:
            // While VerifyCodeLogic.inProgress is set, a login goes through verify-code dialog
            // 900, whose confirm button stores the code and then calls doLogin.
            if (VerifyCodeLogic.inProgress)
            {
                this.showDialog(900);
            }
            else
            {
                doLogin();
            }
            break;
        /**
         * 记住密码按钮
         */
        case R.id.password_checked_btn:
        case R.id.password_checked_hint:
            // Toggling writes the preferences at once, not only at the next login.
            rememberPassword = !rememberPassword;
            saveCredentials(rememberPassword);
            rememberButton.setSelected(rememberPassword);
            break;
        default:
            break;
        }
    }


    /**
     * Always writes the trimmed account. When remembering, it stores AES of AppConfig.authToken,
     * not the typed field, along with the pendingDownloadPath value and both flags. Otherwise it
     * blanks the password and sets remember to false. Both branches set "is_aes_encript", so the
     * next onCreate takes the decrypt path.
     */
    private void saveCredentials(boolean remember)
    {
        SharedPreferences prefs = AppConfig.topActivity.getSharedPreferences(AppConfig.rememberPasswordKey,
                 Context.MODE_PRIVATE);
        Editor ed = prefs.edit();
        if (remember)
        {
            ed.putString(accountKey, accountInput.getText().toString().trim());
            // 新的加密方式aes
            ed.putString(passwordKey, AesUtil.encrypt(AppConfig.authToken));
            ed.putString(imeiKey, AppConfig.pendingDownloadPath);
            ed.putBoolean(rememberKey, true);
            ed.putBoolean("is_aes_encript", true);
            ed.commit();
        }
        else
        {
            ed.putString(accountKey, accountInput.getText().toString().trim());
            ed.putString(passwordKey, "");
            ed.putBoolean(rememberKey, false);
            ed.putBoolean("is_aes_encript", true);
            ed.commit();
        }
    }


    /**
     * 模拟登陆
     */
    final void startSharedLogin()
    {
        AppConfig.autoStartEnabled = true;

        // Runs only with a non-empty account, remember on and a non-empty password; otherwise only
        // autoStartEnabled is set and no request starts.
        if (account != null && !account.equals("") && rememberPassword && password != null && !password.equals(""))
        {
            progressDialog6 = new LoadingDialog(AppConfig.topActivity);
            progressDialog6.setMessage(getText(R.string.login_prompt1));
            progressDialog6.setOnKeyListener(new LoginCancelKeyListener(this));
            // Unlike doLogin, this path shows the dialog itself and does not call startUiUpdates
            // or disable the controls.
            progressDialog6.show();
            AppConfig.userAgent = account;
            AppConfig.authToken = password;

            requestManager = RequestManager.getInstance();
            requestHandler.autoLogin = true;
            requestManager.attachHandler(requestHandler);
            String currentAccount = AppConfig.userAgent;
            networkTask = requestManager.createRequest();
            requestHandler.setProgressDialog(progressDialog6);
        }
    }


    /**
     * 进行正常的登录操作.
     */
    final void doLogin()
    {
        account = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        // Checks run in order: empty account or password first, then the account must match at
        // least one AppUtil pattern.
        if (null == account || account.equals("") || null == password || password.equals(""))
        {
            MessageDialogs.showMessage(AppConfig.topActivity, R.string.account_password_empty, Toast.LENGTH_SHORT);
        }
        else if (!AppUtil.matchesPattern(account) && !AppUtil.matchesOtherPattern(account))
        {
            MessageDialogs.showMessage(AppConfig.topActivity, R.string.account_illegal, Toast.LENGTH_SHORT);
        }
        else
        {
            String userAgent = account;
            // Passes the accepted account to AlbumLogic.getOrCreateUserId before anything else.
            AlbumLogic.getInstance().getOrCreateUserId(userAgent);

            if (!accountHistory.contains(userAgent))
            {
                SharedPreferences sh2 = AppConfig.topActivity.getSharedPreferences(autoCompletePrefsName,
                         Context.MODE_PRIVATE);
                Editor ed2 = sh2.edit();
                ed2.putString(accountItemsKey, (userAgent) + separator + accountHistory);
                ed2.commit();

                accountHistory = sh2.getString(accountItemsKey, "");

                accountHistoryArray = accountHistory.split(separator);
            }

            // 为空时从init_client缓存中读取
            if (AppConfig.lastRequestUrl.equals(""))
            {
                SharedPreferences sh = AppConfig.topActivity.getSharedPreferences("init_client", Context.MODE_PRIVATE);
                // Cached values are copied only when "client" is non-empty; "secret" goes into
                // AppConfig.serverTime.
                if (sh != null && !sh.getString("client", "").equals(""))
                {
                    AppConfig.lastRequestUrl = sh.getString("client", "");
                    AppConfig.serverTime = sh.getString("secret", "");
                }
            }

            // The dialog is created here but not shown; it is handed to requestHandler below.
            progressDialog6 = new LoadingDialog(AppConfig.topActivity);
            progressDialog6.setMessage(getText(R.string.login_prompt1));
            progressDialog6.setOnKeyListener(new LoginBackKeyListener(this));

            loginButton.setClickable(false);// 设置不可点击
            AppConfig.userAgent = accountInput.getText().toString().trim();
            // Both are set before saveCredentials, which stores AppConfig.authToken, so the typed
            // password is the one remembered.
            AppConfig.authToken = passwordInput.getText().toString().trim();

            // 在登录之前保存密码
            saveCredentials(rememberPassword);

            requestManager = RequestManager.getInstance();
            // The handler is attached before createRequest, so it is in place when the request
            // starts.
            requestManager.attachHandler(requestHandler);
            if (fromShare)
            {
                requestHandler.autoLogin = true;
            }
            String currentAccount = AppConfig.userAgent;
            networkTask = requestManager.createRequest();
            requestHandler.setProgressDialog(progressDialog6);
            requestHandler.startUiUpdates(loginHandler);

            // The controls stay disabled until setLoading(false) is called.
            setControlsEnabled(false);
        }
    }


    /**
     * Android builds a managed dialog once per id and reuses it; per-show work is done in
     * onPrepareDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        if (id == 900)
        {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(R.string.login_verifycode_title);

            LayoutInflater factory = LayoutInflater.from(this);
            final View view = factory.inflate(R.layout.verifycode_layout, null, false);
            ImageView image = (ImageView)view.findViewById(R.id.verify_code_image);
            TextView refreshButton = (TextView)view.findViewById(R.id.refresh_verify_code);
            // This local field, which shadows the password field, is the verify-code input handed
            // to the confirm listener.
            final EditText password = (EditText)view.findViewById(R.id.verify_password_input);
            dialogHelper.setImageView(image);
            CaptchaClickListener listener = new CaptchaClickListener(this);
            listener.imageView = image;
            // The refresh link gets the same ImageView, so a refreshed code replaces the shown
            // one.
            refreshButton.setOnClickListener(listener);

            builder.setPositiveButton(R.string.login_verifycode_cfm, new PasswordDialogClickListener(this, password));
            builder.setOnKeyListener(new LoginKeyListener(this));
            builder.setView(view);
            dialog = builder.create();
        }
        else
        {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }


    @Override
    public void onPrepareDialog(int id, Dialog dialog)
    {
        switch (id)
        {
        case 900:
            // Each time dialog 900 is shown, a new code is fetched into dialogHelper's ImageView
            // and the input is cleared and focused.
            VerifyCodeLogic.fetchCode(dialogHelper);
            EditText password = (EditText)dialog.findViewById(R.id.verify_password_input);
            password.setText("");
            password.requestFocus();
            break;
        default:
            break;
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        // 用于判断是否从分享页面进入
        fromShare = getIntent().getBooleanExtra("share", false);

        // fromShare为true时直接从缓存获取租户信息，然后直接开始登录操作
        if (fromShare)
        {
            SharedPreferences sh = AppConfig.topActivity.getSharedPreferences("init_client", Context.MODE_PRIVATE);
            // With a cached client, the shared login starts at once. Otherwise a
            // ClientCreateRequest tagged 1100 goes to fetchHandler, and a loading dialog is shown
            // whose Back key returns "login" false.
            if (sh != null && !sh.getString("client", "").equals(""))
            {
                AppConfig.lastRequestUrl = sh.getString("client", "");
                AppConfig.serverTime = sh.getString("secret", "");
                startSharedLogin();
            }
            else
            {
                ClientCreateRequest request = new ClientCreateRequest(fetchHandler, "https://api.filestore.example/rest.php");
                request.setMessageArg(1100);
                request.execute();
                progressDialog6 = new LoadingDialog(AppConfig.topActivity);
                progressDialog6.setMessage(getText(R.string.share_login_prompt_1));
                progressDialog6.setOnKeyListener(new ShareLoginKeyListener(this));
                progressDialog6.show();
            }

        }
        else if (AppConfig.sessionId != null && !AppConfig.sessionId.equals(""))
        {
            Log.e("login", "onResume get session");
        }

    }

}
