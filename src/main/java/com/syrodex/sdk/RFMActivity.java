package com.syrodex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.syrodex.sdk.ui.mediator.AdImplementation;
import com.syrodex.sdk.ui.mediator.MraidImplementation;
import com.syrodex.sdk.ui.mediator.VastImplementation;
import com.syrodex.sdk.vast.views.RFMNativeMediaView;
import com.syrodex.util.RFMLog;

public class RFMActivity extends Activity {
	
	
	private String mediationType  = null;
	private AdState.AdStateRO adState;
	private View adView;
	private AdImplementation adImplementation;
    public static final String INTENT_KEY_MEDIATION_TYPE = "creativeType";
    public static final String INTENT_KEY_ADKEY = "adkey";
	private int adKey;
	private int layoutId = 100;
	private FrameLayout container;
	private final String logTag = RFMActivity.class.getSimpleName();
	
	
	@Override
	    protected void attachBaseContext(Context newBase) {
	        super.attachBaseContext(BaseContextWrapper.wrap(newBase));
	    }
	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		
		
		//Get the mediation type and the ad key from the intent.
		Intent iIntent = getIntent();
		mediationType = iIntent.getStringExtra(INTENT_KEY_MEDIATION_TYPE);
		// When no mediation type is passed, the ad is treated as MRAID.
		if(mediationType == null)
		{
			mediationType = "MRAID";
		}
		
		//The Ad state object used is corresponding to this key.
		adKey = iIntent.getIntExtra(INTENT_KEY_ADKEY,-1);
		adState = AdManager.getInstance().getAdStateByKey(adKey);
		
		// Native ads may run without an ad state. Otherwise onCreate returns right after finish(),
		// so no views are built and showAd() does not run.
		if(adState == null && !mediationType.equalsIgnoreCase("native"))
		{
			if(RFMLog.canLogVerbose())
				RFMLog.v(logTag, "adRequestStatus", "AdState not available available ");
			finish();
			return;
		}

		//Create a relative layout to be used on all the views
		RelativeLayout layout = new RelativeLayout(this);
		// The layout always gets the fixed id 100.
		layout.setId(layoutId);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		container = new FrameLayout(this);

		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		container.setLayoutParams(lp1);
		layout.addView(container);
		
		this.setContentView(layout, lp);
		
		
		adView = createAdView2();
		if(adView != null)
		{
			adView.setVisibility(View.VISIBLE);
	        container.addView(adView);
		}
        
        //We want to start Ad immediately.
        showAd();
            
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The view is detached before its implementation is destroyed. Errors from destroy() are
		// printed only when verbose logging is on.
		if(container != null && adView != null)
		{
			container.removeView(adView);
		}
		try
		{
			if(adImplementation != null)
			{
				adImplementation.destroy();
			}
		}
		catch(Exception e)
		{
			if(RFMLog.canLogVerbose())
				e.printStackTrace();
		}
		
	}
	
	private View createAdView2()
	{
		//The Ad view for the corresponding mediation type is created.
		View returnView = null;
		//if condition to identify whether it is vast, mraid or native.
		if(mediationType.equalsIgnoreCase("vast2"))
		{
		
			adImplementation = new VastImplementation(this,adState,getIntent().getExtras());
			returnView = adImplementation.createAdView();
		}
		else if(mediationType.equalsIgnoreCase("MRAID"))
		{
			adImplementation = new MraidImplementation(this, adState, AdManager.getInstance().getAdByKey(adKey), true, getIntent().getExtras());
			returnView = adImplementation.createAdView();
		}
		else if(mediationType.equalsIgnoreCase("native"))
		{
			// The native view is built without an ad state and takes its data only from the intent
			// extras.
			adImplementation = new RFMNativeMediaView(this,null,getIntent().getExtras());
			returnView = adImplementation.createAdView();
		}
		
		return returnView;
	}
	
	
	/**
	 * method to call the show  method of the corresponding ad type .
	 */
	private void showAd()
	{
		if(adImplementation != null)
		{
			// load() must come before show() for every mediation type.
			adImplementation.load();
			adImplementation.show();
		}
		else
		{
			if( RFMLog.canLogDebug()) RFMLog.d(logTag, "adRequest", "Failed to show interstitial, missing ad implementation for mediation type "+mediationType);
			finish();
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is swallowed while the current implementation disallows it. Any other key goes to
		// the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && adImplementation != null && !adImplementation.allowBackPress())
		{
			RFMLog.d(logTag,logTag,"Cancel Back press");
			return true;
			
		}
        return super.onKeyDown(keyCode, event);
    }
	
}
