/*
 * Shows the publishing screen, where a shop picture and three buttons all route their clicks to
 * one switch in onClick, and each case opens another screen. onCreateView inflates the layout into
 * the view field. onActivityCreated then stores the activity as mContext and calls init, which
 * finds the widgets in that view, registers this fragment as their listener and loads the saved
 * store picture, so init depends on both earlier steps having run. Publishing coupons or goods
 * needs a store id; without one, a dialog offers to add a shop instead.
 */
package com.example.renrenshihui.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.renrenshihui.MyApp;
import com.example.renrenshihui.activity.ActivityManagerAct;
import com.example.renrenshihui.coupon.IssueCouponAct;
import com.example.renrenshihui.ui.AddShopAct;
import com.example.renrenshihui.ui.IssueGoodsAct;
import com.example.renrenshihui.ui.ShopInfoAct;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.example.renrenshihui.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleria.rrsh.R;

public class IssueFragment extends Fragment implements View.OnClickListener{
	
	
    private View view;
    private Context mContext;
    private Button btGoods;
    private Button btCoupon;
    private CircleImageView ivShopPic;
    private Button Bt_activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_issue, null);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	mContext = getActivity();
    	 init();
    }
    
    @Override
    public void onClick(View view) {
    	// The id is read from the app-wide instance on each click. Only the coupon and goods cases
    	// test it, so the picture and activity entries open whether or not a shop exists.
    	String shopId=MyApp.getIns().storeId;
        switch (view.getId()) {
        case R.id.Iv_pic:
        	Intent intentShopInFo=new Intent(mContext,ShopInfoAct.class);
        	startActivity(intentShopInFo);
        	break;
        case R.id.Bt_coupon:
        	// A null or empty id counts as no shop: the dialog is shown and no screen is started.
        	if (shopId == null || shopId.length() <= 0) {
        		showAddShopDialog();	
				return ;
			}
        	Intent intentIssueCoupon=new Intent(mContext,IssueCouponAct.class);
        	// Tells the coupon screen it is creating a new coupon rather than opening an existing
        	// one.
        	intentIssueCoupon.putExtra("type","add");
        	startActivity(intentIssueCoupon);
        	break;
        	
        case R.id.Bt_goods:
        	if (shopId == null || shopId.length() <= 0) {
        		showAddShopDialog();	
				return ;
			}
        	Intent intentIssueGoods = new Intent(mContext, IssueGoodsAct.class);
            startActivity(intentIssueGoods);
            break;	
        case R.id.Bt_activity:
        	Intent intentActivityMng=new Intent(mContext,ActivityManagerAct.class);
        	startActivity(intentActivityMng);
        	break;	
        }
    }
    
    /** 
	 * 添加店铺的dialog 
	 */ 
	private void showAddShopDialog() {
		// Only the positive button acts, opening the add-shop screen with the personInfo extra.
		// The negative button has no listener and just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("提醒").setMessage("您尚未添加店铺,是否现在添加?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(mContext,
										AddShopAct.class);
								intent.putExtra("personInfo", "Visi");
								startActivity(intent);
							}
						}).setNegativeButton("取消", null);
		builder.create().show();
	}
    
    public void init() {
    	btGoods = (Button) view.findViewById(R.id.Bt_goods);
    	btCoupon = (Button) view.findViewById(R.id.Bt_coupon);
    	Bt_activity=(Button)view.findViewById(R.id.Bt_activity);
        ivShopPic=(CircleImageView)view.findViewById(R.id.Iv_pic);
        ivShopPic.setOnClickListener(this);
        btGoods.setOnClickListener(this);
        btCoupon.setOnClickListener(this);
        Bt_activity.setOnClickListener(this);
        // The picture address is the value cached under "storePic", and the image loader fills the
        // view asynchronously once it has loaded.
        ImageLoader.getInstance().displayImage(FileBuffUtils.getIns().load("storePic"),
        		ivShopPic);
    }
    
}
