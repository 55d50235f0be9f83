/*
 * Collects the server endpoints the app requests, most of them a PHP script selected by an action
 * query parameter, along with base URLs that image paths are appended to, default screen
 * dimensions and an external storage check. Several fields are static but not final, so any code
 * may reassign them, while the rest are compile-time constants. StaggeredAdapter reads screenwith
 * to size its cells, and BitmapManager3 reads screenheight to decide which images are close enough
 * to the visible area to load.
 */
package com.lorvelia.wireless.huisuopic.api;

import android.os.Environment;

public class Config {
/**
 * Host is the script that TUKU_URL and getCatogry extend, so each of them is Host followed by an
 * action query; TUKU_URL, for example, ends in ?action=getimg.
 */
public static final String Host="http://www.decorapp.example/mobileapp/gztk.php";
/**
 * TUKU_URL is built from Host once, when the class initializes, and because it is not final,
 * callers may replace it afterwards.
 */
public static String TUKU_URL=Config.Host+"?action=getimg";
/**
 * appurl asks for recommended apps with type=1, while HTTP_URL below asks for the same action with
 * no type parameter.
 */
public static String appurl="http://www.decorapp.example/mobileapp/zxhelper.php?action=getrecommendapp&type=1";
	public final static String CITY_URL = "http://www.decorapp.example/mobileapp/zxhelper.php?action=gettown";
	/**
	 * 用户登录
	 */
	public final static String CILENT_URL = "https://www.decorapp.example/mobileapp/zxhelper.php?action=getuserinfo";
	/**
	 * 网络工地中，上传用户头像
	 */
	public  static String UP_LOAD_USERHEAD_URL = "https://www.decorapp.example/mobileapp/zxhelper.php?action=setheadphoto";
	/**
	 * 自助维权中获取装修公司的列表
	 */
	public final static String COMPANY_URL = "http://www.decorapp.example/mobileapp/zxhelperandroid.php?action=getcomp&source=1";
	/**
	 * 审核中获取申请是是否通过
	 */
	public final static String TO8TO_URL = "http://www.decorapp.example/mobileapp/ask_model.php?action=verify_to8to_ask";
	/**
	 * 预算与支出
	 */
	public final static String YUSUAN_URL = "http://www.decorapp.example/mobileapp/zxhelper.php?action=getyushuan";
	/**
	 * 预算支出优惠券
	 */
	public final static String YOUHUIJUAN_URL = "http://www.decorapp.example/mobileapp/zxhelper.php?action=getyouhuiquan";
	/**
	 * 工地中上传的新图片
	 */
	public  static String YUANCHENG_GONGDI_UPLOADIMGS_URL = "http://www.decorapp.example/mobileapp/zxhelper.php?action=setgongdipic";
	/**
	 * 工地中上传图片
	 */
	public final static String uploadImage_URL = "http://www.decorapp.example/mobileapp/zxhelper.php?action=setgongdipic";
	/**
	 * 装修日记获取数据
	 */
	public final static String RIZI_URL = "http://www.decorapp.example/mobileapp/zxdiary.php?action=getdiary";
	/**
	 * 记账保存
	 */
	public final static String SAVEJIZHANG_URL = "http://www.decorapp.example/mobileapp/zxhelper.php?action=setjizhang";
	/**
	 * 预算保存
	 */
	public final static String SAVEYUSUAN_URL = "http://www.decorapp.example/mobileapp/zxhelper.php?action=setyushuan";
	/**
	 * 智能报价
	 */
	public final static String Zhinengbaojia_URL = "http://www.decorapp.example/mobileapp/zxhelper.php?action=setbaojia";
	/**
	 * 工地界面
	 */
	public final static String TYPE_GONGDI_URL = "http://www.decorapp.example/mobileapp/zxhelper.php?action=getgongdi";


	/**
	 * 意见反馈
	 */
	public  static final String YIJIANFANKUI = "http://www.decorapp.example/mobileapp/zxhelper.php?action=feedback";

	/**
	 * 预约
	 */
	public final static String TYPE_YUYUE_URL = "http://www.decorapp.example/mobileapp/zxhelper.php?action=yuyuegongdi";
	/**
	 * 配置
	 */
	public final static String TYPE_CONFIG_URL = "http://www.decorapp.example/mobileapp/zxhelper.php?action=getconfig";
	/**
	 * 申请免费装修
	 */
	public  static String shengQing_url = "http://www.decorapp.example/mobileapp/zxhelper.php?action=freeapply";
/**
 * 认证孔迪
 */

