/*
 * A feedback form whose submit handler trims both fields, rejects an empty content locally, and
 * otherwise posts content and contact through HttpRequest.addFeedBack. The request goes through
 * RxComposer.commonProgress(this) before a SimpleDisObserver shows the outcome as a toast.
 */
package com.gardenix.birdsongs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.entity.base.BaseEntity;
import com.gardenix.birdsongs.net.HttpRequest;
import com.gardenix.birdsongs.net.RxComposer;
import com.gardenix.birdsongs.net.SimpleDisObserver;
import com.gardenix.birdsongs.util.StringUtils;

/**
 * Sends the user's opinion about the app, with an optional contact.
 */
public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.et_contact)
    EditText etContact;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Binding must come after setContentView, since the generated binder looks the views up in
        // the inflated layout and throws when an id is missing.
        ButterKnife.bind(this);
        createToolbar("意见反馈");
    }

    @OnClick(R.id.btn_commit)
    public void onViewClicked() {
        String content = etContent.getText().toString().trim();
        // Contact is optional and is sent even when empty, while only content is checked below.
        String contact = etContact.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            showToast("请输入反馈内容");
            return;
        }
        HttpRequest.getInstance().addFeedBack(content, contact)
                .compose(RxComposer.commonProgress(this))
                .subscribe(new SimpleDisObserver<BaseEntity>() {
                    // Only a successful submit closes the screen.
                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        showToast("感谢您的反馈");
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the Throwable has no message, getMessage() returns null and string
                        // concatenation renders it as the text null.
                        showToast("提交失败：" + e.getMessage());
                    }
                });
    }
}
