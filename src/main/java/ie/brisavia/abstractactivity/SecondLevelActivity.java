/*
 * Gives second-level screens a standard toolbar whose back arrow and title region go back when
 * tapped, and turns on the up affordance in onCreate. Each setContentView overload first lets the
 * superclass inflate the layout, then looks for R.id.toolbar in it, wraps it, titles it from the
 * activity title and wires the back tap.
 */
package ie.brisavia.abstractactivity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import ie.independent.sundayworld.R;
import ie.brisavia.widget.OnSingleClickListener;
import ie.brisavia.widget.StandardToolbar;

public abstract class SecondLevelActivity extends TrackingActivity {

    /**
     * Null until a layout holding R.id.toolbar is set; while null, setToolbarTitle does nothing.
     */
    StandardToolbar mToolbar = null;

    @Override
    public void setContentView(View layoutResID) {
        super.setContentView(layoutResID);
        // Must follow super.setContentView, because findViewById only finds the toolbar once the
        // new layout is attached; the other two overloads follow the same order.
        initialiseToolbar();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initialiseToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initialiseToolbar();
    }

    private void initialiseToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            mToolbar = new StandardToolbar(toolbar);
            // The activity title is the starting text; a later setToolbarTitle call overwrites it.
            setToolbarTitle(getTitle().toString());

            mToolbar.getBackAndTitleParent().setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    SecondLevelActivity.this.onBackPressed();
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the activity has no support action bar, so the up
        // setting is guarded.
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setToolbarTitle(String title) {
        if (mToolbar != null) {
            mToolbar.getTitleView().setText(title);
        }
    }
}
