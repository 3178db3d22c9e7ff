/*
 * Shows the installed version on the About screen, joining the version name and code, so name 2.1
 * with code 15 reads "V 2.1.15".
 */
package com.zendezo.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;

/**
 * 关于我们：应用名称和版本号，版本号与设置页的写法相同。
 */
public class AboutActivity extends TitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.title_setting_about);
        showBackButton();

        TextView versionView = (TextView) findViewById(R.id.version);
        // If the package lookup fails, the stack trace is printed and the view keeps whatever text
        // the layout gives it.
        try {
            PackageInfo pi = BaseApplication.getAppContext().getPackageManager().getPackageInfo(
                    BaseApplication.getAppContext().getPackageName(), 0);
            versionView.setText("V " + pi.versionName + "." + pi.versionCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
