/*
 * Screen for requesting a free design. Tapping btn_sq checks the five fields in order and shakes
 * the first one that fails. When all pass, loadshengQing sends them to Config.shengQing_url
 * through To8toRequestInterfaceImp. A response whose status is 1 shows a success toast and closes
 * the screen; any other outcome shows a failure toast. The top bar's left button closes the
 * screen, and the right button opens ShowWebViewActivity with the site address.
 */
package com.lorvelia.wireless.huisuopic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvelia.wireless.huisuopic.api.Config;
import com.lorvelia.wireless.huisuopic.api.To8toParameters;
import com.lorvelia.wireless.huisuopic.api.To8toRequestInterfaceImp;
import com.lorvelia.wireless.huisuopic.api.To8toResponseListener;
import com.lorvelia.wireless.huisuopic.util.ToolUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GuanggaoFragment extends FragmentActivity {
	private EditText et_xm;
	private EditText et_dh;
	private EditText et_cs;
	private EditText et_xqm;
	private EditText et_bz;
	private String xm;
	private String dh;
	private String cs;
	private String xqm;
	private String bz;
	private Button btn_sq;
	private Animation shake;
	private ImageView left;
	private ImageView right;
	private View view;

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.guanggao);
		et_xm = (EditText) findViewById(R.id.et_xm);
		et_dh = (EditText) findViewById(R.id.et_dh);
		et_cs = (EditText) findViewById(R.id.et_cs);
		et_xqm = (EditText) findViewById(R.id.et_xqm);
		et_bz = (EditText) findViewById(R.id.et_bz);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		et_dh = (EditText) findViewById(R.id.et_dh);// 电话判断
		btn_sq = (Button) findViewById(R.id.btn_sq);
		// 申请按钮监听
		btn_sq.setOnClickListener(onClickListener);
		left = (ImageView) findViewById(R.id.menu);
		right = (ImageView) findViewById(R.id.like);
		right.setBackgroundResource(R.drawable.btn_ljto8to);// 跳转官网按钮
		left.setBackgroundResource(R.drawable.btn_back);// 返回按钮
		TextView title = (TextView) findViewById(R.id.title);// 标题文字换
		title.setText("申请免费设计");
		right.setBackgroundResource(R.drawable.btn_ljto8to);
		// 关于页面
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(GuanggaoFragment.this,
						ShowWebViewActivity.class);
				browserIntent.putExtra("url", "http://home-design.example");
				browserIntent.putExtra("title", "关于我们");
				startActivity(browserIntent);
			}
		});
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		super.onCreate(arg0);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads all five fields on every tap into members that loadshengQing later sends.
			xm = et_xm.getText().toString();
			dh = et_dh.getText().toString();
			cs = et_cs.getText().toString();
			xqm = et_xqm.getText().toString();
			bz = et_bz.getText().toString();
			if (TextUtils.isEmpty(xm)) {
				et_xm.startAnimation(shake);
			} else if (TextUtils.isEmpty(dh) || !ToolUtil.isMobileNO(dh)) {
				et_dh.startAnimation(shake);
			} else if (TextUtils.isEmpty(cs)) {
				et_cs.startAnimation(shake);
			} else if (TextUtils.isEmpty(xqm)) {
				et_xqm.startAnimation(shake);
			} else if (TextUtils.isEmpty(bz)) {
				et_bz.startAnimation(shake);
			} else {
				// The 0 is passed through as the request tag.
				loadshengQing(0);
			}
		}
	};

	public void loadshengQing(int type) {
		To8toParameters params = new To8toParameters();
		// The method and target address travel as ordinary parameters, alongside the form values,
		// for To8toRequestInterfaceImp to read.
		params.addParam("requestype", "post");
		params.addParam("url", Config.shengQing_url);
		params.addParam("username", xm);
		params.addParam("phone", dh);
		params.addParam("city", cs);
		params.addParam("address", xqm);
		params.addParam("demo", bz);
		new To8toRequestInterfaceImp().dorequest(params,
				new To8toResponseListener() {
					@Override
					public void onException(Exception e, int tag) {
						// 申请失败
						Toast.makeText(GuanggaoFragment.this, "申请失败", Toast.LENGTH_SHORT)
								.show();
						// Loads push_right_out2 and attaches a listener that hides view when that
						// animation ends.
						Animation anmation = AnimationUtils
								.loadAnimation(GuanggaoFragment.this,
										R.anim.push_right_out2);
						anmation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								view.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
					}

					@Override
					public void onComplete(JSONObject json, int tag) {
						// Success means ShengQingisok returned true, that is status equals 1.
						if (ShengQingisok(json)) {
							// 申请成功
							Toast.makeText(GuanggaoFragment.this, "申请成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(GuanggaoFragment.this, "申请失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, GuanggaoFragment.this, type);
	}

	/**
	 * Returns true only when "status" reads as the integer 1. A missing or non-integer status
	 * raises JSONException, which gives false.
	 */
	public boolean ShengQingisok(JSONObject json) {
		try {
			if (json.getInt("status") == 1) {
				return true;
			}
		} catch (JSONException e) {
			return false;
		}
		return false;
	}
}
