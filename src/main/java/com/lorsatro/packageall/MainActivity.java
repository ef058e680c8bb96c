/*
 * Shows package entries from Utils.queryFilterAppInfo as a paged grid of eight buttons per page,
 * and lets the user install an entry that is not installed, delete one file, or delete every file
 * found. onCreate sets up the window and calls initUI, which queries the list on a background
 * thread and posts message 1 to handler. The handler then runs initData on the main thread, which
 * shows an empty prompt or builds the pages through fullGrid and addPageData. Clicks map a button
 * back to its list entry through vdatas and open one of three dialogs. After a deletion, and on
 * returning from the installer, the activity finishes and starts a new copy of itself so the list
 * is queried and drawn again.
 */
package com.lorsatro.packageall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.packageall.R;
import com.lorsatro.utils.AppInfoData;
import com.lorsatro.utils.ScaleAnimEffect;
import com.lorsatro.utils.Utils;
import com.lorsatro.views.AllAppMcontroll;
import com.lorsatro.views.Mana_GridView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener{
	private ImageButton delete_all;
	/**
	 * One instance is shared by every focus animation, so each use calls setAttributs before
	 * createAnimation to set the values for that animation.
	 */
	private ScaleAnimEffect animEffect=new ScaleAnimEffect();
	private List<View> fviews;
	private ViewPager pager;
	private Mana_GridView mgridview;
	private GuidePageAdapter adapter;
	private List<AppInfoData> mlistAppInfo;
	private int nowpage;
	private int pagenum;
	private LayoutInflater inflater; 
	private ProgressBar loadingPb;
	public final static String TAG = "ApkManage";
	/**
	 * Becomes true only when the install dialog's confirm button launches the system installer,
	 * and onResume checks it.
	 */
	private boolean installerStarted;
	private TextView number;
	/**
	 * Keyed by page number starting at 1, with the first button of that page as the value.
	 */
	private SparseArray<View> focusview;
	private Button right;
	/**
	 * Keyed by the entry's position starting at 1, as a string, with its grid button as the value;
	 * onClick searches these keys to turn a clicked view into a list index.
	 */
	private HashMap<String, View> vdatas;
	public int n=0;
	private ImageView submit_text,cancel_text;
	int tag=0;
	/**弹出框元素**/
	private  ImageView submit,cancel;
	private ImageView delet_submit,delet_cancel;
	private ImageView prompt;
	boolean imgflag;
	private FrameLayout myf2;
	ImageView imagebg;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitleFullScreen(this);
		UMENG();
		// The navigation bar is hidden only on platform versions newer than Honeycomb.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {   
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}      
		setContentView(R.layout.activity_main);
		inflater=  LayoutInflater.from(this); 
		// Cleared before the grid is built, so a new instance started after the installer does not
		// finish itself again in onResume.
		installerStarted = false;
		initUI();
	}

	/**
	 * Runs the update check and keeps the screen on while this activity is shown.
	 */
	private void UMENG() {
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.update(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}
	@Override
	protected void onResume() {
		// installerStarted is set only after the installer is launched. Coming back finishes this
		// instance and starts a fresh one, which rebuilds the grid with installerStarted false, so
		// install state is read again.
		if (installerStarted){
			finish();
			Intent intentf = new Intent(MainActivity.this, MainActivity.class);
			startActivity(intentf);
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	protected void onDestroy() {
		// path4 is only assigned by the delete-all click, so the lists may still be null here.
		if(path!=null){
			path.clear();
		}
		if(path4!=null){
			path4.clear();
		}
		cleanbutton();
		super.onDestroy();
	}
	private void cleanbutton() {
		Iterator<HashMap.Entry<String, View>> iter=vdatas.entrySet().iterator();
		while(iter.hasNext()){
			HashMap.Entry<String, View> entry=iter.next();
			String key=entry.getKey();
			View value=entry.getValue();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private void  initUI(){
		fviews= new ArrayList<View>();
		vdatas= new HashMap<String, View>();
		pager=(ViewPager) findViewById(R.id.ScrollLayoutTest);
		loadingPb=(ProgressBar)findViewById(R.id.gda_loading_pb);
		delete_all=(ImageButton) findViewById(R.id.img2);
		number=(TextView)findViewById(R.id.ma_numb);
		prompt=(ImageView)findViewById(R.id.prompt);
		myf2=(FrameLayout)findViewById(R.id.myf2);
		delete_all.setOnClickListener(this);
		delete_all.setOnFocusChangeListener(this);
		delete_all.requestFocus(); //获得焦点
		right=(Button)findViewById(R.id.right);
		right.setOnClickListener(this);
		pager.setVisibility(View.VISIBLE);
		loadingPb.setVisibility(View.VISIBLE);
		//载入list集合.
		new Thread(){
			@Override
			public void run() {
				try {
					mlistAppInfo=Utils.queryFilterAppInfo(MainActivity.this);
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	private  void initData() { // 初始化数据
		// With no entries, the prompt image replaces the frame and no pages are built.
		if(mlistAppInfo.size()<1){
			prompt.setVisibility(View.VISIBLE);
			myf2.setVisibility(View.GONE);
		}else{
	    fullGrid();  }
	}
	public void fullGrid() {
		pager.removeAllViews();
		number.setText(" "+"共"+mlistAppInfo.size()+"个安装包"+"");
		if(mlistAppInfo.size()<9)  right.setVisibility(View.GONE); 
		if(mlistAppInfo.size()<=9){
			right.setVisibility(View.GONE); 
		}else
			right.setVisibility(View.GONE); 
		if(mlistAppInfo.size()==0){
			loadingPb.setVisibility(View.GONE);
		}else{
			loadingPb.setVisibility(View.GONE);
			pager.setVisibility(View.VISIBLE);
			addPageData();
		}
	}
	//添加ViewPager上各子view
	private void addPageData() {
		// Page tracking and the first-button map are reset on every build, and a new adapter is
		// attached before pages are added.
		nowpage=0;
		focusview=null;
		focusview=new SparseArray<View>();
		adapter = new GuidePageAdapter(fviews);
		pager.setAdapter(adapter);

		//装载GridView
		int ds=mlistAppInfo.size();
		
		// For 16 entries the else branch gives 2 pages with endnum 8. In the single-page case
		// endnum is not used, because that loop runs over ds directly.
		int endnum=ds % 8;	//Gridview余数,用来设置最后一个gridview显示的个数
		pagenum=0;
		if(ds>0)
		{
			if(ds<=8)
			{
				pagenum=1;
				endnum=ds % 8;
			}
			else
			{	
				if(ds % 8==0)
				{
					pagenum=ds / 8;
					endnum=8;
				}
				else
				{
					// For 19 packages this gives 2 + 1 = 3 pages, and endnum = 19 - 16 = 3 buttons
					// on the last page.
					pagenum =ds / 8+1;
					endnum=ds-(pagenum-1)*8;
				}


			}

			// A single page holds every entry, from 1 to 8.
			if(pagenum==1){
				int startnum=0;
				mgridview = new Mana_GridView(MainActivity.this);//装载gridview
				for(int f=0;f<ds;f++){
					startnum++;
					// The id is the position appended as digits to 101123, so position 5 gives
					// 1011235. Positions up to 9999 keep the number within int range.
					int id=Integer.valueOf("101123" + startnum);
					AllAppMcontroll button= new AllAppMcontroll(MainActivity.this,2);
					button.setId(id);
					button.setFocusable(false);
                    button.setFocusableInTouchMode(false);
					button.setOnFocusChangeListener( this);
					button.setOnClickListener(this);
					mgridview.addView(button);
					vdatas.put(startnum+"", button);
					// startnum is incremented before use, so startnum - 1 equals f and both
					// indexes point at the same entry.
					button.getImageview().setImageDrawable(mlistAppInfo.get(startnum - 1).getAppicon());
					button.getTextview().setText(mlistAppInfo.get(f).getAppname());
					RelativeLayout  layouts=button.getlayout1();
					// Entries that are not installed get the apkmana background, which marks them
					// for the install dialog.
					if(mlistAppInfo.get(startnum - 1).isInstal()==false){
						layouts.setBackgroundResource(R.drawable.apkmana);
					}
					
					if(f==0){
						focusview.put(f+1, button);
					}
				}
				adapter.addData(mgridview);
				adapter.notifyDataSetChanged();
			}else{
				for(int n=0;n<pagenum;n++){
					// Page n covers positions n*8+1 to n*8+k. With 19 entries, page index 1 shows
					// positions 9 to 16 and the last page shows 17 to 19.
					int startnum=n*8;
					mgridview = new Mana_GridView(MainActivity.this);//装载gridview
					int k=8;
					// Only the last page is cut short, to endnum buttons.
					if(n==pagenum-1)
						k=endnum;
					for(int i=0;i<k;i++){
						startnum++;
						int id=Integer.valueOf("101123" + startnum);
						AllAppMcontroll button= new AllAppMcontroll(MainActivity.this,2);
						button.setId(id);
						button.setFocusable(false);
                        button.setFocusableInTouchMode(false);
						button.setOnFocusChangeListener( this);
						button.setOnClickListener(this);
						mgridview.addView(button);
						vdatas.put(startnum+"", button);
						button.getImageview().setImageDrawable(mlistAppInfo.get(startnum - 1).getAppicon());
						button.getTextview().setText(mlistAppInfo.get(startnum - 1).getAppname());
						RelativeLayout  layouts=button.getlayout1();
						if(mlistAppInfo.get(startnum - 1).isInstal()==false){
							layouts.setBackgroundResource(R.drawable.apkmana);
						}
						if(i==0){
							focusview.put(n+1, button);
						}
					}
					adapter.addData(mgridview);
				}
				adapter.notifyDataSetChanged();
				// The page listener is only attached when there is more than one page.
				pager.setCurrentItem(0);
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {// 页面选择响应函数
						// nowpage follows the selected page. On the first page of a list with at
						// most eight entries, the right button is hidden directly.
						nowpage = position;
						if(position==0&&mlistAppInfo.size()<=8)
						{
							right.setVisibility(View.GONE); 
						}
						else
						{
							setVisibility();
						}
					}
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {// 滑动中。。。
					}
					@Override
					public void onPageScrollStateChanged(int state) {// 滑动状态改变
					}   
				});
			}
		}
	}

	 /**
	  * Sets the right button's background, then picks a branch by comparing the current page with
	  * pagenum. Each branch sets the button to GONE.
	  */
	 private void setVisibility()
		{
			right.setBackgroundResource(R.drawable.search_bb);
			if((pager.getCurrentItem() +1 )==pagenum){
				right.setVisibility(View.GONE); 
			}else if(pager.getCurrentItem()==0&&pagenum>=3){
				right.setVisibility(View.GONE); 
			}else if((pager.getCurrentItem() +2 )==pagenum)
			{
				right.setVisibility(View.GONE); 
			}else 
			{
				right.setVisibility(View.GONE); 
			}
		}

	//处理控件按钮被点击后的效果------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event still goes to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//删除所有安装包
		case R.id.img2:
			// mlistAppInfo is null until the background query finishes, so a click before the grid
			// loads does nothing.
			if(mlistAppInfo!=null)
			{
				path4=new ArrayList<String>();
				// The list is re-queried on the main thread so the delete-all covers the files
				// present now; mlistAppInfo stays as the grid's list until the screen reloads.
				List<AppInfoData> all=Utils.queryFilterAppInfo(MainActivity.this);//查找所有的apk
				for(int j=0;j<all.size();j++){
					path4.add(all.get(j).getApppath());
				}
				// If the new query finds no files, a toast is shown instead of the dialog.
				if(path4.size()<1){
					Toast.makeText(getApplicationContext(),"条件不符合", Toast.LENGTH_LONG).show();
				}else{
					DeleteAllDialog(path4);
				}
			}
			break;
		default:
			// Compares the clicked view by identity against the buttons stored for positions 1 to
			// size. An installed entry opens the delete dialog, and any other entry opens the
			// install dialog.
			for(int i=0;i<mlistAppInfo.size();i++){
				if(v==vdatas.get((i+1)+"")){
					if(mlistAppInfo.get(i).isInstal()==true){
						deletediog(mlistAppInfo.get(i).getAppname(),mlistAppInfo.get(i).getApppath());
					}else{
						intall(mlistAppInfo.get(i).getAppname(),mlistAppInfo.get(i).getAppicon(),mlistAppInfo.get(i).getApppath(),mlistAppInfo.get(i).getApppackage());
					}
				}
			}
			break;
		}
	}
	@Override
	public void onFocusChange(View view, boolean has) {
		switch (view.getId()) {
		case R.id.img2:
			if(has){
				delete_all.setImageResource(R.drawable.null_clear_ed);
			}else{
				delete_all.setImageResource(R.drawable.null_clear);
			}
			break;
		case R.id.delet_submit:
			scaleDialogButton(view);
			break;
		case R.id.delet_cancel:
			scaleDialogButton(view);
			break;

		case R.id.submit_text:
			scaleDialogButton(view);
			break;
		case R.id.cancel_text:
			scaleDialogButton(view);
			break;
		case R.id.submit:
			scaleDialogButton(view);
			break;
		case R.id.cancel:
			scaleDialogButton(view);
			break;
		// Every view that reaches the default case is cast to AllAppMcontroll by
		// highlightGridButton, so only grid buttons may register this listener without a case of
		// their own.
		default:
			highlightGridButton(view);
			break;
		}
	}
	/**
	 * path4 holds the file paths gathered for delete-all, and onDestroy clears both lists if they
	 * were assigned.
	 */
	List<String> path,path4;  //删除文件要用
	/**删除所有的弹出窗口**/
	private void DeleteAllDialog(final List<String> pathall) {
		// Every dialog uses the same full-screen style, with the window dimmed to 0.55 and the
		// content behind it blurred.
		final  Dialog   exitDialog =new Dialog(this, R.style.FullScreenDialog);
		RelativeLayout	ll = (RelativeLayout) inflater.inflate(R.layout.delete_layout, null);
		submit_text=(ImageView)ll.findViewById(R.id.submit_text);
		cancel_text=(ImageView)ll.findViewById(R.id.cancel_text);

		WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
		lp.dimAmount =0.55f;
		exitDialog.getWindow().setAttributes(lp);
		exitDialog.getWindow().addFlags(   WindowManager.LayoutParams.FLAG_BLUR_BEHIND);  
		submit_text.setOnFocusChangeListener(this);
		cancel_text.setOnFocusChangeListener(this);
		submit_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除所有安装包
				for(int i=0;i<pathall.size();i++){
					// Each file is deleted before the activity restarts, so the new instance's
					// query no longer finds them.
					Utils.deleteFile(pathall.get(i));
				}
				exitDialog.dismiss();
				finish();
				Intent upd = new Intent(MainActivity.this,MainActivity.class);
				startActivity(upd);

			}
		});
		cancel_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		exitDialog.setContentView(ll);
		exitDialog.show();
		// Focus is requested after show so the D-pad starts on the confirm button, which also
		// triggers the grow effect in scaleDialogButton.
		submit_text.requestFocus();
	}

	 /** 安装对话框 **/
	private void intall(String name,Drawable icoss,final String pathstall,String pkg) {
		final  Dialog   exitDialog =new Dialog(this, R.style.FullScreenDialog);
		RelativeLayout	ll = (RelativeLayout) inflater.inflate(R.layout.intall_item_layout, null);
		//找控件
		submit=(ImageView)ll.findViewById(R.id.submit);
		cancel=(ImageView)ll.findViewById(R.id.cancel);
		TextView apk=(TextView)ll.findViewById(R.id.apkname);
		ImageView myico=(ImageView)ll.findViewById(R.id.intallico);

		submit.setOnFocusChangeListener(this);
		cancel.setOnFocusChangeListener(this);

		myico.setImageDrawable(icoss);
		apk.setText(""+name);
		WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
		lp.dimAmount =0.55f;
		exitDialog.getWindow().setAttributes(lp);
		exitDialog.getWindow().addFlags(   WindowManager.LayoutParams.FLAG_BLUR_BEHIND);  
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除
				Utils.deleteFile(pathstall);
				exitDialog.dismiss();
				finish();
				Intent upd =new Intent(MainActivity.this,MainActivity.class);
				startActivity(upd);
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 安装
						installerStarted = true;
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The path is turned into a file URI and given the package archive MIME
						// type, so the intent resolves to the package installer.
						intent.setDataAndType(Uri.parse("file://"+ pathstall),
								"application/vnd.android.package-archive");
						startActivity(intent);
						exitDialog.dismiss();
					}
				});
		exitDialog.setContentView(ll);
		exitDialog.show();
		submit.requestFocus();
	}
	/******* 点击删除弹出窗口*******/
	private void deletediog(String inst, final String deleapk) {
		final  Dialog   exitDialog =new Dialog(this, R.style.FullScreenDialog);
		RelativeLayout	ll = (RelativeLayout) inflater.inflate(R.layout.delet_install_layout, null);
		delet_submit=(ImageView)ll.findViewById(R.id.delet_submit);
		delet_cancel=(ImageView)ll.findViewById(R.id.delet_cancel);
		TextView nums=(TextView)ll.findViewById(R.id.mytext);
		delet_submit.setOnFocusChangeListener(this);
		delet_cancel.setOnFocusChangeListener(this);
		// The prompt names the entry, and delet_submit gets focus once the dialog is shown.
		nums.setText("是否删除"+inst+"?");
		WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
		lp.dimAmount =0.55f;
		exitDialog.getWindow().setAttributes(lp);
		exitDialog.getWindow().addFlags(   WindowManager.LayoutParams.FLAG_BLUR_BEHIND);  
		delet_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the file is deleted, the activity restarts so the grid drops the entry.
				Utils.deleteFile(deleapk);
				exitDialog.dismiss();
				finish();
				Intent intentf=new Intent(MainActivity.this,MainActivity.class);
				startActivity(intentf);
			}
		});
		delet_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		exitDialog.setContentView(ll);
		exitDialog.show();
		delet_submit.requestFocus();
	}
	
	/**判断程序是否安装**/
	 boolean isInstall(String packagename)
	 {
		//判断包名方法
			 PackageInfo packageInfo;
			    try {
			        packageInfo = getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			    } catch (Exception e) {
			        packageInfo = null;
			        e.printStackTrace();
			    }
			    if (packageInfo == null) {
			        return false;
			    } else {
			        return true;
			    }
	 }
	/**
	 * The handler is built as a field while the activity is being created, which ties it to the
	 * main thread's looper so handleMessage can touch views. Message 1 runs initData, and the
	 * lines after the switch hide the loading bar and show the pager for any message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case  1 :
			loadingPb.setVisibility(View.GONE);
			pager.setVisibility(View.VISIBLE);
			initData();
				break;
	
			default : 
				break;   
			} 
			loadingPb.setVisibility(View.GONE);
			pager.setVisibility(View.VISIBLE);
		}
	};


	private void scaleDialogButton(View view) {
		if(view.isFocused()){
			// When focused, the button is scaled from 1.0 to 1.26 in both argument pairs over 150.
			// Losing focus plays the same values swapped, so the button returns to its normal
			// size.
			animEffect.setAttributs(1.0f,1.26f, 1.0f,1.26f, 150);
			Animation anim=animEffect.createAnimation();
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			view.startAnimation(anim);
		}else{
			animEffect.setAttributs(1.26f,1.0f, 1.26f, 1.0f, 150);
			view.startAnimation(animEffect.createAnimation());
		}
	}
	private void highlightGridButton(View view) {
		// The cast assumes the view is a grid button.
		AllAppMcontroll mcontroll =(AllAppMcontroll)view;
		final  RelativeLayout  layout=mcontroll.getlayout1();
		if(view.isFocused()){
			// Both scale pairs stay at 1.0, so the size does not change; the animation only serves
			// to switch the background to appbg_checkto when it starts.
			animEffect.setAttributs(1.0f,1.0f, 1.0f,1.0f, 50);
			Animation anim=animEffect.createAnimation();
			anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							layout.setBackgroundResource(R.drawable.appbg_checkto);
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
						}
					});
			view.startAnimation(anim);
		}else{
			// On losing focus, the normal background is restored at once instead of waiting for
			// the animation.
			layout.setBackgroundResource(R.drawable.appbg);
			animEffect.setAttributs(1.0f, 1.0f, 1.0f, 1.0f, 50);
			view.startAnimation(animEffect.createAnimation());
		}
	}

}
