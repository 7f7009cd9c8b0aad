/*
 * Builds one modal login dialog whose body swaps between inflated pages: login, last login,
 * register, password reset, email binding, third-party binding, policy and an account center.
 * createDialog registers a callback on the LoginDialogController, inflates and tags every page,
 * runs the init methods that attach click handlers, and then shows the login page. showView is the
 * one place a page is shown, and it leaves exactly one page in bodyContainer. The back key and the
 * close button read that page's integer tag to pick the next page. Controller callbacks post UI
 * work to the base view; on success they dismiss the dialog and null the dialog field, which the
 * other handlers check before using it.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetia.ui_jp.UiJpHandler;

/**
 * Each instance holds one Dialog, built by createDialog. Once the dialog field is nulled, the
 * instance show methods do nothing, so the static entry points build a new instance for every
 * display.
 */
public class LoginDialog {
    /**
     * Root of the inflated base layout. It becomes the dialog's content view, and the callbacks
     * post UI work through it. It is assigned inside createDialog after bindLoginManager returns,
     * so the posting callbacks depend on createDialog having got past inflation.
     */
    public View baseView;//基地视图
    /**
     * Built at the end of createDialog. Most paths that dismiss it also set it to null, and null
     * is then read as "dialog finished": the show methods and several callbacks check for it and
     * skip their work.
     */
    public Dialog dialog;//对话框
    /**
     * Holds the current page as its only child, because showView clears it before adding. Child 0
     * is therefore the page whose tag the back key and the close button inspect.
     */
    public ViewGroup bodyContainer;//身体容器
    /**
     * Hidden by showView on the login page and the account-center page, and shown on every other
     * page.
     */
    public View closeButton;//关闭按钮
    /**
     * showView recomputes its height from the measured height of each page it shows.
     */
    public View backgroundView;//背景
    /**
     * showView sets this title from the shown page's tag.
     */
    public TextView titleText;//标题

    /**
     * Tagged 123 in createDialog. This is the default page and the target of the logout, back and
     * close navigation.
     */
    public View loginView;//登录视图
    /**
     * Tagged 130. showView refreshes its account texts each time it is shown.
     */
    public View loggedInView;//已登录视图
    /**
     * Filled with getLastAccountText() by showView for tag 130.
     */
    public TextView loggedInText;//登入文本

    /**
     * Shows the login-type label followed by the channel string from UiJpHandler.
     */
    public TextView nowLoggedInText;//现在登录文本
    /**
     * Shown only for guest logins. It reports whether a bound account exists and, if one does, its
     * account type.
     */
    public TextView nowBindText;//现在绑定文字


    /**
     * Tagged 125. Its confirm button calls signUp with false.
     */
    public View registerView;//注册视图
    /**
     * Tagged 131. It is inflated from the same layout resource as registerView, but its confirm
     * button calls signUp with true, and back or close from it returns to the account center.
     */
    public View bindEmailView;//绑定邮箱视图
    /**
     * Tagged 127. showLoginDialog may switch to it, and its button retries the last login channel.
     */
    public View lastLoginView;
    /**
     * Tagged 124. Reset requests from it are throttled per account through SpUtils.
     */
    public View forgetPwdView;

    /**
     * Tagged 129. Every channel button on this page calls a bind method, never a login method.
     */
    public View bindView;//绑定视图
    /**
     * Progress overlay shown and hidden by the showProgress and hideProgress callbacks.
     */
    public View loadingView;
    /**
     * Tagged 128. Its confirm button dismisses the dialog and then calls acceptPolicy().
     */
    public View policyView;

    //登录管理
    public LoginDialogController loginManager;

    /**
     * Looks up the overlay inside baseView, so it must run after baseView is inflated. The
     * progress callbacks return early while this field is still null.
     */
    public final void initLoadingView() {
        loadingView = FormUtils.findViewByName(baseView, "loading_vp");
    }

