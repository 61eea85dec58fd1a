/*
 * Shows the detail screen for one goods item. initData reads the goods id passed as the "data"
 * extra and the screen width, and onCreate starts the detail request. myHandler then fills the
 * price, name and detail text from the reply. The "goodsImgUrl" field holds a pipe-separated list
 * of image URLs; each URL becomes an ImageView page in a JazzyViewPager whose height is set to
 * half the screen width, and the pager is hidden when no URL is present.
 */
package com.example.renrenshihui.goods;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renrenshihui.face.JazzyViewPager;
import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.example.renrenshihui.ui.BaseAct;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleria.rrsh.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailAct extends BaseAct {

	/**
	 * The request carries this code so that myHandler can tell its reply apart from
	 * Const.CONST_REQ_FAILURE.
	 */
	private static final int REQ_GET_DETAIL = 0;

	private String goodsId;

	private ImageLoader imageLoader;

	private JazzyViewPager imgContainer;
	private ImgPageAdt imgPageAdt;

	private int screenWidth;
	
	@Override
	protected int getLayout() {
		return R.layout.act_goods_detail;
	}

	@Override
	protected void initData() {
		super.initData();
		goodsId = getIntent().getStringExtra("data");
		imageLoader = ImageLoader.getInstance();
		WindowManager wm = this.getWindowManager();
		// Used only to size the image pager.
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	@Override
	protected void initView() {
		super.initView();

		imgContainer = (JazzyViewPager)findViewById(R.id.imgView);


	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("商品详情");

		saveBtn.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate and relies on goodsId having been read from the intent by
		// then.
		loadData();
	}

	/**
	 * 获取商品详情
	 */
	private void loadData() {
		// Dismissed in myHandler's finally, for a result and for a parse failure, or on a request failure.
		progressDialog.show();
		ConnectHelper.doGetGoodsDetail(myHandler, goodsId, REQ_GET_DETAIL);
	}

	private Handler myHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case REQ_GET_DETAIL:
					try {
						// A reply that is not valid JSON throws into the catch, which shows a
						// network failure toast.
						JSONObject resultObj = new JSONObject((String) msg.obj);
						String returnCode = resultObj.optString("result");
						if ("SUCCESS".equals(returnCode)) {
							JSONObject dataObj = resultObj.optJSONObject("data");
							if (dataObj != null) {
								String imgUrls = dataObj.optString("goodsImgUrl");
								if(imgUrls.endsWith("\\|")){
									imgUrls = imgUrls.substring(0, imgUrls.length() -1); //去除末尾的|字符
								}
								((TextView) findViewById(R.id.nowPirceTv)).setText(dataObj.optString("goodsSellPrice"));
								((TextView) findViewById(R.id.oldPriceTv)).setText(dataObj.optString("goodsPrice"));
								((TextView) findViewById(R.id.titleTv)).setText(dataObj.optString("goodsName"));
								((TextView) findViewById(R.id.detailTv)).setText(dataObj.optString("goodsDetail"));

								// split takes a regex, so the pipe is escaped, and trailing empty
								// pieces are dropped. Example: "a.jpg|b.jpg|" gives two URLs,
								// while an empty field gives one empty string, which the check
								// below treats as no images.
								String[] imgs = imgUrls.split("\\|");
								if(imgs.length > 0 && imgs[0].length() > 0){
									ArrayList<View> views = new ArrayList<View>();
									for(int i = 0 ; i < imgs.length; i++){
										String url = imgs[i];
										ImageView iv = new ImageView(GoodsDetailAct.this);
										imageLoader.displayImage(url, iv);
										views.add(iv);
									}

									imgPageAdt = new ImgPageAdt(views);
									imgContainer.setAdapter(imgPageAdt);
									LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imgContainer.getLayoutParams();
									// Example: a 1080-pixel-wide screen gives a 540-pixel-tall
									// pager; the cast requires the pager's parent to be a
									// LinearLayout.
									params.height = screenWidth/2;
									imgContainer.setLayoutParams(params);
								}else{
									imgContainer.setVisibility(View.GONE);
								}
							}
						} else {
							Toast.makeText(GoodsDetailAct.this, resultObj.optString("msg"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(GoodsDetailAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					} finally {
						progressDialog.dismiss();
					}
					break;
				case Const.CONST_REQ_FAILURE:
					Toast.makeText(GoodsDetailAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
					break;
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}
	});
}
