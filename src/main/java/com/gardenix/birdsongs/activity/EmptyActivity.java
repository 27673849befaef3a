/*
 * Hosts a single TvFragment in fl_container of activity_empty, and launch is its entry point.
 */
package com.gardenix.birdsongs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.entity.AreaLock;
import com.gardenix.birdsongs.fragment.TvFragment;

/**
 * The screen a locked area gets instead of the main screen: only the TV channel list.
 */
public class EmptyActivity extends BaseActivity {

    /**
     * The matching lock travels as the "areaLock" extra.
     */
    public static void launch(Context context, AreaLock areaLock) {
        Intent intent = new Intent(context, EmptyActivity.class);
        intent.putExtra("areaLock", areaLock);
        // Any Context can be passed, but a non-activity context without NEW_TASK is refused by
        // Android on many versions, so callers pass an activity.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the fragment transaction so fl_container exists when the
        // fragment is added.
        setContentView(R.layout.activity_empty);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, new TvFragment())
                    .commit();
        }
    }
}
