/*
 * Builds the about screen. The optional back button gets an AboutFinishClickListener. One text
 * view shows the version label followed by AppConfig.versionName. A second text view is drawn
 * underlined and opens the agreement through AgreementClickListener.
 */
package com.huawei.dbank.v7.ui.setting;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.common.AppConfig;
import com.huawei.dbank.v7.ui.DBankActivity;

public class AboutSettingActivity extends DBankActivity{

	ImageView backButton;
	//client version 
	TextView versionText;
	
    TextView linkText;
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_setting_act);
        backButton = (ImageView)findViewById(R.id.header_button_back);
        // findViewById returns null when the inflated layout has no view with this id, so the
        // listener is attached only if the button exists.
        if(backButton != null){
            backButton.setOnClickListener(new AboutFinishClickListener(this));
        }
        versionText=(TextView)findViewById(R.id.openmode_three);
        // The label text and versionName are joined by a space and a full-width colon.
        versionText.setText(getResources().getText(R.string.open_version_text)
        		.toString()+" ："+AppConfig.versionName);
        linkText=(TextView)findViewById(R.id.openmode_four);
      //添加下划线
        linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
      //设置抗锯齿
        linkText.getPaint().setAntiAlias(true);
        linkText.setOnClickListener(new AgreementClickListener(this));
	}
    
}
