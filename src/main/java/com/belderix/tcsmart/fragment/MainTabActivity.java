package com.belderix.tcsmart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.belderix.tcsmart.R;
import com.belderix.tcsmart.drawview.BaseWhiteActivity;
import com.belderix.tcsmart.helper.Constants;

/**
 * The three main tabs: devices, messages and me. Each fragment is added once under its tag, and
 * switching shows one and hides the others.
 */
public class MainTabActivity extends BaseWhiteActivity implements View.OnClickListener {

    private static final String[] TAGS = {Constants.Device, Constants.Shop, Constants.Mine};
    private static final int[] TABS = {R.id.main_tab_device, R.id.main_tab_message, R.id.main_tab_mine};
    private OnHideKeyboardListener onHideKeyboardListener;

    public interface OnHideKeyboardListener {
        boolean hideKeyboard();
    }

    public void setOnHideKeyboardListener(OnHideKeyboardListener listener) {
        onHideKeyboardListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TABS.length; i++) {
            if (v.getId() == TABS[i]) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TAGS[i]);
            findViewById(TABS[i]).setSelected(i == index);
            if (i != index) {
                if (fragment != null) {
                    ft.hide(fragment);
                }
            } else if (fragment != null) {
                ft.show(fragment);
            } else {
                ft.add(R.id.main_tab_container, i == 0 ? new LeftFragment() : i == 1 ? new CenterFragment() : new RightFragment(), TAGS[i]);
            }
        }
        ft.commit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener answers true when it used the touch to end an edit, and the event then
        // stops here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && onHideKeyboardListener != null
                && onHideKeyboardListener.hideKeyboard()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of pages started with this activity as context (a fragment's own requests carry
        // its index in the upper bits and already reached it).
        if ((requestCode >> 16) == 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
