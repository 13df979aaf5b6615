package co.welvito.adbanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BannerAdTest  extends LinearLayout{
	
	static BannerAdContainer mBac;
	static BannerAdTest mTestBanner; 
	static Context mContext;
	static Boolean isSDKInitialized = false;
	static Boolean isModerated = false;
	
	public BannerAdTest(Context context) {
		super(context);
	}

	public BannerAdTest(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	
	

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /** Called when this view is attached to a window */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }	
	
	/**
	 * bac must be non-null, since its context is read at once. A null initStatus or
	 * moderationIsPassed throws when it is unboxed for the checks below.
	 */
	public void createBanner(BannerAdContainer bac, Boolean initStatus, Boolean moderationIsPassed)
	{
		mBac = bac;
		mContext = bac.getContext();
		mTestBanner = this;
		isSDKInitialized = initStatus;
		isModerated = moderationIsPassed;
		mTestBanner.setOrientation(LinearLayout.VERTICAL);
		
		float density = mBac.getContext().getResources().getDisplayMetrics().density;
		TextView tv = new TextView(mContext);

		// The row is 50 dp, converted to pixels, with weight 1.0; at density 2.0 it is 100 px
		// tall.
		LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams
				(LayoutParams.MATCH_PARENT,(int)(50.0f * density),1.0f);
		tv.setLayoutParams(textViewParam);
		tv.setPadding(5, 5, 0, 0);
		tv.setGravity(Gravity.CENTER);
		
		String text = "";
		String bkgColor = "";
		// Initialization is tested first, so an uninitialized SDK shows its message whatever the
		// moderation flag says.
		if (isSDKInitialized == false) {
			text = "WelviTo SDK is not initialized.";
			bkgColor = "#FF0000";
		} else if (isModerated == false) {
			text = "WelviTo SDK successfully initialized. Your application to moderation.";
			bkgColor = "#FFFF00";
		} else {
			text = "WelviTo SDK successfully initialized. Your application has been successfully moderated. You can disable the test mode.";
			bkgColor = "#00FF00";
		}

		tv.setText(text);
		tv.setTextColor(mContext.getResources().getColor(android.R.color.black));
		tv.setBackgroundColor(Color.parseColor(bkgColor));
		mTestBanner.setBackgroundColor(Color.parseColor(bkgColor));
		
		mTestBanner.addView(tv);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mBac.addView(mTestBanner, params);
	}

}
