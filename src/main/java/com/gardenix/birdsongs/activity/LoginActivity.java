package com.gardenix.birdsongs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.constants.UserInfoKeeper;
import com.gardenix.birdsongs.entity.User;
import com.gardenix.birdsongs.net.HttpRequest;
import com.gardenix.birdsongs.net.RxComposer;
import com.gardenix.birdsongs.net.SimpleDisObserver;
import com.gardenix.birdsongs.util.StringUtils;

import org.json.JSONObject;

import io.reactivex.Observable;
import retrofit2.HttpException;

/**
 * Logs in with a user name and password, or registers them as a new account; either way the
 * returned user becomes the current one and the screen closes. On failure it stays open.
 */
public class LoginActivity extends BaseActivity {

    private EditText etUsername;
    private EditText etPassword;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        createToolbar("登录");
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> submit(false));
        findViewById(R.id.btn_register).setOnClickListener(v -> submit(true));
    }

    private void submit(boolean register) {
        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (StringUtils.isEmpty(username)) {
            showToast("请输入用户名");
            return;
        }
        if (StringUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        Observable<User> request = register
                ? HttpRequest.getInstance().register(username, password)
                : HttpRequest.getInstance().login(username, password);
        request.compose(RxComposer.commonProgress(this))
                .subscribe(new SimpleDisObserver<User>() {
                    @Override
                    public void onNext(User user) {
                        UserInfoKeeper.setCurrentUser(user);
                        showToast(register ? "注册成功" : "登录成功");
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast((register ? "注册失败：" : "登录失败：") + reason(e));
                    }
                });
    }

    /**
     * The server's own reason ({"code":..,"error":".."}) when it sent one.
     */
    private static String reason(Throwable e) {
        if (e instanceof HttpException) {
            try {
                return new JSONObject(((HttpException) e).response().errorBody().string()).getString("error");
            } catch (Exception ignored) {
                // no reason in the answer
            }
        }
        return e.getMessage();
    }
}
