/*
 * Hosts the main screen: a SlidingMenu whose content area holds the image grid fragment and whose
 * menu side holds the category menu fragment. The menu fragment calls changetype, which closes the
 * menu and, once it has closed, passes the chosen Filter to the grid and retitles the bar. The
 * activity also checks for app updates at start, reports resume and pause to MobclickAgent, and
 * needs a second back press within two seconds to exit.
 */
package com.lorvelia.wireless.huisuopic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lorvelia.wireless.huisuopic.entity.Filter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends FragmentActivity implements View.OnClickListener
{
	
	

	private SlidingMenu menu;
	private View aboveview;
	View behindlayout;
	private WalterViewFragment mWalterViewFragment;
	TextView title;
	private long exitTime = 0;
	/**
	 * Messages whose what is 1 trigger an update check; other codes are ignored.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				UmengUpdateAgent.update(MainActivity.this);
			}
		};

	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MainActivity.update(this);

		menu = new SlidingMenu(this);
		// With sliding disabled the menu cannot be opened by a swipe, and showContent in
		// changetype only closes it.
		menu.setSlidingEnabled(false);
		menu.setMode(SlidingMenu.LEFT);
		// A behind scroll scale of 0 keeps the menu view still while the content slides over it.
		menu.setBehindScrollScale(0.0f);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.1f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.behindview);
		menu.setContent(R.layout.aboveview);

		// The content view comes from the aboveview layout just set, so its buttons and title are
		// looked up there.
		aboveview = menu.getContent();
		aboveview.findViewById(R.id.menu)
				.setBackgroundResource(R.drawable.btn_set);
		aboveview.findViewById(R.id.menu).setOnClickListener(this);
		aboveview.findViewById(R.id.like).setOnClickListener(this);
		title = (TextView) aboveview.findViewById(R.id.title);
		title.setText(getResources().getString(R.string.app_name));

		LeftMunueFragment f = new LeftMunueFragment();
		mWalterViewFragment = new WalterViewFragment();
		FragmentTransaction tr = getSupportFragmentManager()
				.beginTransaction();
		tr.replace(R.id.behindlayout, f);
		tr.replace(R.id.content, mWalterViewFragment);
		// commitAllowingStateLoss lets the transaction commit even after state has been saved, at
		// the cost of it possibly not being restored.
		tr.commitAllowingStateLoss();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// A press more than 2000 ms after the last recorded one shows the toast and records
			// the time; a press within 2000 ms exits. Presses at 0 and 1500 ms exit, while presses
			// at 0 and 2500 ms show the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000)
			{

				Toast t = Toast.makeText(this, "再按一次退出",
						2000);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				exitTime = System.currentTimeMillis();
			}
			else
			{
				finish();
				// After finishing, the process is killed, so the whole app ends, not just this
				// screen.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
			// Returning true consumes the back key, so the first press does not also close the
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.menu:
			Intent mintent = new Intent(this,MoreAppActivity.class);
			startActivity(mintent);
			break;
		case R.id.like:
			Intent intent = new Intent(this,CollectWalterViewActivity.class);
			startActivity(intent);
			break;
		}
	}

	public void changetype(final Filter filter)
	{
		Log.i("osme", "showmenu()");
		menu.showContent(); // 关闭侧滑菜单栏

		// The listener runs once the menu has closed, then removes itself so a later close does
		// not re-apply this filter; each call replaces any listener set before.
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener()
		{

			@Override
			public void onClosed()
			{
				mWalterViewFragment.changeCatogry(filter);
				title.setText(filter.getName() + "效果图");
				menu.setOnClosedListener(null);
			}
		});

	}
	
	/**
	 * Starts an update check and sets its prompt to pop up automatically and to check on any
	 * network, not only Wi-Fi.
	 */
	public static void update(Context context){
		UmengUpdateAgent.update(context);
		UmengUpdateAgent.setUpdateAutoPopup(true); 
		UmengUpdateAgent.setUpdateOnlyWifi(false); 
	}
}
