/*
 * Builds the personal-center screen: onCreateView inflates the layout, shows the user name and
 * wires six entries to the single onClick switch, and onActivityCreated stores the activity in
 * context and loads the cached store picture into both round images. Most entries just open
 * another screen, but the shop-info entry first needs a cached store id. The share entry opens a
 * full-screen popup. Its WeChat options download the store picture with DownloadImgTask and record
 * the target in shareType, after which myHandler receives the image bytes and sends them to WeChat
 * with the store name and description. The QQ options call QQShareTools directly.
 */
package com.example.renrenshihui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.renrenshihui.MyApp;
import com.example.renrenshihui.share.QQShareTools;
import com.example.renrenshihui.share.Register4Wechat;
import com.example.renrenshihui.share.WXHelper;
import com.example.renrenshihui.task.DownloadImgTask;
import com.example.renrenshihui.ui.AddShopAct;
import com.example.renrenshihui.ui.AmountAct;
import com.example.renrenshihui.ui.IssueManageAct;
import com.example.renrenshihui.ui.MyCodeAct;
import com.example.renrenshihui.ui.SettingAct;
import com.example.renrenshihui.ui.ShopInfoAct;
import com.example.renrenshihui.utils.BitmapUtil;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.example.renrenshihui.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleria.rrsh.R;

public class PersonFragment extends Fragment implements View.OnClickListener{

