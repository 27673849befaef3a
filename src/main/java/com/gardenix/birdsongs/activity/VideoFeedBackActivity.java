/*
 * Sends a feedback record about one video source. start puts the source in the intent under
 * "source", onCreate reads it back before binding views, and the commit button builds a record
 * from the reason chosen in the adapter and the contact text, posts it, and closes the screen on
 * success.
 */
package com.gardenix.birdsongs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.adapter.VideoFeedAdapter;
import com.gardenix.birdsongs.entity.FeedBackVideo;
import com.gardenix.birdsongs.entity.VideoSource;
import com.gardenix.birdsongs.entity.base.BaseEntity;
import com.gardenix.birdsongs.entity.base.Pointer;
import com.gardenix.birdsongs.net.HttpRequest;
import com.gardenix.birdsongs.net.RxComposer;
import com.gardenix.birdsongs.net.SimpleDisObserver;
import com.gardenix.birdsongs.view.LeftPaddingItemDecoration;

public class VideoFeedBackActivity extends BaseActivity {
    @BindView(R.id.rv_reasons)
    RecyclerView rvReasons;
    @BindView(R.id.et_contact)
    EditText etContact;

    private VideoFeedAdapter adapter;
    /**
     * Read from the intent in onCreate; when the screen was opened without that extra it is null,
     * and commit then fails at getObjectId.
     */
    private VideoSource source;

    public static void start(Context context, VideoSource source) {
        Intent intent = new Intent(context, VideoFeedBackActivity.class);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    private void initViews() {
        // Needs the layout already set, which onCreate does before calling this.
        ButterKnife.bind(this);
        createToolbar("用户反馈");

        rvReasons.setLayoutManager(new LinearLayoutManager(this));
        rvReasons.addItemDecoration(new LeftPaddingItemDecoration(this));
        adapter = new VideoFeedAdapter(this);
        rvReasons.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_feedback);

        Intent intent = getIntent();
        source = (VideoSource) intent.getSerializableExtra("source");

        initViews();
    }

    @OnClick(R.id.btn_commit)
    public void onViewClicked() {
        // The reason comes from the adapter's selection; the contact text is only trimmed and may
        // be empty, with no check here.
        String reason = adapter.getSelected();
        String contact = etContact.getText().toString().trim();

        FeedBackVideo video = new FeedBackVideo();
        // Refers to the source by the class name "VideoSource" plus its objectId.
        Pointer pointer = new Pointer("VideoSource", source.getObjectId());
        video.setSource(pointer);
        video.setReason(reason);
        video.setContact(contact);
        HttpRequest.getInstance().getApiService()
                .addFeedBackVideo(video)
                .compose(RxComposer.commonProgress(this))
                .subscribe(new SimpleDisObserver<BaseEntity>() {
                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        showToast("感谢您的反馈");
                        finish();
                    }
                });
    }
}
