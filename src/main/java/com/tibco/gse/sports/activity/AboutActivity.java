/*
 * Builds the About screen: server, client build and device-token details are assembled as HTML and
 * shown in one text view. The layout is supplied through getLayoutId, back closes the screen, and
 * each resume reports a page view.
 */
package com.tibco.gse.sports.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.util.CommonUtil;

public class AboutActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText("About App");

		String serverUrlWithoutKings = "https://app.team.example/team/".substring(0, "https://app.team.example/team/".lastIndexOf("team") - 1);
		int buildVersion = CommonUtil.getCurrentVersionCode(this);
		String appVersion = CommonUtil.getCurrentVersionName(this);
		String deviceType = CommonUtil.getDeviceType(this);
		// String concatenation prints a null token as the text "null".
		String deviceToken = PreferencesUtil.getGCMDeviceKey(this);
		TextView tvBuildInfo = (TextView) findViewById(R.id.tv_about);
		// The client line joins version name, version code, ".AND." and device type. For example,
		// name "2.1" and code 15 give "2.1.15.AND." followed by the type.
		String aboutText = "<h2>Build Information</h2> "
							+ "<ul>"
							+ "<li><b>Server:</b>" + serverUrlWithoutKings + "</li>"
							+ "<br><li><b>Client:</b>" + appVersion + "." + buildVersion + ".AND." + deviceType + "</li>"
							+ "<br><li><b>BuildVersion:</b>" + buildVersion + "</li>"
							+ "<br><h2>Device Information</h2><li>"
							+ "<b>deviceToken:</b>" + deviceToken
							+ "</li>";
		tvBuildInfo.setText(Html.fromHtml(aboutText));
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.about;
	}

	@Override
	protected void backIconClicked() {

		this.finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page id is looked up by the simple class name, so renaming the class changes the key
		// passed.
		AnalyticUtil.getInstance().enterPage(TraceItems.getInstance().getPageidFromClass(getClass().getSimpleName()));
	}
}
