/*
 * Sets up process-wide state at start: a static handle to the Application, the "pics" picture
 * folder under the app cache, a network flag, and the list of pictures that the large-image view
 * pages through.
 */
package com.lorvelia.wireless.huisuopic;

import android.app.Application;

import com.lorvelia.wireless.huisuo.entity.Xiaoguotu;
import com.lorvelia.wireless.huisuopic.util.ToolUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class To8toApplication extends Application {
	private static To8toApplication instance;
	public static File cachfile;// 图片缓存目录
	public boolean netIsok;
	public List<Xiaoguotu> xiaoguotus = new ArrayList<Xiaoguotu>();// 大图页翻看的图片

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		cachfile = new File(getCacheDir(), "pics");
		cachfile.mkdirs();
		// Sampled once at start, so later network changes are not seen; a zero from checkNetwork
		// means no network.
		netIsok = ToolUtil.checkNetwork(this) != 0;
	}

	public static To8toApplication getInstance() {
		return instance;
	}
}
