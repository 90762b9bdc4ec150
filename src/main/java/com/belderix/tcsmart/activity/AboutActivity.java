/*
 * Shows the about screen, setting its title bar text and wiring three rows as click targets that
 * all share one listener. Back closes the screen, and each of the other two rows opens its own
 * screen for contact details or the agreement text.
 */
package com.belderix.tcsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderix.tcsmart.R;
import com.belderix.tcsmart.drawview.BaseWhiteActivity;
import com.belderix.tcsmart.helper.ComHelper;

public class AboutActivity extends BaseWhiteActivity implements View.OnClickListener {
    private LinearLayout app_com_back,connect_us,protocal_ll;
    private TextView app_com_txt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }
    /**
     * Must run after setContentView, since every findViewById here returns null before the layout
     * is inflated.
     */
    private void initView(){
        app_com_txt = (TextView)findViewById(R.id.appbar_com_txt);
        app_com_txt.setText(ComHelper.getStringRes(this,R.string.aboutus));

        app_com_back = (LinearLayout)findViewById(R.id.appbar_com_back);
        app_com_back.setOnClickListener(this);

        connect_us = (LinearLayout)findViewById(R.id.connect_us);
        connect_us.setOnClickListener(this);

        protocal_ll = (LinearLayout)findViewById(R.id.protocal_ll);
        protocal_ll.setOnClickListener(this);
    }
    @Override
    public void onClick(View view){
        // Dispatches on the clicked view's ID, and any view not registered above falls through to
        // default and does nothing.
        switch(view.getId()){
            case R.id.appbar_com_back:
                finish();
                break;
            case R.id.connect_us:
                startActivity(new Intent(this,ConnectUsActivity.class));
                break;
            case R.id.protocal_ll:
                startActivity(new Intent(this,ProtocalActivity.class));
                break;
            default:
                break;
        }
    }
}
