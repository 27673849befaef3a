/*
 * A search field that turns typing into delayed search callbacks. Construction inflates the layout
 * and calls setSearchMode, which feeds every text change of the EditText into an RxJava stream.
 * Once the text has not changed for 800ms, the trimmed text is stored in searchKey and handed to
 * the listener set by initSearchBar. The clear button empties the field through that same stream,
 * and the cancel label finishes the hosting Activity.
 */
package com.gardenix.birdsongs.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class VideoSearchBar extends FrameLayout {

    public static final int DEBOUNCE_SEARCH_TIME = 800;
    ImageView iv_clear;
    private EditText et_search;
    private ImageView iv_icon;
    private TextView tv_cancel;
    private OnSearchListener listener;
    /**
     * Holds the last trimmed text the stream delivered. It stays empty until a settled change
     * arrives while a listener is set.
     */
    private String searchKey = "";
    /**
     * Kept so that a later setSearchMode call can dispose the previous stream before building a
     * new one.
     */
    private Disposable subscribe;

    public VideoSearchBar(Context context) {
        super(context);
        initView(null, 0);
    }

    public VideoSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public VideoSearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    public TextView getCancel() {
        return tv_cancel;
    }

    public EditText getEt() {
        return et_search;
    }

    public ImageView getIcon() {
        return iv_icon;
    }

    public String getSearchKey() {
        return searchKey;
    }

    private void initView(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_search_bar, this);

        iv_icon = findViewById(R.id.searchbar_iv_icon);
        et_search = findViewById(R.id.searchbar_et);
        iv_clear = findViewById(R.id.searchbar_iv_clear);
        tv_cancel = findViewById(R.id.searchbar_tv_cancel);
        setSearchMode();

        // Setting empty text fires the watcher, so once the delay passes the listener gets
        // onSearchRemove.
        iv_clear.setOnClickListener(v -> et_search.setText(""));

        tv_cancel.setOnClickListener(view -> {
            Context context = getContext();
            // Cancel does nothing when the view's context is not an Activity.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
    }

    public void initSearchBar(OnSearchListener listener) {
        initSearchBar("搜索影视、视频", listener);
    }

    public void initSearchBar(String hint, OnSearchListener listener) {
        this.listener = listener;

        if (!TextUtils.isEmpty(hint)) {
            et_search.setHint(hint);
        }
    }

    public void setSearchKey(String key) {
        // Keys that StringUtils.isEmpty reports as empty are ignored and the current text is kept.
        // Any other key passes through the watcher just like typing, so the listener hears about
        // it after the delay.
        if (StringUtils.isEmpty(key)) {
            return;
        }

        et_search.setText(key);
        // Moves the cursor to the end of the new text.
        et_search.setSelection(key.length());
    }

    public void setSearchMode() {
        if(subscribe != null) {
            subscribe.dispose();
        }

        // Each text change is emitted. debounce keeps only the last one after 800ms of quiet, and
        // observeOn delivers it on the main thread, because debounce otherwise emits on RxJava's
        // computation scheduler.
        subscribe = Observable
                .create(emitter -> {
                    et_search.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // The clear icon stays hidden while the field is empty.
                            iv_clear.setVisibility(TextUtils.isEmpty(s) ? INVISIBLE : VISIBLE);
                            emitter.onNext(s);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }

                    });
                })
                .debounce(DEBOUNCE_SEARCH_TIME, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Changes that settle before initSearchBar sets a listener are dropped, and
                    // searchKey is not updated for them.
                    if (listener == null) {
                        return;
                    }

                    // Because of the trim, input made only of spaces reaches the empty check as an
                    // empty string and leads to onSearchRemove.
                    searchKey = o.toString().trim();
                    if (StringUtils.isEmpty(searchKey)) {
                        listener.onSearchRemove();
                    } else {
                        listener.onSearch(searchKey);
                    }
                });
    }

    public void showSoftInput() {
        // Focus is requested first because the input method shows for the focused field.
        et_search.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_search, 0);
    }

    public interface OnSearchListener {
        void onSearch(@NonNull String key);

        void onSearchRemove();
    }
}