    private View view;
    private LinearLayout infoBtn;
    private LinearLayout shareBtn;
    private LinearLayout amountBtn;
    private LinearLayout recordBtn;
    private LinearLayout settingBtn;
    private LinearLayout exitBtn;
    private LinearLayout sugestBtn;
    private CircleImageView ivShopPic;
    private CircleImageView ivPic;
    private LinearLayout codeBtn;
    // 上下文
 	private Activity context;
 	private String picUrl;
 	// 分享类型
 	private int shareType;
 	/**
 	 * Passed to the share popup as the parent view it is shown against, anchored at the bottom.
 	 */
 	private View viewContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_person, null);
        infoBtn = (LinearLayout)view.findViewById(R.id.infoBtn);
        shareBtn = (LinearLayout)view.findViewById(R.id.shareBtn);
        amountBtn = (LinearLayout)view.findViewById(R.id.amountBtn);
        recordBtn = (LinearLayout)view.findViewById(R.id.recordBtn);
        settingBtn = (LinearLayout)view.findViewById(R.id.settingBtn);
        ivPic=(CircleImageView)view.findViewById(R.id.Iv_persional_pic);
        ivShopPic=(CircleImageView)view.findViewById(R.id.Iv_pic);
        TextView tvName=(TextView)view.findViewById(R.id.nameTv);
        // The name is read only once here, so a later change to MyApp's userName shows only after
        // the view is created again.
        tvName.setText(MyApp.getIns().userName);
        codeBtn=(LinearLayout)view.findViewById(R.id.CodeBtn);
        viewContainer=view.findViewById(R.id.viewContainer);
        
        infoBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        amountBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// onClick and the popup constructor both use this field, so it is filled here before the
    	// user can interact with the screen.
    	context = getActivity();
    	initData();
    }
    
    private void initData() {
        // The shop image and the personal image both show the same cached "storePic" address.
        ImageLoader.getInstance().displayImage(FileBuffUtils.getIns().load("storePic"),
        		ivShopPic);
        ImageLoader.getInstance().displayImage(FileBuffUtils.getIns().load("storePic"),
        		ivPic);
	}

	@Override
    public void onClick(View view) {
		
        switch (view.getId()) {
        case R.id.infoBtn:
        	// Unlike the other entries, this branch reads the store id from the file cache. A null
        	// or empty value means no shop, so the add-shop dialog appears instead of the shop
        	// screen.
        	final String shopId = FileBuffUtils.getIns().load("storeId");
			if (shopId == null || shopId.length() <= 0) {
				showAddShopDialog();	
				return ;
			}
        	context.startActivity(new Intent(context, ShopInfoAct.class));
            break;
        case R.id.CodeBtn:
        	startActivity(new Intent(context,MyCodeAct.class));
        	break;
        case R.id.shareBtn:
        	// The popup shows itself from its constructor, so no reference to it needs to be kept
        	// here.
        	new PopupWindows(context, viewContainer);
            break;
        case R.id.amountBtn:
        	context.startActivity(new Intent(context, AmountAct.class));
            break;
        case R.id.recordBtn:
        	context.startActivity(new Intent(context, IssueManageAct.class));
            break;
        case R.id.settingBtn:
        	 context.startActivity(new Intent(context, SettingAct.class));
            break;
        }
    }
    
    /** 
	 * 添加店铺的dialog 
	 */ 
	private void showAddShopDialog() {
		// Only the positive button acts, opening the add-shop screen with the personInfo extra.
		// Cancel has no listener and simply closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("提醒").setMessage("您尚未添加店铺,是否现在添加?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(getActivity(),
										AddShopAct.class);
								intent.putExtra("personInfo", "Visi");
								startActivity(intent);
							}
						}).setNegativeButton("取消", null);
		builder.create().show();
	}
    
	/**
	 * 分享方式选择弹窗
	 */
	public class PopupWindows extends PopupWindow {
		// 从相机获取图片
		public static final int TAKE_FROM_CAMERA = 0x19;
		// 从图库中获取图片
		public static final int TAKE_FROM_STOCK = 0x1a;

		/**
		 * The constructor builds and shows the window at once. It inflates the share layout,
		 * animates the whole view and the bottom panel in, sizes the window to fill the screen and
		 * wires four options. The WeChat options go through the download and myHandler, while the
		 * QQ options share straight from the click.
		 */
		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.item_share_windows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A non-null background, together with focusable and outside-touchable, lets the
			// window close on outside touches and on the back key.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			// Touches that no option consumes reach this listener and close the window. Returning
			// false leaves the event unconsumed.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					dismiss();
					return false;
				}
			});

			LinearLayout btWechatMoment = (LinearLayout) view
					.findViewById(R.id.wechatMomentView);
			// 侦听分享到微信朋友圈按钮被点击处理事件
			btWechatMoment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 下载店铺图片
					new DownloadImgTask(myHandler).execute(MyApp.getIns().storePic);
					// This is set right after the download starts. When the handler's looper is
					// the UI thread running this click, the finished-download message can only be
					// handled after this assignment, so myHandler reads the target chosen here.
					shareType = WXHelper.TYPE_TIMELINE;
					dismiss();
				}
			});
			LinearLayout btWechatFriend = (LinearLayout) view
					.findViewById(R.id.wechatView);
			// 侦听分享到微信好友按钮被单击事件
			btWechatFriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 下载店铺图片
					new DownloadImgTask(myHandler).execute(MyApp.getIns().storePic);
					shareType = WXHelper.TYPE_FRIEDN;
					dismiss();
				}
			});
			// QQ好友
			LinearLayout qqFriend = (LinearLayout) view
					.findViewById(R.id.qqView);
			qqFriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 分享到qq
					QQShareTools.getIns(context).shareToQQ(getActivity(), null);
				}
			});
			// qq空间
			LinearLayout qqZone = (LinearLayout) view
					.findViewById(R.id.qqZoneView);
			qqZone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QQShareTools.getIns(context).shareToQzone(getActivity(), null);
				}
			});
		}
	}
	
	// 图片下载完成后分享到微信的handler
	private Handler myHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only MSG_DOWNLOADED is acted on and any other message is ignored. Returning false
			// lets the Handler's own handleMessage run as well.
			switch (msg.what) {
			// 店铺图片下载完成
			case DownloadImgTask.MSG_DOWNLOADED:
				// 获取图片
				byte[] wechatByte = (byte[]) msg.obj;
				BitmapUtil.bmpToByteArray(BitmapFactory
						.decodeResource(getResources(),
								R.drawable.icon_checked), true);
				// 注册到微信
				Register4Wechat.getInstance().resigter(context);
				// 分享到微信好友或者朋友圈
				WXHelper.shareToWx(context, MyApp.getIns().storeName,
						MyApp.getIns().storeDescribe,
						wechatByte, shareType,
						"http://www.baidu.com",
						new WXHelper.OnCustomListener() {
							@Override
							public void onResult(WXHelper.ShareStatus result) {
							}
						});
				break;
			}
			return false;
		}
	});

}
