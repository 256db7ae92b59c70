/*
 * Builds a plugin screen entirely in code: a full-screen vertical container with a fixed title bar
 * on top and a body supplied by the subclass below it. The title bar holds back, title text,
 * share, feedback and help. Two modes are chosen by mStartFromToolbox. Normally the activity is
 * its own host. In hosted mode another Activity, given through setActivity, owns the window and
 * the lifecycle super calls are skipped. Every title-bar action reads its texts from
 * getStringArray by index, and images come either from drawable resources or from a file decoded
 * from the app's files directory.
 */
package com.tellatra.booklamp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Subclasses must supply the body view, the lifecycle hooks, a string array of at least six
 * entries (indices 0–5 are read here) and the apk folder name used in hosted image paths.
 */
public abstract class BaseActivity extends Activity {

	/** 主界面的背景色*/
	static final int SCREEN_BACKGROUND = 0xFF292929;
	/** 标题栏背景图的灰色部分背景色*/
	static final int TITLEBAR_BACKGROUND = 0xFF1E1E1E;
	/** 标题栏背景图的白色部分背景色*/
	static final int TITLEBAR_WHITEGROUND = 0xFFFFFFFF;
	/** 标题栏文字颜色*/
	static final int TITLEBAR_TEXT_COLOR = 0xFF0099FF;
	/** 标题栏分割用竖直线的颜色*/
	static final int TITLEBAR_LINE_SEPARTOR_COLOR = 0xFF6B6B6B;
	/** 标题栏分割用竖直线的宽度*/
	static final int TITLEBAR_LINE_SEPARTOR_WIDTH = 3;
	/** 标题栏内容的space*/
	static final int TITLEBAR_ITEM_MARGIN = 10;
	/** 添加 标题栏返回的imageView --用作onClick*/
	static final int ID_4_BTN_BACK = (1 << 12) + 1;
	/** 标题栏分享的imageView --用作onClick*/
	static final int ID_4_BTN_SHARE = (1 << 12) + 2;
	/** 标题栏反馈的imageView --用作onClick*/
	static final int ID_4_BTN_FEEDBACK = (1 << 12) + 3;
	/** 标题栏帮助说明的imageView*/
	static final int ID_4_BTN_HELP = (1 << 12) + 4;
	/** 标题栏帮助说明的按钮 --用作onClick*/
	static final int ID_5_BTN_HELP_BT = (1 << 12) + 5;
	/** 标题栏文字大小*/
	static final int TITLEBAR_TEXT_SIZE = 24;
	/** 是否由ToolBox启动Plugin 的key*/
	static final String EXTRA_START_FROM_TOOLBOX = "KEY_START_FROM_OTHER_ACTIVITY";
	/** 标题栏的背景图*/
	static final String TITLEBAR_IMG_BACK = "titlebar_back.png";
	/** 标题栏的背景图*/
	static final String TITLEBAR_IMG_SHARE = "titlebar_share.png";
	/** 标题栏的背景图*/
	static final String TITLEBAR_IMG_FEEDBACK = "titlebar_feedback.png";
	/** 标题栏的背景图*/
	static final String TITLEBAR_IMG_HELP = "titlebar_help.png";

	/** 主界面的contentViews即 linearLayout*/
	protected LinearLayout mContainer;
	/** 伪宿主即 Plugin主Activity*/
	protected Activity mHostActivity;
	/** 是否由ToolBox 启动,如果为true，则说明Plugin是由ToolBox 启动，此时Plugin必须适配ToolBox*/
	protected boolean mStartFromToolbox = false;
	/** 此属性当前系统语言为中文时为true*/
	protected boolean mIsLangChinese;
	/** 标题栏的RelativeLayout*/
	protected RelativeLayout titleBar;

	/**
	 * Dispatches title-bar clicks by view id; a view whose id matches no case falls to default and
	 * does nothing.
	 */
	private View.OnClickListener mTitleBarOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case ID_4_BTN_BACK:
				onGoBack();
				break;
			case ID_4_BTN_SHARE:
				jumpShare();
				break;
			case ID_4_BTN_FEEDBACK:
				jumpFeedBack();
				break;
			case ID_5_BTN_HELP_BT:
				jumpHelp();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Returns a drawable for an image file name, resolved by name in normal mode or decoded from
	 * disk and rescaled in hosted mode.
	 */
	protected final Drawable decodeBitmap (Context context, boolean startFromToolbox, String filename) {
		Drawable drawable;
		if (!startFromToolbox) {
			// The name must contain a dot: "titlebar_back.png" becomes "titlebar_back", but with
			// no dot lastIndexOf gives -1 and substring throws.
			String filenameWithoutExtension = filename.substring(0, filename.lastIndexOf("."));
			// getResourceId returns -1 when no matching R.drawable field exists, and getDrawable
			// throws for that id.
			drawable = context.getResources().getDrawable(ResourceIdHelper.getResourceId(context, "drawable", filenameWithoutExtension));
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm); 		    	
			int dpi = dm.densityDpi;

			String appFilesDir = context.getFilesDir().getAbsolutePath();
			// The path is <files dir>/<plugin apk name>/res/drawable-xhdpi/<filename>; the file
			// must exist and decode, since a null bitmap makes getDensity below throw.
			BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(appFilesDir+"/" + getPluginApkname() + "/res/drawable-xhdpi/" + filename));