 public final static String TYPE_LONGAPPLY_URL = "http://www.decorapp.example/mobileapp/zxhelper.php?action=gongdiapply";
	/**
	 * 发送短信
	 */
	public final static String TYPE_SENDMESSAGE_URL = "http://www.decorapp.example/mobileapp/zxhelper.php?action=sendmessage";
	/**
	 * 免费申请预约
	 */
	public final static String TYPE_FREE_URL = "http://www.decorapp.example/mobileapp/zxhelper.php?action=freeapply";
	/**
	 * 孔迪申请预约
	 */
	public final static String TYPE_LONGLOGIN_URL = "http://decorapp.example/mobileapp/zxhelper.php?action=entergongdi";

	/**
	 * 登入后，图片
	 */
	public final static String LONGPIC_URL = "http://decorapp.example/mobileapp/zxhelper.php?action=getgongdipic";
	/**
	 * 图片
	 */
	public final static String MAP_URL = "http://www.decorapp.example/mobileapp/zxhelper.php?action=getimg";
	/**
	 * 记账明细
	 */
	public final static String KaizhiMingxi_URL = "http://www.decorapp.example/mobileapp/zxhelper.php";
	/**
	 * 记账 删除
	 */
	public  static String JiZhang_Delete_URL = "http://www.decorapp.example/mobileapp/zxhelper.php?action=deljizhang";

	public static String HTTP_URL = "http://www.decorapp.example/mobileapp/zxhelper.php?action=getrecommendapp";
	/**
	 * getCatogry sends action=getconfig to Host's script, while TYPE_CONFIG_URL sends the same
	 * action to zxhelper.php.
	 */
	public static String getCatogry= Config.Host+ "?action=getconfig";
	/**
	 * 装修日记
	 */
	public final static String RIZI_INFO_URL = "http://www.decorapp.example/mobileapp/zxdiaryandroid.php?action=getposts";
	/**
	 * 装修日记回复
	 */
	public final static String REPLYT_URL ="http://www.decorapp.example/mobileapp/zxdiary.php?action=replythread";
	/**
	 *  发表日记
	 */
	public final static String SENDDIARY_URL = "http://www.decorapp.example/mobileapp/zxdiary.php?action=postthread";
	/**
	 * 日记分类
	 */
	public final static String DIARYTYPE_URL = "http://www.decorapp.example/mobileapp/zxdiary.php?action=getthreadtype";
	/**
	 * 修改用户名字
	 */
	public final static String EDITE_USERNAME_URL = "http://www.decorapp.example/mobileapp/zxhelper.php?action=setusernick";
	/**
	 * 添加浏览量
	 */
	public final static String ADD_VIEW_URL = "http://www.decorapp.example/mobileapp/zxhelper.php?action=addviewnumber";
	/**
	 * BIDU_ARTLIST requests the getread action on the shared helper script.
	 */
	public final static String BIDU_ARTLIST = "http://www.decorapp.example/mobileapp/zxhelper.php?action=getread";


	/**
	 * 首页模块选择
	 */
	public final static String HOMECHOOSE_URL = "http://www.decorapp.example/mobileapp/zxhelper.php?action=getslide";

	/**
	 *qq登录
	 */
	public  static final String QQ_URL = "http://www.decorapp.example/mobileapp/ask_model.php?action=verify_qq_ask";

	/**
	 *  下载优惠券
	 */
	public  static final String DOWNLOADYHJAPI_URL = "http://www.decorapp.example/mobileapp/zxhelper.php?action=downloadyouhui";

	/***
	 * 装修效果成品图入口
	 */
	public  static final String IMAGE_HEAD = "http://pic.decorapp.example/";

	/**
	 * 装修案列成品图入口
	 */
	public static final String IMAGE_COMPANY_ANLIE = "http://pic.decorapp.example/c_newcase/";

	/***
	 * 装修证书和公司资质图入口
	 */
	public static final String IMAGE_ZHENGSHU_HEAD ="http://pic.decorapp.example/c_zhengshu/";

	/**
	 * 工地远程登入的成品图
	 */
	public  static final String LONG_IMAGE_PIC = "http://decorapp.example/pic/gongdi_pic/";
	/**
	 * The default of 480 pixels stays in effect until some code assigns another width, and
	 * StaggeredAdapter derives its column width from it.
	 */
	public static int screenwith = 480;
	/**
	 * BitmapManager3 loads only views that lie from one screen height above to two screen heights
	 * below the scroll offset, so this value, 800 by default, sets that window.
	 */
	public static int screenheight = 800;
	/**
	 * Returns true only when external storage reports MEDIA_MOUNTED; a read-only mount or a
	 * missing card gives false. BitmapManager3 holds a copy of this check.
	 */
	public static boolean sdcardisok(){
		boolean issdissok=false;
		boolean dis=Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if(dis){
			issdissok=true;
		}

		return issdissok;
	}

}
