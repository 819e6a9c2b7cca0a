/*
 * First screen showing a welcome text with the app name filled in and rendered as HTML, plus a
 * handler that opens SettingsActivity with a slide transition.
 */
package com.jalravia.health.goodbyesmoking.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jalravia.health.goodbyesmoking.R;
import com.jalravia.health.goodbyesmoking.settings.SettingsActivity;

import java.text.MessageFormat;

public class WelcomeActivity extends Activity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        
        TextView txt_welcome = (TextView)findViewById(R.id.txt_welcome);
        // MessageFormat fills the placeholders in the welcome string with the app name before
        // Html.fromHtml parses the markup.
        String text = MessageFormat.format(getResources().getString(R.string.welcome_text), getResources().getString(R.string.app_name));
        txt_welcome.setText(Html.fromHtml(text));
    }
	
	public void gotoSettings(View v) {
		Intent intent = new Intent(this, SettingsActivity.class);
		// Passes navFromWelcome with the value 1 to SettingsActivity.
		intent.putExtra("navFromWelcome", 1);
		startActivity(intent);
		// Called straight after startActivity so that the given animations replace the default
		// transition.
		overridePendingTransition(R.anim.slide_right_to_left_1, R.anim.slide_right_to_left_2);
	}
}
