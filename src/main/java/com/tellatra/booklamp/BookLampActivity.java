/*
 * Turns the screen into a lamp. The body is a white layout holding a hint image that covers 95% of
 * the screen, and all touches on it go to a gesture detector. Horizontal flings cycle the
 * background through six tints. Vertical flings step the window brightness through six clamped
 * levels. A delayed Runnable hides the hint and the title bar after five seconds; any touch shows
 * them again, taps and flings restart the timer, and pausing cancels it and restores both.
 */
package com.tellatra.booklamp;

import android.os.Handler;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 读书灯插件：点亮屏幕作为灯光，通过手势调节灯光的颜色和亮度。
 */
public class BookLampActivity extends BaseActivity{

	static final int ID_BGIMAGE = (1<<12) + 1;
	private static String CURR_APK_NAME = "booklamp";
	private ImageView bgImage;
	
	private RelativeLayout layout;
	
	/**
	 * The order matches BaseActivity's indices: 0 title, 1 help text, 2 description, 3 share
	 * subject, 4 share body, 5 feedback URI; the English array keeps the same order.
	 */
	private static String[] MYSTRING_CN = {"读书灯", 
		"打开软件便点亮屏幕灯光，通过手势操作对灯光的颜色，亮暗进行调节。上下滑动调节明度，左右滑动更换颜色", 
		"读书灯是一款通过点亮手机屏幕发出光源的模拟灯光软件。在你需要用到柔和照明的场合，你都可以使用它",
		"安卓应用分享",
		"读书灯是一款通过点亮手机屏幕发出光源的模拟灯光软件。在你需要用到柔和照明的场合，你都可以使用它。"
		+ "点击下载：http://cn.appstore.example/soft/detail/480?stype1=toolboxshare&stype2=plugin_" + CURR_APK_NAME, 
		"http://cn.appstore.example/feedback?stype1=feedback_20&stype2=plugin_"+CURR_APK_NAME};
	private static String[] MYSTRING_EN = {"BookLamp", 
		"Starting the tool will light up the screen. Change the brightness by sliding up and down, and change the color by sliding left and right.", 
		"This tool is a reading lamp, which uses the screen of your phone to generate soft lighting, ideal for reading.",
		"APP Share",
		"This tool is a reading lamp, which uses the screen of your phone to generate soft lighting, ideal for reading."
		+"Download:http://en.appstore.example/soft/detail/151?stype1=toolboxshare&stype2=plugin_"+CURR_APK_NAME, 
	"http://en.appstore.example/feedback?stype1=feedback_20&stype2=plugin_"+CURR_APK_NAME};
	/**
	 * Reassigned on every getStringArray call; the empty array is only the starting value.
	 */
	private String[] STRING = new String[0];
	
	/**
	 * Screen size in pixels, cached by getLayoutBody and used as the fling thresholds.
	 */
	private int width,height;
	
	private int colorIndex = 0;
	/**
	 * Cycled with wrap-around by horizontal flings; colorIndex 0 is plain white.
	 */
	private int[] mycolor = new int[]{0xFFFFFFFF,0xFFFFFCE6,0xFFE0F5FC,0xFFF9E1E1,0xFFECE2F7,0xFFE1F4E1};
	
	/**
	 * screenBrightness steps on the window's 0–1 scale; index 4 gives 0.8 at start, and flings
	 * clamp at both ends instead of wrapping.
	 */
	private double[] mybrightness = new double[]{0.1, 0.2, 0.4, 0.6, 0.8, 1.0};
	private int brightnessIndex = 4;
	
	private WindowManager.LayoutParams layoutParams;

	/**
	 * Created in getLayoutBody, so pluginOnPause and the gesture callbacks need the body built
	 * first.
	 */
	private Handler handler;
	