			int targetDensity = bitmapDrawable.getBitmap().getDensity();
			// Scales against the 240 dpi high-density bucket with integer division: a 320 dpi
			// screen and bitmap density 240 give 320*240/240 = 320; a 480 dpi screen and density
			// 160 give 480*160/240 = 320.
			targetDensity = (dpi*targetDensity) / DisplayMetrics.DENSITY_HIGH;

			bitmapDrawable.setTargetDensity(targetDensity);

			drawable = bitmapDrawable;
		}

		return drawable;
	}

	/**
	 * 		设置 伪宿主Activity，即 由ToolBox启动的BaseActivity的实现类
	 * @param activity 伪宿主Activity
	 */
	public void setActivity(Activity activity) {
		// In hosted mode this must run before onCreate, because onCreate then uses mHostActivity
		// without assigning it.
		mHostActivity = activity;
	}

	public final void onGoBack() {
		// In normal mode the host is this activity, so back closes the plugin screen itself.
		mHostActivity.finish();
	}

	public final void jumpFeedBack() {
		// Index 5 is parsed as the URI to view; indices 0–4 feed the title, help and share texts.
		mHostActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStringArray()[5])));
	}

	public final void jumpShare() {
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/*");
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, getStringArray()[3]);//分享主题      
		i.putExtra(android.content.Intent.EXTRA_TEXT, getStringArray()[4]);    //分享内容
		mHostActivity.startActivity(i);
	}
	
	public final void jumpHelp() {
		Display display;
		// In hosted mode this instance never went through super.onCreate, so the display is read
		// through the host's window manager instead.
		if (mStartFromToolbox) {
			display = mHostActivity.getWindowManager().getDefaultDisplay();			
		} else {
			display = getWindowManager().getDefaultDisplay();
		}
		int width = display.getWidth();
		int height = display.getHeight();

		// Help is not shown here: a broadcast with this action carries app name (index 0), help
		// text (index 1), description (index 2) and the screen size in pixels to whatever receiver
		// registers for it.
		Intent i = new Intent();
		i.setAction("tooxbox.action.JUMP_HELP");
		i.putExtra("helpText", getStringArray()[1]);
		i.putExtra("appName", getStringArray()[0]);
		i.putExtra("appDescribe", getStringArray()[2]);//APK信息描述
		i.putExtra("width", width);
		i.putExtra("height", height);

		mHostActivity.sendBroadcast(i);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {	//从系统 回收时 savedInstanceState不为空,此时设置 startFromToolBox
			// Within this class the flag is set only from the saved bundle; otherwise it keeps its
			// field default of false.
			mStartFromToolbox = savedInstanceState.getBoolean(EXTRA_START_FROM_TOOLBOX, false);
		}
		// Compares only the language code, so every Chinese locale, whatever its region, counts as
		// Chinese.
		mIsLangChinese = Locale.getDefault().getLanguage().equals("zh");
		if (!mStartFromToolbox) {		//未由ToolBox启动时，调用 super.onCreate()即可
			mHostActivity = this;
			super.onCreate(savedInstanceState);
		} 
		// The views go onto the host's window before pluginOnCreate runs, so the subclass can rely
		// on titleBar and its body already existing.
		mHostActivity.setContentView(getContentView());
		pluginOnCreate();
	}

	/**
	 * Creates the container lazily with the host as context, then appends the title bar and body;
	 * each call appends both again, so the container must not be reused across calls.
	 */
	protected View getContentView() {

		if (mContainer == null) {
			mContainer = new LinearLayout(mHostActivity);
		} 
		mContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mContainer.setBackgroundColor(SCREEN_BACKGROUND);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		mContainer.addView(getLayoutTitleBar());
		mContainer.addView(getLayoutBody());

		return mContainer;
	}

	/**
	 * Every size is scaled from a 450×800 reference: on a 900×1600 screen the bar is 1600*65/800 =
	 * 130 px tall, the back button 100×76 px and each margin 900*12/450 = 24 px.
	 */
	protected View getLayoutTitleBar() {
		Display display;
		if (mStartFromToolbox) {
			display = mHostActivity.getWindowManager().getDefaultDisplay();			
		} else {
			display = getWindowManager().getDefaultDisplay();
		}
		int width = display.getWidth();
		int height = display.getHeight();

		titleBar = new RelativeLayout(mHostActivity);
		titleBar.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height * 65 / 800));
		titleBar.setBackgroundColor(TITLEBAR_BACKGROUND);

		ImageView btnBack = new ImageView(mHostActivity);
		btnBack.setId(ID_4_BTN_BACK);
		btnBack.setOnClickListener(mTitleBarOnClickListener);
		btnBack.setBackgroundDrawable(decodeBitmap(mHostActivity, mStartFromToolbox, TITLEBAR_IMG_BACK));
		RelativeLayout.LayoutParams lpBtnBack = new RelativeLayout.LayoutParams(
				width * 50 / 450, height * 38  / 800);
		lpBtnBack.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lpBtnBack.leftMargin = width * 12 / 450;
		btnBack.setLayoutParams(lpBtnBack);
		
		ImageView titleBarLineSepartor1 = new ImageView(mHostActivity);
		// The title text's RIGHT_OF rule below anchors to this id; the transparent help button is
		// given the same id.
		titleBarLineSepartor1.setId(ID_5_BTN_HELP_BT);
		titleBarLineSepartor1.setBackgroundColor(TITLEBAR_LINE_SEPARTOR_COLOR);
		RelativeLayout.LayoutParams titleBarLineSepartor1Ly = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams(TITLEBAR_LINE_SEPARTOR_WIDTH, height * 45 / 800));
		titleBarLineSepartor1Ly.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		titleBarLineSepartor1Ly.addRule(RelativeLayout.RIGHT_OF, ID_4_BTN_BACK);
		titleBarLineSepartor1Ly.leftMargin =  width * 12 / 450;
		titleBarLineSepartor1Ly.rightMargin =  width * 12 / 450;
		titleBarLineSepartor1.setLayoutParams(titleBarLineSepartor1Ly);
		
		TextView titleBarText = new TextView(mHostActivity);
		titleBarText.setTextColor(TITLEBAR_TEXT_COLOR);
		titleBarText.setText(getStringArray()[0]);
		// The single-argument setTextSize reads the value as scaled pixels (sp).
		titleBarText.setTextSize(TITLEBAR_TEXT_SIZE);		
		RelativeLayout.LayoutParams lpTitleBarText = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lpTitleBarText.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lpTitleBarText.addRule(RelativeLayout.RIGHT_OF, ID_5_BTN_HELP_BT);
		titleBarText.setLayoutParams(lpTitleBarText);
		
		ImageView titleBarLineSepartor2 = new ImageView(mHostActivity);
		titleBarLineSepartor2.setBackgroundColor(TITLEBAR_LINE_SEPARTOR_COLOR);
		// Plain ViewGroup params are enough here; the LinearLayout it is added to converts them on
		// addView.
		titleBarLineSepartor2.setLayoutParams(new ViewGroup.LayoutParams(TITLEBAR_LINE_SEPARTOR_WIDTH, height * 45 / 800));
		
		ImageView btnHelp = new ImageView(mHostActivity);
		btnHelp.setId(ID_4_BTN_HELP);
		btnHelp.setBackgroundDrawable(decodeBitmap(mHostActivity, mStartFromToolbox, TITLEBAR_IMG_HELP));
		// LinearLayout params because this icon and the two below live in the horizontal
		// btnContainer, not directly in the RelativeLayout.
		LinearLayout.LayoutParams lpBtnHelp = new LinearLayout.LayoutParams(
				width  * 18 / 450 , height *26 / 800);
		lpBtnHelp.leftMargin = width * 12 / 450;
		lpBtnHelp.rightMargin = width * 12 / 450;
		btnHelp.setLayoutParams(lpBtnHelp);
		
		ImageView btnShare = new ImageView(mHostActivity);
		btnShare.setId(ID_4_BTN_SHARE);
		btnShare.setBackgroundDrawable(decodeBitmap(mHostActivity, mStartFromToolbox, TITLEBAR_IMG_SHARE));
		LinearLayout.LayoutParams lpBtnShare = new LinearLayout.LayoutParams(
				width * 26 / 450, height * 26 / 800);
		lpBtnShare.leftMargin = width * 12 / 450;
		lpBtnShare.rightMargin = width * 12 / 450;
		btnShare.setLayoutParams(lpBtnShare);
		btnShare.setOnClickListener(mTitleBarOnClickListener);
		
		ImageView btnFeedback = new ImageView(mHostActivity);
		btnFeedback.setId(ID_4_BTN_FEEDBACK);
		btnFeedback.setBackgroundDrawable(decodeBitmap(mHostActivity, mStartFromToolbox, TITLEBAR_IMG_FEEDBACK));
		LinearLayout.LayoutParams lpBtnFeedback = new LinearLayout.LayoutParams(
				width * 26 / 450, height * 26 / 800);
		lpBtnFeedback.leftMargin = width * 12 / 450;
		lpBtnFeedback.rightMargin = width * 12 / 450;
		btnFeedback.setLayoutParams(lpBtnFeedback);
		btnFeedback.setOnClickListener(mTitleBarOnClickListener);
		
       Button  helpBt= new Button(mHostActivity);
       helpBt.setId(ID_5_BTN_HELP_BT);
       // mutate() gives this button its own copy of the background drawable, so alpha 0 hides only
       // its background; the button still takes clicks.
       helpBt.getBackground().mutate().setAlpha(0);
       RelativeLayout.LayoutParams helpBtLp = new RelativeLayout.LayoutParams(
				width * 45 / 450, height * 55 / 800);
       helpBtLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
       helpBtLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
       helpBt.setLayoutParams(helpBtLp);
       helpBt.setOnClickListener(mTitleBarOnClickListener);
		
		LinearLayout.LayoutParams lpBtnContainer = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		LinearLayout btnContainer = new LinearLayout(mHostActivity);		
		// CENTER|RIGHT packs the icons against the bar's right edge and centres them vertically,
		// in add order: separator, share, feedback, help.
		btnContainer.setGravity(Gravity.CENTER | Gravity.RIGHT);
		btnContainer.setLayoutParams(lpBtnContainer);
		btnContainer.setOrientation(LinearLayout.HORIZONTAL);
		btnContainer.addView(titleBarLineSepartor2);
		btnContainer.addView(btnShare);
		btnContainer.addView(btnFeedback);
		btnContainer.addView(btnHelp);
		
		// Add order is drawing order: helpBt is drawn first, and btnContainer, spanning the whole
		// bar, is drawn last on top.
		titleBar.addView(helpBt);
		titleBar.addView(btnBack);
		titleBar.addView(titleBarLineSepartor1);
		titleBar.addView(titleBarText);
		titleBar.addView(btnContainer);

		return titleBar;
	}

	@Override
	public void onResume() {
		// The plugin hook runs before super.onResume; in hosted mode only the hook runs and the
		// host keeps the real lifecycle.
		pluginOnResume();

		if (!mStartFromToolbox) {		//未由ToolBox启动时，调用 super.onResume()即可
			super.onResume();
		}
	}

	@Override
	public void onPause() {
		// As in onResume, the hook runs first and super runs only in normal mode.
		pluginOnPause();

		if (!mStartFromToolbox) {		//未由ToolBox启动时，调用 super.onPause()即可
			super.onPause();
		}
	}

	/**
	 * 			摘要：返回 插件界面的主体View
	 * 			说明：子类实现，
	 * 			时机：在getContentView 中被调用。
	 * @return 返回 插件界面的主体View
	 */
	public abstract View getLayoutBody();

	/**
	 * 			摘要：该插件的入口Activity的 onResume
	 * 			说明：子类实现，
	 * 			时机：载Activity的onResume中调用！
	 */
	public abstract void pluginOnResume();
	
	/**
	 * 			摘要：该插件的入口Activity的 onPause
	 * 			说明：子类实现，
	 * 			时机：载Activity的onPause中调用！
	 */
	public abstract void pluginOnPause();

	/**
	 * 			摘要：该插件的入口Activity的 onCreate
	 * 			说明：把插件的mHostActivity和mContainer设置好后，就可调用该方法
	 * 			时机：该方法在onCreate -> getContentView() ->之后 被调用！
	 */
	public abstract void pluginOnCreate();
	
	/**
	 * 			Plugin的各种固定字符串
	 * @return Plugin的各种固定字符串
	 */
	public abstract String[] getStringArray();
	

	/**
	 * 			摘要：取Plugin的apk文件名
	 * 			说明：由ToolBox启动时，用于拼接Plugin资源文件的路径
	 * @return Plugin的apk文件名
	 */
	public abstract String getPluginApkname();
}