    //登入窗口
    public final void initLoginView() {
        // Every control is looked up by resource name inside loginView. The click handlers below
        // capture these final locals, so the lookups are not repeated on each click.
        final View facebookLoginBtn = FormUtils.findViewByName(loginView, "facebook_login_btn");//Facebook帐号登入
        final View twitterLoginBtn = FormUtils.findViewByName(loginView, "twitter_login_btn");//Twitter帐号登入
        final View lineLoginBtn = FormUtils.findViewByName(loginView, "line_login_btn");//Line帐号登入
        final View guestLoginBtn = FormUtils.findViewByName(loginView, "guest_login_btn");//访客登入
        final View huaweiLoginBtn=FormUtils.findViewByName(loginView,"huawei_login_btn");//华为帐号登入
        final View naverLoginBtn = FormUtils.findViewByName(loginView, "naver_login_btn");//Naver帐号登入
        final View googleLoginBtn = FormUtils.findViewByName(loginView, "google_login_btn");//Google帐号登入

        final View registerBtn = FormUtils.findViewByName(loginView, "register_btn");//注册会员
        final View pwdForgetBtn = FormUtils.findViewByName(loginView, "pwd_forget_btn");//忘记密码

        final EditText accountEdit = (EditText) FormUtils.findViewByName(loginView, "account_edit");//帐号编辑框
        final EditText pwdEdit = (EditText) FormUtils.findViewByName(loginView, "pwd_edit");//密码编辑框
        final Button loginBtn = (Button) FormUtils.findViewByName(loginView, "login_btn");//登入帐号按钮

        // Resets the password field to the default typeface. Android password input types can
        // otherwise switch the field to a monospace face, which would not match the other fields.
        pwdEdit.setTypeface(Typeface.DEFAULT);

        //根据开关变量控制三方账号登录状态
        if (loginManager != null) {
            // Channel visibility is changed only when a controller is present; with none, each
            // button keeps its visibility from the layout. GONE is used instead of INVISIBLE, so a
            // disabled channel takes up no space in the row.
            facebookLoginBtn.setVisibility(loginManager.isFacebookEnabled() ? View.VISIBLE : View.GONE);
            twitterLoginBtn.setVisibility(loginManager.isTwitterEnabled() ? View.VISIBLE : View.GONE);
            lineLoginBtn.setVisibility(loginManager.isLineEnabled() ? View.VISIBLE : View.GONE);

            huaweiLoginBtn.setVisibility(loginManager.isHuaweiEnabled()?View.VISIBLE: View.GONE);
            naverLoginBtn.setVisibility(loginManager.isNaverEnabled() ? View.VISIBLE : View.GONE);
            googleLoginBtn.setVisibility(loginManager.isGoogleEnabled() ? View.VISIBLE: View.GONE);
        }

        // Each channel button hands the work to the controller's matching login method. The result
        // comes back through the callback registered in bindLoginManager, as onLoginSuccess or
        // onLoginFailed.
        huaweiLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginManager.loginHuawei();
            }
        });

        googleLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginManager.loginGoogle();
            }
        });

        naverLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginManager.loginNaver();
            }
        });

        facebookLoginBtn.setOnClickListener(new View.OnClickListener() {//使用Facebook帐号登入
            @Override
            public void onClick(View view) {
                loginManager.loginFacebook();
            }
        });

        twitterLoginBtn.setOnClickListener(new View.OnClickListener() {//使用Twitter帐号登入
            @Override
            public void onClick(View view) {
                loginManager.loginTwitter();
            }
        });

        lineLoginBtn.setOnClickListener(new View.OnClickListener() {//使用Line帐号登入
            @Override
            public void onClick(View view) {
                loginManager.loginLine();
            }
        });

        // Guest login takes no input and goes straight to the controller.
        guestLoginBtn.setOnClickListener(new View.OnClickListener() {//访客登入
            @Override
            public void onClick(View view) {
                loginManager.loginGuest();
            }
        });




        loginBtn.setOnClickListener(new View.OnClickListener() {//帐号登入
            @Override
            public void onClick(View view) {
                // Both values are trimmed, so spaces typed around the password are removed before
                // validation and before signIn receives it.
                String account = accountEdit.getText().toString().trim();
                String password = pwdEdit.getText().toString().trim();

                boolean isAccountOK = FormUtils.checkEmail(view.getContext(), account);
                // The && short-circuits, so checkPassword is called only after the account passes
                // checkEmail. For example, an invalid email never reaches the password check, and
                // signIn runs only when both checks return true.
                boolean isPwdOK = isAccountOK && FormUtils.checkPassword(view.getContext(), password);

                if (isAccountOK && isPwdOK) {
                    loginManager.signIn(account, password);
                }
            }
        });


        // The next two buttons only change the page; neither calls the controller.
        pwdForgetBtn.setOnClickListener(new View.OnClickListener() {//忘记密码
            @Override
            public void onClick(View view) {
                switchView(LoginDialog.this, LoginDialog.this.forgetPwdView);
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {//注册会员
            @Override
            public void onClick(View view) {
                switchView(LoginDialog.this, LoginDialog.this.registerView);
            }
        });




        //显示上次登录方式的提示
        final String lastLoginChannelString = SpUtils.getString("last_login_channel", "");
        // The stored channel name comes from preferences with an empty default. An empty value, or
        // the Token channel, shows no hint; any other name goes on to enum lookup.
        if (!TextUtils.isEmpty(lastLoginChannelString) && !lastLoginChannelString.equals(LoginChannel.Token.name())) {
            try {
                // valueOf throws IllegalArgumentException for a stored name that matches no
                // LoginChannel constant. The catch below logs the message and no hint is shown.
                LoginChannel lastChannel = LoginChannel.valueOf(lastLoginChannelString);
                String reference = "";

                // Maps the last channel to the resource name of its "last used" hint view inside
                // the login layout. For example, Fb maps to fb_btn_tips_last.
                switch (lastChannel) {
                    case PC:
                        reference = "login_btn_tips_last";
                        break;

                    case Fb:
                        reference = "fb_btn_tips_last";
                        break;

                    case Huawei:
                        reference = "huawei_btn_tips_last";
                        break;


                    case Twitter:
                        reference = "twitter_btn_tips_last";
                        break;

                    case Line:
                        reference = "line_btn_tips_last";
                        break;

                        //google
                    case Google:
                        reference="google_btn_tips_last";
                        break;

                    case Naver:
                        reference = "naver_btn_tips_last";
                        break;

                    case Guest:
                        reference = "guest_btn_tips_last";
                        break;

                    // A channel with no hint view returns from the whole method. Nothing in the
                    // method follows this block, so no setup is skipped.
                    default:
                        return;
                }

                // Only the hint for the one stored channel becomes visible. Any exception raised
                // here is logged by the catch.
                FormUtils.findViewByName(loginView, reference).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                LogUtil.logLong(e.getMessage());
            }
        }
    }

    public final void initLastLoginView() {
        // The button label joins a localized prefix and the channel string from UiJpHandler,
        // separated by one space through the "%s %s" format.
        Button lastLoginBtn = (Button) FormUtils.findViewByName(lastLoginView, "confirm_btn");
        final String lastLoginChannelString = UiJpHandler.getLoginChannelString(lastLoginView.getContext());

        lastLoginBtn.setText(String.format("%s %s", lastLoginView.getContext().getString(ResourceUtil.getString(lastLoginView.getContext(),"quatetia_last_login_btn_text")), lastLoginChannelString));

        lastLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When loginLastChannel() returns 1 this button does nothing. Any other value goes to the
                // login page.
                if (LoginDialog.this.loginManager.loginLastChannel() != 1) {
                    switchView(LoginDialog.this, LoginDialog.this.loginView);
                }
            }
        });
    }

    public final void initRegisterView() {
        // The same validation chain as the login page, except that both password fields use
        // checkStrictPassword, and the fields must match before registration.
        final EditText accountEdit = (EditText) FormUtils.findViewByName(registerView, "account_edit");//帐号
        final EditText pwdEdit = (EditText) FormUtils.findViewByName(registerView, "pwd_edit");//密码
        final EditText pwdEdit2 = (EditText) FormUtils.findViewByName(registerView, "pwd_edit2");//确认密码
        // All three fields get the default typeface, for the same reason as the login page's
        // password field.
        accountEdit.setTypeface(Typeface.DEFAULT);
        pwdEdit.setTypeface(Typeface.DEFAULT);
        pwdEdit2.setTypeface(Typeface.DEFAULT);

        Button confirmBtn = (Button) FormUtils.findViewByName(registerView, "confirm_btn");
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = accountEdit.getText().toString().trim();
                String pwd = pwdEdit.getText().toString().trim();
                String pwd2 = pwdEdit2.getText().toString().trim();

                boolean isAccountOK = FormUtils.checkEmail(view.getContext(), account);
                boolean isPwdOK = isAccountOK && FormUtils.checkStrictPassword(view.getContext(), pwd);
                // Each check runs only if the previous one passed. For example, with a valid email
                // and a first password that fails the strict check, pwd2 is never checked and
                // nothing is sent.
                boolean isPwdOK2 = isPwdOK && FormUtils.checkStrictPassword(view.getContext(), pwd2);

                if (isAccountOK && isPwdOK && isPwdOK2) {
                    // Equality is tested only after both strict checks pass. A mismatch shows the
                    // unmatched-password toast and stops before signUp.
                    if (!pwd.equals(pwd2)) {
                        String unmatchedTips = view.getContext().getString(ResourceUtil.getString(view.getContext(),"quatetia_passwd_unmatched_tips"));
                        FormUtils.showToast(view.getContext(), unmatchedTips);
                        return;
                    }

                    // false marks a plain registration; the email-bind and bind pages send the
                    // same input with true.
                    loginManager.signUp(false, account, pwd);
                }
            }
        });
    }

    //已登录视图初始化
    public final void initLoggedInView() {
        // These three are stored in fields rather than locals because showView writes to them
        // whenever tag 130 is shown. That is why createDialog runs this init before its first
        // showView.
        loggedInText = (TextView) FormUtils.findViewByName(loggedInView, "logined_tv");//已完成登入表单文字信息
        nowLoggedInText = (TextView) FormUtils.findViewByName(loggedInView, "now_logined_tv");//现在登入文本栏
        nowBindText = (TextView) FormUtils.findViewByName(loggedInView, "now_bind_tv");//现在绑定文字
        final View bindTips = FormUtils.findViewByName(loggedInView, "bind_tips");
        final TextView tvBindTip = (TextView) FormUtils.findViewByName(loggedInView, "tips_tv");//提示文字
        final View facebookBindBtn = FormUtils.findViewByName(loggedInView, "facebook_bind_btn");//绑定facebook信息
        final View twitterBindBtn = FormUtils.findViewByName(loggedInView, "twitter_bind_btn");//绑定twitter信息
        final View lineBindBtn = FormUtils.findViewByName(loggedInView, "line_bind_btn");//绑定line信息
        final View emailBtn = FormUtils.findViewByName(loggedInView, "email_btn");//绑定邮箱帐号信息
        final View logoutBtn = FormUtils.findViewByName(loggedInView, "login_out_btn");//登出帐号信息
        final View startBtn = FormUtils.findViewByName(loggedInView, "login_btn");//开始游戏
        final View guestBindBtn = FormUtils.findViewByName(loggedInView, "guest_btn");//访客绑定信息

        //绑定huawei、google、naver显示：
        final View huaweiBindBtn = FormUtils.findViewByName(loggedInView, "huawei_bind_btn");//绑定huawei信息
        final View googleBindBtn = FormUtils.findViewByName(loggedInView, "google_bind_btn");//google帐号绑定按钮
        final View naverBindBtn = FormUtils.findViewByName(loggedInView, "naver_bind_btn");//naver帐号绑定按钮

        {

            // Channel visibility is fixed once, from the controller's switches at init time;
            // nothing here refreshes it later.
            twitterBindBtn.setVisibility(this.loginManager.isTwitterEnabled() ? View.VISIBLE : View.GONE);
            lineBindBtn.setVisibility(this.loginManager.isLineEnabled() ? View.VISIBLE : View.GONE);
            facebookBindBtn.setVisibility(this.loginManager.isFacebookEnabled() ? View.VISIBLE : View.GONE);
            huaweiBindBtn.setVisibility(this.loginManager.isHuaweiEnabled()?View.VISIBLE:View.GONE);
            googleBindBtn.setVisibility(this.loginManager.isGoogleEnabled() ?  View.VISIBLE : View.GONE);
            naverBindBtn.setVisibility(this.loginManager.isNaverEnabled() ? View.VISIBLE:View.GONE);


            // hasBoundAccount() is read once here to set the tip text and the layout. When an
            // account is bound, the tip reads account_switch, bindTips becomes INVISIBLE (it keeps
            // its space), the guest button appears and the email button disappears. When none is
            // bound, the reverse applies. The click handlers below query the state again at click
            // time.
            boolean isConnected = this.loginManager.hasBoundAccount();
            if (isConnected) {
                tvBindTip.setText(ResourceUtil.getString(tvBindTip.getContext(), "account_switch"));
                bindTips.setVisibility(View.INVISIBLE);

                guestBindBtn.setVisibility(View.VISIBLE);
                emailBtn.setVisibility(View.GONE);
            } else {
                tvBindTip.setText(ResourceUtil.getString(tvBindTip.getContext(), "connection"));
                bindTips.setVisibility(View.VISIBLE);

                guestBindBtn.setVisibility(View.GONE);
                emailBtn.setVisibility(View.VISIBLE);
            }
        }


        // The same pattern repeats for every channel: with a bound account, the button logs in
        // through that channel (switching account); without one, it binds that channel to the
        // current account.
        twitterBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LoginDialog.this.loginManager.hasBoundAccount()) {
                    LoginDialog.this.loginManager.loginTwitter();
                } else {
                    LoginDialog.this.loginManager.bindTwitter();
                }
            }
        });

        lineBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
             public void onClick(View view) {
                if (LoginDialog.this.loginManager.hasBoundAccount()) {
                    LoginDialog.this.loginManager.loginLine();
                } else {
                    LoginDialog.this.loginManager.bindLine();
                }
            }
        });

        // Opens the email-bind page (tag 131); back or close from there returns here.
        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchView(LoginDialog.this, LoginDialog.this.bindEmailView);
            }
        });

        // Visible only when an account is bound. It signs in as a guest.
        guestBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginDialog.this.loginManager.loginGuest();
            }
        });

        facebookBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LoginDialog.this.loginManager.hasBoundAccount()) {
                    LoginDialog.this.loginManager.loginFacebook();
                } else {
                    LoginDialog.this.loginManager.bindFacebook();
                }
            }
        });

        huaweiBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LoginDialog.this.loginManager.hasBoundAccount()) {
                    LoginDialog.this.loginManager.loginHuawei();
                } else {
                    LoginDialog.this.loginManager.bindHuawei();
                }
            }
        });

        googleBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LoginDialog.this.loginManager.hasBoundAccount()) {
                    LoginDialog.this.loginManager.loginGoogle();
                } else {
                    LoginDialog.this.loginManager.bindGoogle();
                }
            }
        });

        naverBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LoginDialog.this.loginManager.hasBoundAccount()) {
                    LoginDialog.this.loginManager.loginNaver();
                } else {
                    LoginDialog.this.loginManager.bindNaver();
                }
            }
        });


        // Logout only shows the login page; it calls nothing on the controller, so the
        // controller's session state is untouched here.
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchView(LoginDialog.this, LoginDialog.this.loginView);
            }
        });
        // runPendingAction() is called before dismissing. The dialog field is then nulled, so callbacks that
        // check for null skip it.
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginDialog.this.loginManager.runPendingAction();

                if (LoginDialog.this.dialog != null) {
                    LoginDialog.this.dialog.dismiss();
                    LoginDialog.this.dialog = null;
                }
            }
        });
    }

    //敏感信息提示
    public final void initPolicyView() {
        // The two policy buttons differ only in the page number, 1 or 2, that they pass to
        // showPolicyPage.
        Button privacy1Btn = (Button) FormUtils.findViewByName(policyView, "privacy1_btn");
        Button privacy2Btn = (Button) FormUtils.findViewByName(policyView, "privacy2_btn");
        Button confirmBtn = (Button) FormUtils.findViewByName(policyView, "confirm_btn");

        privacy1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginDialog.this.loginManager.showPolicyPage(1);
            }
        });

        privacy2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginDialog.this.loginManager.showPolicyPage(2);
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed and released before acceptPolicy() is called.
                if (LoginDialog.this.dialog != null) {
                    LoginDialog.this.dialog.dismiss();
                    LoginDialog.this.dialog = null;
                }

                LoginDialog.this.loginManager.acceptPolicy();
            }
        });
    }

    //绑定邮箱视图初始化
    public final void initBindEmailView() {
        // Reads this page's own copies of the fields; bindEmailView was inflated separately, even
        // though it uses the register layout.
        final EditText accountEdit = (EditText) FormUtils.findViewByName(bindEmailView, "account_edit");
        final EditText pwdEdit = (EditText) FormUtils.findViewByName(bindEmailView, "pwd_edit");
        final EditText pwdEdit2 = (EditText) FormUtils.findViewByName(bindEmailView, "pwd_edit2");
        accountEdit.setTypeface(Typeface.DEFAULT);
        pwdEdit.setTypeface(Typeface.DEFAULT);
        pwdEdit2.setTypeface(Typeface.DEFAULT);

        Button confirmBtn = (Button) FormUtils.findViewByName(bindEmailView, "confirm_btn");
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = accountEdit.getText().toString().trim();
                String pwd = pwdEdit.getText().toString().trim();
                String pwd2 = pwdEdit2.getText().toString().trim();

                boolean isAccountOK = FormUtils.checkEmail(view.getContext(), account);
                // The same strict, short-circuit chain as registration. A password mismatch shows
                // a toast and returns before signUp.
                boolean isPwdOK = isAccountOK && FormUtils.checkStrictPassword(view.getContext(), pwd);
                boolean isPwdOK2 = isPwdOK && FormUtils.checkStrictPassword(view.getContext(), pwd2);

                if (isAccountOK && isPwdOK && isPwdOK2) {
                    if (!pwd.equals(pwd2)) {
                        String unmatchedTips = view.getContext().getString(ResourceUtil.getString(view.getContext(),"quatetia_passwd_unmatched_tips"));

                        FormUtils.showToast(view.getContext(), unmatchedTips);

                        return;
                    }

                    // true routes the sign-up as a binding of the email account, unlike the
                    // register page.
                    loginManager.signUp(true, account, pwd);
                }
            }
        });
    }

    public final void initBindView() {
        // On this page every channel button always binds; unlike the account center, it does not
        // check hasBoundAccount first.
        final View facebookLoginBtn = FormUtils.findViewByName(bindView, "facebook_login_btn");//第三方帐号绑定facebook
        final View twitterLoginBtn = FormUtils.findViewByName(bindView, "twitter_login_btn");//第三方帐号绑定twitter
        final View lineLoginBtn = FormUtils.findViewByName(bindView, "line_login_btn");//第三方帐号绑定line

        final View huaweiLoginBtn = FormUtils.findViewByName(bindView, "huawei_login_btn");//第三方帐号绑定huawei
        final View googleLoginBtn = FormUtils.findViewByName(bindView, "google_login_btn");//第三方帐号绑定google
        final View naverLoginBtn = FormUtils.findViewByName(bindView, "naver_login_btn");//第三方帐号绑定naver

        final EditText accountEdit = (EditText) FormUtils.findViewByName(bindView, "account_edit");//帐号绑定编辑框
        final EditText pwdEdit = (EditText) FormUtils.findViewByName(bindView, "pwd_edit");//帐号绑定密码
        final EditText pwdEdit2 = (EditText) FormUtils.findViewByName(bindView, "pwd_edit2");//帐号绑定确认密码
        final View loginBtn = FormUtils.findViewByName(bindView, "login_btn");//绑定按钮

        // Only the first password field gets its typeface reset here.
        pwdEdit.setTypeface(Typeface.DEFAULT);

        //根据三方平台的开关控制三方平台的登录状态
        if (loginManager != null) {
            facebookLoginBtn.setVisibility(loginManager.isFacebookEnabled() ? View.VISIBLE : View.GONE);
            twitterLoginBtn.setVisibility(loginManager.isTwitterEnabled() ? View.VISIBLE : View.GONE);
            lineLoginBtn.setVisibility(loginManager.isLineEnabled() ? View.VISIBLE : View.GONE);
            huaweiLoginBtn.setVisibility(loginManager.isHuaweiEnabled()?View.VISIBLE:View.GONE);
            googleLoginBtn.setVisibility(loginManager.isGoogleEnabled() ? View.VISIBLE : View.GONE);
            naverLoginBtn.setVisibility(loginManager.isNaverEnabled() ? View.VISIBLE : View.GONE);
        }


        facebookLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginManager.bindFacebook();
            }
        });

        twitterLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginManager.bindTwitter();
            }
        });

        lineLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginManager.bindLine();
            }
        });

        huaweiLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginManager.bindHuawei();
            }
        });

        googleLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginManager.bindGoogle();
            }
        });

        naverLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginManager.bindNaver();
            }
        });

        // The email form here validates exactly like the email-bind page and also calls signUp
        // with true.
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = accountEdit.getText().toString().trim();
                String pwd = pwdEdit.getText().toString().trim();
                String pwd2 = pwdEdit2.getText().toString().trim();

                boolean isAccountOK = FormUtils.checkEmail(view.getContext(), account);
                boolean isPwdOK = isAccountOK && FormUtils.checkStrictPassword(view.getContext(), pwd);
                boolean isPwdOK2 = isPwdOK && FormUtils.checkStrictPassword(view.getContext(), pwd2);

                if (isAccountOK && isPwdOK && isPwdOK2) {
                    if (!pwd.equals(pwd2)) {
                        String unmatchedTips = view.getContext().getString(ResourceUtil.getString(view.getContext(),"quatetia_passwd_unmatched_tips"));

                        FormUtils.showToast(view.getContext(), unmatchedTips);
                        return;
                    }

                    loginManager.signUp(true, account, pwd);
                }
            }
        });
    }

    public final void initForgetPwdView() {
        // The reset form needs only a valid email. Requests are throttled per account for one
        // hour, using the timestamp that onResetMailSent stores under the account text.
        final EditText accountEdit = (EditText) FormUtils.findViewByName(forgetPwdView, "account_edit");
        accountEdit.setTypeface(Typeface.DEFAULT);

        Button confirmBtn = (Button) FormUtils.findViewByName(forgetPwdView, "confirm_btn");
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = accountEdit.getText().toString().trim();

                boolean isAccountOK = FormUtils.checkEmail(view.getContext(), account);

                if (!isAccountOK) {
                    return;
                }

                //一小时内对同一帐号不重复发送
                long lastVirtualTouchTime = SpUtils.getLong(account, 0L);
                if (lastVirtualTouchTime > 0 && System.currentTimeMillis() - lastVirtualTouchTime < 3600000) {
                    Toast.makeText(accountEdit.getContext(), accountEdit.getContext().getText(ResourceUtil.getString(accountEdit.getContext(),"quick_click_tips")), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The outcome arrives as onResetMailSent, which records the new timestamp and
                // clears the field.
                loginManager.requestPasswordReset(account);
            }
        });
    }

    /**
     * Every page change passes through here: it sets the title and page texts from the tag,
     * toggles the close button, swaps the page into bodyContainer and resizes the background to
     * fit the page.
     */
    public final void showView(View view) {
        // Measuring with UNSPECIFIED specs gives the page's natural height even before it is
        // attached. That height is read at the end of this method.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        try {
            // Unboxing a null tag throws, and the catch below only prints the stack trace, so the
            // rest of the method still runs. Tag 127 has no case, so the title keeps whatever text
            // it had before.
            switch ((Integer) view.getTag()) {
                //常规登录页面
                case 123:
                    titleText.setText(ResourceUtil.getString(titleText.getContext(), "title_login"));
                    break;
                case 124:
                    titleText.setText(ResourceUtil.getString(titleText.getContext(), "title_forget_password"));//决定显示的title
                    break;
                case 125:
                    titleText.setText(ResourceUtil.getString(titleText.getContext(), "title_register"));
                    break;

                // The policy page shows an empty title.
                case 128:
                    titleText.setText("");
                    break;

                case 129:
                // The third-party bind page and the email-bind page share one title.
                case 131:
                    titleText.setText(ResourceUtil.getString(titleText.getContext(), "title_bind_email"));
                    break;

                // The account-center texts are rebuilt on every show, so they reflect the
                // controller's state at that moment.
                case 130:
                    titleText.setText(ResourceUtil.getString(titleText.getContext(), "title_center"));

                    loggedInText.setText(loginManager.getLastAccountText());//已经登入什么帐号
                    nowLoggedInText.setText(String.format("%s: %s", nowLoggedInText.getContext().getString(ResourceUtil.getString(nowLoggedInText.getContext(), "login_type")), UiJpHandler.getLoginChannelString(loggedInText.getContext().getApplicationContext())));

                    // The bind status line appears only for a guest login; for other logins it is
                    // INVISIBLE, which keeps its space.
                    if (UiJpHandler.isGuestLogin()) {
                        nowBindText.setVisibility(View.VISIBLE);

                        String nowBindTip;

                        if (this.loginManager.hasBoundAccount()) {
                            // Produces text like "<on text>(<account type>)" when bound, and only
                            // the off text when not bound.
                            nowBindTip = String.format("%s(%s)", nowBindText.getContext().getString(ResourceUtil.getString(nowBindText.getContext(), "connection_status_on")), this.loginManager.getAccountType());
                        } else {
                            nowBindTip = String.format("%s", nowBindText.getContext().getString(ResourceUtil.getString(nowBindText.getContext(), "connection_status_off")));
                        }

                        nowBindText.setText(nowBindTip);
                    } else {
                        nowBindText.setVisibility(View.INVISIBLE);
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The login page and the account center have no close button; the close handler's early
        // return for those tags matches this.
        if (view == this.loginView || view == this.loggedInView) {
            this.closeButton.setVisibility(View.GONE);
        } else {
            this.closeButton.setVisibility(View.VISIBLE);
        }

        // Clearing first keeps exactly one child, so getChildAt(0) in the back and close handlers
        // is this page.
        FormUtils.clearViews(bodyContainer);
        FormUtils.addView(bodyContainer, view);

        ViewGroup.LayoutParams backgroundViewLayoutParams = backgroundView.getLayoutParams();
        // The background height is the page's measured height plus a fixed 175. For example, a
        // page measuring 600 gives 775. requestLayout applies the change.
        backgroundViewLayoutParams.height = view.getMeasuredHeight() + 175;
        backgroundView.requestLayout();
    }

    /**
     * Each of these show methods does nothing once dialog is null, because a dismissed dialog is
     * not reopened.
     */
    public void showBindView() {//显示绑定视图
        if (dialog != null) {
            dialog.show();
            switchView(this, this.bindView);
        }
    }

    public void showLoggedInView() {//显示登入成功视图————包含用户信息
        if (dialog != null) {
            dialog.show();
            switchView(this, this.loggedInView);
        }
    }

    public void showPolicyView() {//显示隐私政策视图
        if (dialog != null) {
            dialog.show();
            switchView(this, this.policyView);
        }
    }

    //一般的登入窗口，对应的交互需在不同的视图下实现
    public void showDialog() {//显示登入界面
        // Shows whatever page is current; straight after createDialog, that is the login page.
        if (dialog != null) {
            dialog.show();
        }
    }

    //最外层视图调用的相关接口
    public static void showBindDialog(Activity activity, LoginDialogController loginManager) {
        // Each static entry point builds a new instance, so no views or dialog state carry over
        // between displays.
        LoginDialog base = new LoginDialog();
        base.createDialog(activity, loginManager);
        base.showBindView();
    }

    public static void showLoggedInDialog(Activity activity, LoginDialogController loginManager) {
        LoginDialog base = new LoginDialog();

        base.createDialog(activity, loginManager);
        base.showLoggedInView();
    }

    public static void showPolicyDialog(Activity activity, LoginDialogController loginListener) {
        LoginDialog base = new LoginDialog();

        base.createDialog(activity, loginListener);
        base.showPolicyView();
    }

    /**
     * When toBind is true (the policy check), a stored last channel opens the last-login page
     * (tag 127) first; otherwise the login page.
     */
    public static void showLoginDialog(Activity activity, LoginDialogController loginListener, boolean toBind) {
        LoginDialog base = new LoginDialog();

        base.createDialog(activity, loginListener);
        base.showDialog();
        // The switch happens after show, so the login page is set first and then replaced by the
        // last-login page (tag 127) when a channel string exists.
        if (toBind && !TextUtils.isEmpty(UiJpHandler.getLoginChannelString(activity))) {
            switchView(base, base.lastLoginView);
        }
    }

    /**
     * Must run before any show method. The dialog field is assigned at its end, so until then
     * every show method does nothing.
     */
    public final void createDialog(Activity activity, LoginDialogController loginListener) {
        // Runs first so loginManager is set before any init method uses it. initLoggedInView calls
        // it with no null check. A null argument throws at setCallback inside bindLoginManager, so
        // the later null checks never see null from this path.
        bindLoginManager(loginListener);

        // Each page is inflated separately from the shared inflater; none is attached until
        // showView adds it to bodyContainer.
        LayoutInflater inflater = activity.getLayoutInflater();
        baseView = FormUtils.inflateLayout(inflater, "quatetia_view_jp_base3");
        forgetPwdView = FormUtils.inflateLayout(inflater, "quatetia_view_jp_forget_pwd3");
        loginView = FormUtils.inflateLayout(inflater, "quatetia_view_jp_login3");
        loggedInView = FormUtils.inflateLayout(inflater, "quatetia_view_jp_logined3");
        policyView = FormUtils.inflateLayout(inflater, "quatetia_view_jp_policy3");
        registerView = FormUtils.inflateLayout(inflater, "quatetia_view_jp_register3");
        bindEmailView = FormUtils.inflateLayout(inflater, "quatetia_view_jp_register3");
        lastLoginView = FormUtils.inflateLayout(inflater, "quatetia_view_last_login");
        bindView = FormUtils.inflateLayout(inflater, "quatetia_view_jp_bind3");


        // These tags are the only way showView, the back key and the close button tell pages
        // apart, so each page needs its own distinct value.
        loginView.setTag(123);
        lastLoginView.setTag(127);
        policyView.setTag(128);
        forgetPwdView.setTag(124);
        registerView.setTag(125);
        bindEmailView.setTag(131);
        loggedInView.setTag(130);
        bindView.setTag(129);

        // initBaseView must run before the first showView, because showView uses titleText,
        // closeButton, bodyContainer and backgroundView. initLoggedInView must also come before
        // any show of tag 130.
        initBaseView();
        initForgetPwdView();
        initLoginView();
        initLoggedInView();
        initPolicyView();
        initRegisterView();
        initBindView();
        initBindEmailView();
        initLastLoginView();
        initLoadingView();

        //默认显示登录视图
        showView(loginView);

        // Neither the back key nor an outside touch can cancel the dialog; back presses are
        // handled only by the key listener below.
        dialog = new Dialog(activity, ResourceUtil.getStyle(activity, "quatetia_dialog_custom_style"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(baseView);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Only ACTION_DOWN acts, so one press triggers one transition; the matching
                // ACTION_UP reaches the final return false.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (LoginDialog.this.bodyContainer.getChildAt(0) != null) {
                            // A page without a tag is not handled here, and the key is passed on.
                            if (LoginDialog.this.bodyContainer.getChildAt(0).getTag() == null) {
                                return false;
                            }

                            // On the policy, logged-in and login pages, the payload listener is
                            // detached with setCallback(null) before dismissing.
                            if ((Integer) LoginDialog.this.bodyContainer.getChildAt(0).getTag() == 128
                                    || (Integer) LoginDialog.this.bodyContainer.getChildAt(0).getTag() == 130
                                    || (Integer) LoginDialog.this.bodyContainer.getChildAt(0).getTag() == 123) {
                                LoginDialog.this.loginManager.setCallback(null);
                                LoginDialog.this.dialog.dismiss();
                            } else if ((Integer) LoginDialog.this.bodyContainer.getChildAt(0).getTag() == 131) {
                                switchView(LoginDialog.this, LoginDialog.this.loggedInView);
                            } else if (((Integer) LoginDialog.this.bodyContainer.getChildAt(0).getTag() == 124) || ((Integer) LoginDialog.this.bodyContainer.getChildAt(0).getTag() == 125)) {
                                switchView(LoginDialog.this, LoginDialog.this.loginView);
                            }

                            return true;
                        }
                    }
                }

                return false;
            }
        });

        // getWindow() can return null; the immersive flags are applied only when a window exists.
        Window window = dialog.getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(SystemUiFlags.immersiveFullscreen());
        }
    }

    /**
     * Stores the controller and registers one anonymous callback. That callback is the only route
     * by which the controller's results reach this dialog, until one of the handlers replaces it
     * with null.
     */
    public final void bindLoginManager(LoginDialogController loginManager) {
        this.loginManager = loginManager;
        loginManager.setCallback(new LoginDialogCallback() {
            @Override
            public void showProgress() {
                LogUtil.logLong("showProgress");

                // post runs the visibility change on the main thread through baseView, and the
                // null check covers the time before initLoadingView has run.
                LoginDialog.this.baseView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LoginDialog.this.loadingView == null) {
                            return;
                        }
                        LoginDialog.this.loadingView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void hideProgress() {
                LogUtil.logLong("hideProgress");

                LoginDialog.this.baseView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LoginDialog.this.loadingView == null) {
                            return;
                        }

                        LoginDialog.this.loadingView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void runOnMainThread(Runnable runnable) {
                // Runs the runnable on the main thread through ThreadUtil; no dialog state is
                // used.
                ThreadUtil.runOnMainThread(runnable);
            }

            @Override
            public void onLoginSuccess(String email, String accountId) {
                LoginDialog.this.baseView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null dialog means it was already dismissed and released. The callback
                        // then does nothing, and showLoginSuccess() is not called.
                        if (LoginDialog.this.dialog == null) {
                            return;
                        }
                        // The callback is detached before showLoginSuccess() and the dismissal, so
                        // this dialog stops receiving controller events once login completes.
                        LoginDialog.this.loginManager.setCallback(null);
                        LoginDialog.this.loginManager.showLoginSuccess();

                        LoginDialog.this.dialog.dismiss();
                        LoginDialog.this.dialog = null;
                    }
                });
            }

            //有部分需要显示toast的时机，使用的统一的设置
            @Override
            public void onBindFailed(final String msg) {
                LoginDialog.this.baseView.post(new Runnable() {
                    @Override
                    public void run() {
                        // the dialog may already be closed and released, as onLoginFailed checks
                        if (LoginDialog.this.dialog == null) return;
                        FormUtils.showToast(LoginDialog.this.dialog.getContext(), msg);
                    }
                });
            }

            @Override
            public void onBindSuccess(String email, String accountId) {
                // Binding success shows the connected toast, detaches the callback and dismisses,
                // all only while the dialog is still alive.
                LoginDialog.this.baseView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LoginDialog.this.dialog != null) {
                            FormUtils.showToast(LoginDialog.this.dialog.getContext(), LoginDialog.this.dialog.getContext().getString(ResourceUtil.getString(LoginDialog.this.dialog.getContext(), "connected_success")));

                            LoginDialog.this.loginManager.setCallback(null);
                            LoginDialog.this.dialog.dismiss();
                            LoginDialog.this.dialog = null;
                        }
                    }
                });
            }

            @Override
            public void onResetMailSent() {
                // Uses ThreadUtil rather than baseView.post; either way, the work runs on the main
                // thread.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        EditText accountEdit = (EditText) FormUtils.findViewByName(LoginDialog.this.forgetPwdView, "account_edit");
                        if (accountEdit == null) {
                            return;
                        }
                        // The stored key is the field text without trimming. The throttle in
                        // initForgetPwdView looks up the trimmed text, so the two keys are the
                        // same when the field has no surrounding spaces.
                        String account = accountEdit.getText().toString();
                        SpUtils.putLong(account, System.currentTimeMillis());
                        String msg = accountEdit.getContext().getString(ResourceUtil.getString(accountEdit.getContext(), "quatetia_bind_email_success"));
                        // The localized message is used as a format string, with the account as
                        // its argument.
                        Toast.makeText(accountEdit.getContext(), String.format(msg, account), Toast.LENGTH_LONG).show();
                        // Clearing the field means the form starts empty for the next request.
                        accountEdit.setText("");
                    }
                });
            }

            @Override
            public void onLoginFailed(final String msg) {
                LoginDialog.this.baseView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failures are shown as a toast while the dialog exists; after it is
                        // released, they are only logged.
                        if (LoginDialog.this.dialog != null) {
                            FormUtils.showToast(LoginDialog.this.dialog.getContext(), msg);
                        } else {
                            LogUtil.logLong("Login failure " + msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Looks up the shared frame around the pages; this must happen before any showView call.
     */
    public final void initBaseView() {
        this.backgroundView = FormUtils.findViewByName(this.baseView, "background");//弹窗背景
        this.titleText = (TextView) FormUtils.findViewByName(this.baseView, "title");//弹窗的标题
        this.bodyContainer = (ViewGroup) FormUtils.findViewByName(this.baseView, "body");//弹窗的主体处理部分
        this.closeButton = FormUtils.findViewByName(this.baseView, "close_btn");//弹窗的关闭按钮
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tag;

                LogUtil.logLong("tag: " + LoginDialog.this.bodyContainer.getChildAt(0).getTag());
                try {
                    // Unboxing a null tag throws. The catch below then dismisses and releases the
                    // dialog, as a fallback.
                    tag = (Integer) LoginDialog.this.bodyContainer.getChildAt(0).getTag();

                    // Login and account center return early; they also have no visible close
                    // button.
                    if (tag == 123 || tag == 130) {
                        return;
                    } else if (tag == 131) {
                        switchView(LoginDialog.this, LoginDialog.this.loggedInView);
                    } else if (tag == 128 || tag == 129) {
                        if (LoginDialog.this.dialog != null) {
                            LoginDialog.this.dialog.dismiss();
                            LoginDialog.this.dialog = null;
                        }
                    } else {
                        switchView(LoginDialog.this, LoginDialog.this.loginView);
                    }
                } catch (Exception e) {
                    if (LoginDialog.this.dialog != null) {
                        LoginDialog.this.dialog.dismiss();
                        LoginDialog.this.dialog = null;
                    }
                }
            }
        });
    }

    /**
     * Static helper that delegates to showView; the anonymous listeners call it with
     * LoginDialog.this.
     */
    public static void switchView(LoginDialog loginDialog, View view) {
        loginDialog.showView(view);
    }

}