	@Override
	public View getLayoutBody() {
		Display display;
		if (mStartFromToolbox) {
			display = mHostActivity.getWindowManager().getDefaultDisplay();			
		} else {
			display = getWindowManager().getDefaultDisplay();
		}
		width = display.getWidth();
		height = display.getHeight();
		
		layout = new RelativeLayout(mHostActivity);	
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setBackgroundColor(0xFFFFFFFF);
		
		bgImage = new ImageView(mHostActivity);
		bgImage.setId(ID_BGIMAGE);
		if(mIsLangChinese)
		{
			bgImage.setImageDrawable(decodeBitmap(mHostActivity, mStartFromToolbox, "bg.png"));
		}else
		{
			bgImage.setImageDrawable(decodeBitmap(mHostActivity, mStartFromToolbox, "bg_en.png"));
		}
		bgImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		bgImage.setVisibility(View.VISIBLE);
		// 95% of each dimension, e.g. 684×1216 on a 720×1280 screen; passing these params to
		// addView replaces the ones set just above.
		RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams( 
				(int)(width * 0.95), (int)(height* 0.95));
		bgLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(bgImage,bgLp);

		layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				// Consuming every event, including the first down, keeps the detector receiving
				// the moves and up it needs to detect flings and taps.
				return true;
			}
		});
		
		// Starts the five-second countdown after which runnable hides the hint and title bar.
		handler = new Handler();
		//每次启动程序 都要 给重置一下
		handler.postDelayed(runnable, 5000);

		return layout;
	}

	

	@Override
	public void pluginOnResume() {
	}
	
	@Override
	public void pluginOnPause() {
		// Cancels any pending hide and shows the hint and bar again, so the screen is back in its
		// initial state when resumed.
		handler.removeCallbacks(runnable);
		bgImage.setVisibility(View.VISIBLE);
		titleBar.setBackgroundColor(TITLEBAR_BACKGROUND);
		titleBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void pluginOnCreate() {
		// The attributes are kept in the field and reused by onFling; brightness set here affects
		// only this window, starting at 0.8.
		layoutParams = mHostActivity.getWindow().getAttributes(); 
		layoutParams.screenBrightness = (float) mybrightness[brightnessIndex];//设置当前activity的亮度
		mHostActivity.getWindow().setAttributes(layoutParams);
	}
	
	@Override
	public String getPluginApkname() {
		return CURR_APK_NAME;
	}
	
	@Override
	public String[] getStringArray() {
		// Picks the array on each call from mIsLangChinese, which onCreate sets.
		if(mIsLangChinese)
		{
			STRING = MYSTRING_CN;
		}else
		{
			STRING = MYSTRING_EN;
		}
		return STRING;
	}
	
	
	//手势侦听器
		GestureDetector detector = new GestureDetector(new GestureDetector.OnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Any touch-down reveals the hint and the bar and restores the gray bar background
				// that runnable swapped to white.
				bgImage.setVisibility(View.VISIBLE);
				titleBar.setBackgroundColor(TITLEBAR_BACKGROUND);
				titleBar.setVisibility(View.VISIBLE);
				return false;
			}
			@Override
			public void onShowPress(MotionEvent e) {
			}
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// A tap restarts the 5 s hide timer.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 5000);
				return false;
			}
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}
			@Override
			public void onLongPress(MotionEvent e) {
			}
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				
				//左右滑动得到更换颜色
				if(e1.getX() - e2.getX() > width / 3 && Math.abs(e1.getX()-e2.getX()) > Math.abs(e1.getY()-e2.getY())){
					// A fling counts as horizontal only when |dx| > |dy| and as vertical only when
					// |dy| > |dx|, so at most one axis acts. On a 720 px wide screen a leftward
					// fling of 300 px with 40 px of vertical travel passes the 240 px threshold
					// and advances the tint; from index 5 it wraps to 0.
					colorIndex++;
					if(colorIndex > mycolor.length - 1){
						colorIndex = 0;
					}
					layout.setBackgroundColor(mycolor[colorIndex]);
				}else if(e1.getX() - e2.getX() < -width / 3 && Math.abs(e1.getX()-e2.getX()) > Math.abs(e1.getY()-e2.getY())){
					// A rightward fling steps back; from index 0 it wraps to the last tint.
					colorIndex--;
					if(colorIndex < 0){
						colorIndex = mycolor.length - 1;
					}
					layout.setBackgroundColor(mycolor[colorIndex]);
				}
				
				//上下滑动调节亮度
				if(e1.getY() - e2.getY() > width / 4 && Math.abs(e1.getY()-e2.getY()) > Math.abs(e1.getX()-e2.getX())){
					// The vertical threshold is also derived from the width: width/4, or 180 px on
					// a 720 px screen. An upward fling raises brightness, held at index 5 (1.0).
					brightnessIndex++;
					if(brightnessIndex > mybrightness.length - 1){
						brightnessIndex = mybrightness.length - 1;
					}
					layoutParams.screenBrightness = (float) mybrightness[brightnessIndex];
					mHostActivity.getWindow().setAttributes(layoutParams);
					
				}else if(e1.getY() - e2.getY() < -width / 4 && Math.abs(e1.getY()-e2.getY()) > Math.abs(e1.getX()-e2.getX())){
					// A downward fling lowers brightness, held at index 0 (0.1).
					brightnessIndex--;
					if(brightnessIndex < 0){
						brightnessIndex = 0;
					}
					layoutParams.screenBrightness = (float) mybrightness[brightnessIndex];
					mHostActivity.getWindow().setAttributes(layoutParams);
				}
				
				// Every fling, even one below both thresholds, restarts the five-second hide
				// timer.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 5000);
				return false;
			}
		});
		

		//延时隐藏背景提示图和标题栏
		Runnable runnable = new Runnable(){
			@Override
			public void run() {
				// INVISIBLE keeps the hint's space, while GONE on the bar frees its height for the
				// body.
				bgImage.setVisibility(View.INVISIBLE);
				titleBar.setBackgroundColor(TITLEBAR_WHITEGROUND);
				titleBar.setVisibility(View.GONE);  
				titleBar.invalidate();
			}
		};
}
