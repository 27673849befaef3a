/*
 * Login and register share one form, and the button id decides which request submit sends. submit
 * validates both fields locally, sends the chosen request through RxComposer.commonProgress(this),
 * and reports the result with a toast. On success it hands the returned User to
 * UserInfoKeeper.setCurrentUser before finishing.
 */
package com.gardenix.birdsongs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.constants.UserInfoKeeper;
import com.gardenix.birdsongs.entity.User;
import com.gardenix.birdsongs.net.HttpRequest;
import com.gardenix.birdsongs.net.RxComposer;
import com.gardenix.birdsongs.net.SimpleDisObserver;
import com.gardenix.birdsongs.util.StringUtils;

import io.reactivex.Observable;

/**
 * Logs in with a user name and password, or registers them as a new account; either way the
 * returned user becomes the current one and the screen closes. On failure it stays open.
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_password)
    EditText etPassword;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        createToolbar("登录");
    }

    @OnClick({R.id.btn_login, R.id.btn_register})
    public void onViewClicked(View view) {
        // Any id other than btn_register, which here can only be btn_login, means a login.
        submit(view.getId() == R.id.btn_register);
    }

    private void submit(boolean register) {
        String username = etUsername.getText().toString().trim();
        // The user name is trimmed but the password is not, so spaces around a password are sent
        // as typed.
        String password = etPassword.getText().toString();
        // The name is checked first, so when both fields are empty only the name toast shows.
        if (StringUtils.isEmpty(username)) {
            showToast("请输入用户名");
            return;
        }
        if (StringUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        // Both calls take the same arguments and yield an Observable<User>, so one subscriber
        // handles either request.
        Observable<User> request = register
                ? HttpRequest.getInstance().register(username, password)
                : HttpRequest.getInstance().login(username, password);
        request.compose(RxComposer.commonProgress(this))
                .subscribe(new SimpleDisObserver<User>() {
                    @Override
                    public void onNext(User user) {
                        // The user is stored before finish, so the screen underneath resumes with
                        // it already set.
                        UserInfoKeeper.setCurrentUser(user);
                        showToast(register ? "注册成功" : "登录成功");
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The register parameter is captured by the anonymous observer, so the
                        // success and failure messages match the button pressed.
                        showToast((register ? "注册失败：" : "登录失败：") + e.getMessage());
                    }
                });
    }
}
