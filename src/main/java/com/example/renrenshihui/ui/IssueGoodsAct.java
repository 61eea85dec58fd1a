/*
 * Screen for publishing a new goods item or editing an existing one. Text fields are filled
 * through EditTxtAct and the category through GoodsClassAct. The cover image and the detail images
 * go through camera or gallery, then a crop, then an upload, and the detail add button hides once
 * three detail images are held. When the "data" extra holds an id, the current detail is fetched
 * first and submitting sends a modify request; otherwise submitting sends an add request. Every
 * network reply arrives on myHandler keyed by a request code, and the image flow shares one file
 * URI and the image type stored on MyApp across pick, crop and upload.
 */
package com.example.renrenshihui.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renrenshihui.MyApp;
import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.example.renrenshihui.utils.BitmapUtil;
import com.example.renrenshihui.view.PopupSelectWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleria.rrsh.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueGoodsAct extends BaseAct implements OnClickListener{
	public static final int IMG_TYPE_ICON = 0;		//图片类型,保存商品图标
	public static final int IMG_TYPE_DETAIL = 1;	//图片类型,保存商品细节图
	
	/**
	 * Request codes passed to ConnectHelper come back as msg.what in myHandler, so each must
	 * differ from the others and from Const.CONST_REQ_FAILURE in that switch.
	 */
	private static final int REQ_UPLOAD = 0;
	private static final int REQ_ADD_GOODS = 1;
	private static final int REG_GET_DETAIL = 2;
	private static final int REQ_MODEFY_GOODS = 3;
	/**
	 * Activity request codes for the image flow, dispatched in onActivityResult; a camera or
	 * gallery result leads to a crop, and a crop result leads to an upload.
	 */
	private static final int TAKE_BIG_PICTURE = 9;// 摄像头拍照
	private static final int CHOOSE_BIG_PICTURE = 10;// 选择一张本地图片
	private static final int CROP_BIG_PICTURE = 11;
	
	/**
	 * Request codes for the editor and picker screens; each result copies the returned value into
	 * the matching field and label.
	 */
	private static final int ISSUE_GOOD_NAME = 20;
	private static final int ISSUE_GOOD_OLDPRICE = 21;
	private static final int ISSUE_GOOD_NEWPRICE = 22;
	private static final int ISSUE_GOOD_DETAILS = 23;
	private static final int ISSUE_GOOD_TYPE = 24;
	
	private PopupSelectWindow popWindow;
	/**
	 * Built lazily by getPicName and reused for the camera output, the crop input and output, and
	 * the upload source.
	 */
	private Uri imageUri;
	private RelativeLayout rlName,rlOldPrice,rlNewPrice,rlType;
	private RelativeLayout rlPic,rlDetails;
	private TextView tvName,tvOldPrice,tvNewPrice,tvDetails;
	private ImageView ivPic,addDetailBtn;
	private Button Bt_issue;
	private ProgressDialog progressDialog;
	private ImageLoader imageLoader;
	private String goodsId;
	/**
	 * Each stays null until an editor result or the detail reply sets it, and submitting is
	 * refused while any is null.
	 */
	private String goodsName,goodsImg,oldPrice,newPrice,goodsDetail;
	private String goodsType,goodsTypeId;
	private String goodsDetailImgs;		//商品明细图片,以"|"分隔
	private LinearLayout imgContainer;	//保存明细图片的容器
	/**
	 * URLs of uploaded detail images in display order, joined with "|" on submit; the capacity of
	 * 3 is only an initial size and does not limit additions.
	 */
	private ArrayList<String> detailImgs = new ArrayList<String>(3);
	private String goodsClassCode;
	private String receiveType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on initData having set goodsId before this check; in publish mode no detail is
		// fetched.
		if(goodsId != null){
			loadData();
		}
	}
	
	/**
	 * Needs progressDialog from initView; the REG_GET_DETAIL branch of myHandler dismisses it
	 * whatever the outcome.
	 */
	private void loadData(){
		progressDialog.show();
		ConnectHelper.doGetGoodsDetail(myHandler, goodsId, REG_GET_DETAIL);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.act_issue_goods;
	}
	
	@Override
	protected void initData() {
		super.initData();
		goodsId = getIntent().getStringExtra("data");		//GoodsId为空时该界面为发布商品,否则为修改商品
		
	}
	
	@Override
	protected void initTitle() {
		super.initTitle();
		if(goodsId != null){
			titleTv.setText("修改商品");
		}else{
			titleTv.setText("发布商品");
		}
		saveBtn.setVisibility(View.GONE);
	}
	
	@Override
	protected void initView() {
		super.initView();
		imgContainer = (LinearLayout)findViewById(R.id.imgContainer);
		tvName = (TextView)findViewById(R.id.Tv_name);
		tvOldPrice = (TextView)findViewById(R.id.Tv_old_price);
		tvNewPrice = (TextView)findViewById(R.id.Tv_discount_price);
		tvDetails = (TextView)findViewById(R.id.Tv_details);
		ivPic = (ImageView)findViewById(R.id.Iv_pic);
		Bt_issue = (Button)findViewById(R.id.Bt_issue);
		Bt_issue.setOnClickListener(this);
		if(goodsId != null){
			Bt_issue.setText("修改");
		}
		addDetailBtn = (ImageView)findViewById(R.id.addDetailBtn);
		addDetailBtn.setOnClickListener(this);
		rlName = (RelativeLayout)findViewById(R.id.Rl_name);
		rlOldPrice = (RelativeLayout)findViewById(R.id.Rl_old_price);
		rlNewPrice = (RelativeLayout)findViewById(R.id.Rl_discount_price);
		rlType = (RelativeLayout)findViewById(R.id.Rl_type);
		rlDetails = (RelativeLayout)findViewById(R.id.Rl_detail);
		rlPic = (RelativeLayout)findViewById(R.id.Rl_Pic);
		rlName.setOnClickListener(this);
		rlOldPrice.setOnClickListener(this);
		rlNewPrice.setOnClickListener(this);
		rlType.setOnClickListener(this);
		rlDetails.setOnClickListener(this);
		rlPic.setOnClickListener(this);
		// One dialog is shared by all requests, and each handler branch dismisses it in a finally
		// block or on failure.
		progressDialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setMessage("请稍候...");
		imageLoader = ImageLoader.getInstance();
	}
	
	
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.Rl_name:
			intent = new Intent(this,EditTxtAct.class);
			// The current label text is passed as value so the editor starts from it, and the
			// edited text comes back in the value extra.
			intent.putExtra("type",1);
			intent.putExtra("value", tvName.getText());
			intent.putExtra("hint","请输入商品名称");
			intent.putExtra("title","商品名称");
			intent.putExtra("maxLength", 12);
			startActivityForResult(intent, ISSUE_GOOD_NAME);
			break;
		case R.id.Rl_old_price:
			intent = new Intent(this,EditTxtAct.class);
			intent.putExtra("type",1);
			intent.putExtra("value", tvOldPrice.getText());
			intent.putExtra("hint","请输入商品原价");
			intent.putExtra("title","商品原价");
			intent.putExtra("maxLength", 9);
			// A decimal number keyboard is requested because both prices are later parsed with
			// Double.parseDouble at submit.
			intent.putExtra("inputType", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			startActivityForResult(intent, ISSUE_GOOD_OLDPRICE);
			break;
		case R.id.Rl_discount_price:
			intent = new Intent(this,EditTxtAct.class);
			intent.putExtra("type",1);
			intent.putExtra("value", tvNewPrice.getText());
			intent.putExtra("hint","请输入商品折扣价");
			intent.putExtra("title","商品折扣价");
			intent.putExtra("maxLength", 9);
			intent.putExtra("inputType", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			startActivityForResult(intent, ISSUE_GOOD_NEWPRICE);
			break;
		case R.id.Rl_detail:
			intent = new Intent(this,EditTxtAct.class);
			intent.putExtra("type",2);
			intent.putExtra("value", tvDetails.getText());
			intent.putExtra("hint","请输入商品描述");
			intent.putExtra("title","商品描述");
			startActivityForResult(intent, ISSUE_GOOD_DETAILS);
			break;
		case R.id.Rl_type:
			intent= new Intent(this,GoodsClassAct.class);
			// The picker returns goodTypeName, goodTypeCode and goodsClassCode, all three read
			// under ISSUE_GOOD_TYPE.
			startActivityForResult(intent, ISSUE_GOOD_TYPE);
			break;
		case R.id.Bt_issue:
			// goodsClassCode comes from the type picker result or, in edit mode, from the detail.
			if (goodsName == null || goodsImg == null || oldPrice == null || newPrice == null || goodsType == null || goodsTypeId == null
					|| goodsDetail == null || goodsClassCode == null) {
				Toast.makeText(this, "请填写完整信息", Toast.LENGTH_LONG).show();
				return;
			}
			// The discount must be strictly lower than the original price: original 10 with
			// discount 10 is rejected, while original 10 with discount 8.5 passes.
			if(Double.parseDouble(oldPrice) <= Double.parseDouble(newPrice)){
				Toast.makeText(this, "折扣价请低于原价", Toast.LENGTH_LONG).show();
				return;
			}
			// Detail URLs are joined with a trailing separator, so the URLs a and b become "a|b|",
			// and an empty list gives an empty string.
			StringBuffer sb = new StringBuffer();
			for(String url : detailImgs){
				sb.append(url).append("|");
			}
			progressDialog.show();
			// Add mode replies under REQ_ADD_GOODS and edit mode, which also sends goodsId,
			// replies under REQ_MODEFY_GOODS.
			if(goodsId == null){
				//发布商品
				ConnectHelper.doAddGoods(myHandler, goodsName, goodsImg, sb.toString(), oldPrice, newPrice, goodsClassCode, goodsTypeId, 
						goodsDetail, REQ_ADD_GOODS);
			}else{
				//修改商品
				ConnectHelper.doModefyGoods(myHandler, goodsId, goodsName, goodsImg, sb.toString(), oldPrice, newPrice, goodsTypeId,
						goodsDetail, REQ_MODEFY_GOODS);
			}
			
			break;
		case R.id.Rl_Pic:
			// The cover uses a 400x300 crop, and the crop step picks the matching 4:3 aspect from
			// imgType.
			MyApp.getIns().imgType = IMG_TYPE_ICON;
			MyApp.getIns().outputX = 400;
			MyApp.getIns().outputY = 300;
			// Each popup button starts its intent before dismissing; cancel only dismisses and
			// leaves imgType and the output size already set.
			popWindow = new PopupSelectWindow(this, new OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.Bt_camera:
						tackPic();
						popWindow.dismiss();
						break;
					case R.id.Bt_book:
						choosePic();
						popWindow.dismiss();
						break;
					case R.id.Bt_cancel:
						popWindow.dismiss();
						break;
					default:
						break;
					}
				}
			});
			popWindow.showAtLocation((View) findViewById(R.id.Rl_main1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
			break;
		case R.id.addDetailBtn:
			// Detail images use a 500x250 crop, matching the 2:1 aspect chosen in cropImageUri.
			MyApp.getIns().imgType = IMG_TYPE_DETAIL;
			MyApp.getIns().outputX = 500;
			MyApp.getIns().outputY = 250;
			popWindow = new PopupSelectWindow(this, new OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.Bt_camera:
						tackPic();
						popWindow.dismiss();
						break;
					case R.id.Bt_book:
						choosePic();
						popWindow.dismiss();
						break;
					case R.id.Bt_cancel:
						popWindow.dismiss();
						break;
					default:
						break;
					}
				}
			});
			popWindow.showAtLocation((View) findViewById(R.id.Rl_main1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0); 
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so a cancelled crop uploads nothing and leaves the
		// previous images in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_BIG_PICTURE:
				// The camera wrote to the getPicName file, so the crop reads from that same URI
				// using the size set when the popup opened.
				cropImageUri(getPicName(),MyApp.getIns().outputX,MyApp.getIns().outputY,CROP_BIG_PICTURE);
				break;
			case CHOOSE_BIG_PICTURE:
				Uri uri = data.getData();
				if (uri != null) {
					cropImageUri(uri, MyApp.getIns().outputX, MyApp.getIns().outputY, CROP_BIG_PICTURE);
				}
				break;
			case CROP_BIG_PICTURE:
				// The crop overwrote the shared file, which is read back, converted to a string
				// and uploaded, and any failure closes the dialog with a toast.
				progressDialog.show();
				try {
					String imgStr = BitmapUtil.imageFileToString(getPicName().getPath());
					ConnectHelper.doUploadImg(myHandler, imgStr, REQ_UPLOAD);
				} catch (Exception e) {
					e.printStackTrace();
					progressDialog.dismiss();
					Toast.makeText(this, "上传图片失败", Toast.LENGTH_LONG).show();
				}
				break;
			case ISSUE_GOOD_NAME:
				goodsName = data.getStringExtra("value");
				tvName.setText(goodsName);
				break;
			case ISSUE_GOOD_OLDPRICE:
				oldPrice = data.getStringExtra("value");
				tvOldPrice.setText(oldPrice);
				break;
			case ISSUE_GOOD_NEWPRICE:
				newPrice = data.getStringExtra("value");
				tvNewPrice.setText(newPrice);
				break;
			case ISSUE_GOOD_DETAILS:
				goodsDetail = data.getStringExtra("value");
				tvDetails.setText(goodsDetail);
				break;
			case ISSUE_GOOD_TYPE:
				goodsType = data.getStringExtra("goodTypeName");
				goodsTypeId = data.getStringExtra("goodTypeCode");
				goodsClassCode = data.getStringExtra("goodsClassCode");
				// The category name is shown in the view whose id is Tv_over_time.
				TextView goodsTypeTv = (TextView)findViewById(R.id.Tv_over_time);
				goodsTypeTv.setText(goodsType);
				break;
			}
		}
	}

	/**
	 * 从本地图库选择图片
	 */
	public void choosePic() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, CHOOSE_BIG_PICTURE);

	}

	public void tackPic() {
		// EXTRA_OUTPUT makes the camera write the full image to the shared file rather than return
		// a thumbnail.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getPicName());
		startActivityForResult(intent, TAKE_BIG_PICTURE);// 采用ForResult打开
	}

	private Uri getPicName() {
		if (imageUri == null) {
			imageUri = Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/shop.png");
		}
		return imageUri;
	}

	/**
	 * 裁剪图片的重要方法
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Crops the source image into the shared file at the requested size and returns under
		// requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Detail crops use 2:1, which matches 500x250, and cover crops use 4:3, which matches
		// 400x300.
		if(MyApp.getIns().imgType == IMG_TYPE_DETAIL){
			intent.putExtra("aspectX", 2);
			intent.putExtra("aspectY", 1);
		}else{
			intent.putExtra("aspectX", 4);
			intent.putExtra("aspectY", 3);
		}
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getPicName());
		// With return-data false the crop result is written to EXTRA_OUTPUT instead of the intent,
		// which is why the CROP_BIG_PICTURE case reads the file.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Created during activity construction on the main thread, so replies are handled on the main
	 * looper and can touch views directly.
	 */
	private Handler myHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REQ_UPLOAD:
				try {
					JSONObject resultObj = new JSONObject((String)msg.obj);
					String result = resultObj.optString("result");
					if ("SUCCESS".equals(result)) {
						final String url = resultObj.optString("data");
						// imgType was set when the popup opened, so opening another popup before
						// this reply arrives would send the URL to the other target.
						if(MyApp.getIns().imgType == IMG_TYPE_ICON){
							goodsImg = url;
							imageLoader.displayImage(goodsImg, ivPic);
						}else if(MyApp.getIns().imgType == IMG_TYPE_DETAIL){
							detailImgs.add(url);
							final View imgView = LayoutInflater.from(IssueGoodsAct.this).inflate(R.layout.item_detail_img, null);
							ImageView closeBtn = (ImageView)imgView.findViewById(R.id.closeBtn);
							ImageView iv = (ImageView)imgView.findViewById(R.id.iv);
							// The close button removes the first equal URL from the list and its
							// view, then shows the add button again while fewer than three remain.
							closeBtn.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									detailImgs.remove(url);
									imgContainer.removeView(imgView);
									if(detailImgs.size() >= 3){
										addDetailBtn.setVisibility(View.GONE);
									}else{
										addDetailBtn.setVisibility(View.VISIBLE);
									}
								}
							});
							imageLoader.displayImage(url, iv);
							// Inserting at index 0 places the newest image before older ones and
							// before any trailing views in the container.
							imgContainer.addView(imgView, 0);
							if(detailImgs.size() >= 3){
								addDetailBtn.setVisibility(View.GONE);
							}else{
								addDetailBtn.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(IssueGoodsAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				} finally {
					progressDialog.dismiss();
				}
				break;
			case REQ_ADD_GOODS:
				try {
					JSONObject resultObj = new JSONObject((String)msg.obj);
					String result = resultObj.optString("result");
					if ("SUCCESS".equals(result)) {
						Toast.makeText(IssueGoodsAct.this, "添加成功", Toast.LENGTH_LONG).show();
						// Add mode finishes without setting a result, unlike the modify branch.
						IssueGoodsAct.this.finish();
					}else{
						Toast.makeText(IssueGoodsAct.this, resultObj.optString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(IssueGoodsAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				} finally {
					progressDialog.dismiss();
				}
				break;
			case REG_GET_DETAIL:
				try {
					JSONObject resultObj = new JSONObject((String)msg.obj);
					String result = resultObj.optString("result");
					if ("SUCCESS".equals(result)) {
						JSONObject dataObj = resultObj.optJSONObject("data");
						// optString returns an empty string for missing keys, so loaded fields
						// become non-null and pass the submit null check even when empty.
						goodsName = dataObj.optString("goodsName");
						goodsImg = dataObj.optString("goodIconImgUrl");
						oldPrice = dataObj.optString("goodsPrice");
						newPrice = dataObj.optString("goodsSellPrice");
						goodsDetail = dataObj.optString("goodsDetail");
						goodsType = dataObj.optString("goodsTypeName");
						goodsTypeId = dataObj.optString("goodsType");
						goodsClassCode = dataObj.optString("goodsClassCode");
						
						tvName.setText(goodsName);
						tvOldPrice.setText(oldPrice);
						tvNewPrice.setText(newPrice);
						final TextView goodsTypeTv = (TextView)findViewById(R.id.Tv_over_time);
						goodsTypeTv.setText(goodsType);
						tvDetails.setText(goodsDetail);
						imageLoader.displayImage(goodsImg, ivPic);
						
						goodsDetailImgs = dataObj.optString("goodsImgUrl");
						if(goodsDetailImgs != null && goodsDetailImgs.length() > 0){
							// The split drops trailing empty strings, so "a|b|" yields a and b,
							// each getting its own view and list entry.
							String imgs[] = goodsDetailImgs.split("\\|");
							for(int i = 0;i<imgs.length;i++){
								final String url = imgs[i];
								detailImgs.add(url);
								final View imgView = LayoutInflater.from(IssueGoodsAct.this).inflate(R.layout.item_detail_img, null);
								ImageView closeBtn = (ImageView)imgView.findViewById(R.id.closeBtn);
								ImageView iv = (ImageView)imgView.findViewById(R.id.iv);
								closeBtn.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										detailImgs.remove(url);
										imgContainer.removeView(imgView);
										if(detailImgs.size() >= 3){
											addDetailBtn.setVisibility(View.GONE);
										}else{
											addDetailBtn.setVisibility(View.VISIBLE);
										}
									}
								});
								imageLoader.displayImage(url, iv);
								imgContainer.addView(imgView, 0);
								// Detail images loaded here are not capped, so more than three can
								// be shown; the button simply stays hidden.
								if(detailImgs.size() >= 3){
									addDetailBtn.setVisibility(View.GONE);
								}else{
									addDetailBtn.setVisibility(View.VISIBLE);
								}
							}
						}
					}else{
						Toast.makeText(IssueGoodsAct.this, resultObj.optString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(IssueGoodsAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				} finally {
					progressDialog.dismiss();
				}
				break;
			case REQ_MODEFY_GOODS:
				try {
					JSONObject resultObj = new JSONObject((String)msg.obj);
					String result = resultObj.optString("result");
					if ("SUCCESS".equals(result)) {
						Toast.makeText(IssueGoodsAct.this, "修改成功", Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						// RESULT_OK with an empty intent tells the caller that the edit was saved.
						IssueGoodsAct.this.setResult(RESULT_OK,intent);
						IssueGoodsAct.this.finish();
					}else{
						Toast.makeText(IssueGoodsAct.this, resultObj.optString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(IssueGoodsAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				} finally {
					progressDialog.dismiss();
				}
				break;
			// Any request that fails at the connection level arrives here, so the dialog is closed
			// no matter which request was pending.
			case Const.CONST_REQ_FAILURE:
				Toast.makeText(IssueGoodsAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
}
