/*
 * Lets the user create or edit their shop's profile. It reads the saved shop id; with one, it
 * fetches the shop's details and fills the form, and without one it shows the owner-info section
 * so a new shop can be added. Each row opens an editor activity for a result, and onActivityResult
 * copies the returned value into a field and its TextView. A picture is taken or picked through a
 * popup, cropped if isNeedResize is set, then downsampled and uploaded. Save checks the required
 * fields and sends an add or a modify request, and every server reply comes back through
 * myHandler, switched on msg.what.
 */
package com.example.renrenshihui.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renrenshihui.MyApp;
import com.example.renrenshihui.location.LocationAct;
import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.example.renrenshihui.utils.BitmapUtil;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleria.rrsh.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoAct extends BaseAct implements View.OnClickListener{
    
	//开启选择店铺类型act
    public static final int REQUEST_SETTYPE =2;
    //开启编辑act
    public static final int REQUEST_SETNAME = 1;
    /**
     * These two codes are never passed to startActivityForResult. They go to ConnectHelper and
     * come back as msg.what in myHandler, which handles both in one case and tells them apart by
     * value, so they must differ from REQ_UPLOAD and REQ_GET_DETAIL.
     */
    public static final int REQUEST_MODEFY_SHOP=7; 
    public static final int REQUEST_ADD_SHOP=8;
    
    public static final int REQUEST_SET_SHOP_NAME =4;
    
    public static final int REQUEST_SET_SHOP_PHONE =5;
    
    public static final int REQUEST_SET_SHOP_ADDR =6;
    
    public static final int REQUEST_SETDETAIL =3;
    
    /**
     * Request code for the system crop activity. Its result is read from the file at imageUri, not
     * from the returned intent.
     */
    public static final int REQUEST_RESIZE=12;

    /**
     * Used as the request code for SelectOperationTime. Like every value in onActivityResult's
     * switch, it must stay distinct from the other request codes.
     */
    public static final int RESULT_SET_TIME=14;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// myHandler uses this loader to show the images fetched with the shop details and the
		// images returned by uploads.
		imageLoader = ImageLoader.getInstance();
	}
    
    private TextView tvTime;
    
	private ImageLoader imageLoader;
    /**
     * 裁剪图片缓存地址
     */
    private static final String smallImgUrl = 
Environment.getExternalStorageDirectory().getAbsolutePath()+"/smallImg.png";
    
    /**
     * The crop intent writes its output here, and the REQUEST_RESIZE case reads it back through
     * getPath, so both must use this same Uri.
     */
    private Uri imageUri = Uri.parse("file://"+smallImgUrl);
    
    @Override
    protected void initData() {
    	super.initData();
    	// A null id means no shop exists yet, which sends initView and onClick down the add path.
    	// myHandler writes this same key after a successful add.
    	shopId = FileBuffUtils.getIns().load("storeId");
    	
    }
    
    @Override
    protected void initTitle() {
    	super.initTitle();
    	titleTv.setText("店铺信息");
    	// Only the save button is registered with this listener here. onClick acts only on
    	// R.id.save.
    	saveBtn.setOnClickListener(this);
    }
    
    private ImageView shopImgIv;
	private ImageView businessLicenseIv;
    @Override
    protected void initView() {
    	super.initView();
    	shopImgIv = (ImageView)findViewById(R.id.shopImgIv);
    	businessLicenseIv = (ImageView)findViewById(R.id.businessLicenseIv);
    	tvTime = (TextView)findViewById(R.id.Tv_time);
    	// With no shop, the owner's name and ID-card pictures are collected for the add request.
    	// An existing shop instead loads its current values from the server.
    	if(shopId == null){
    		findViewById(R.id.personInfoView).setVisibility(View.VISIBLE);
    	}else{
    		findViewById(R.id.personInfoView).setVisibility(View.GONE);
    		loadData();
    	}
    }
    
    private void loadData(){
    	// The dialog is dismissed in the REQ_GET_DETAIL case's finally block or in the
    	// network-failure case.
    	progressDialog.show();
    	ConnectHelper.doGetShopDetails(myHandler, shopId, REQ_GET_DETAIL);
    }
    
    @Override
    protected int getLayout() {
    	return R.layout.act_shopinfo;
    }
    
    /**
     * 修改姓名
     * @param v
     */
    public void onSetName(View v){
    	// The current text is passed as "value" so the editor opens prefilled. The edited text
    	// comes back under the same key in the REQUEST_SETNAME case.
    	Intent intent = new Intent(this,EditTxtAct.class);
    	intent.putExtra("hint", "请输入您的姓名");
    	intent.putExtra("title", "修改姓名");
    	intent.putExtra("type", 1);
    	intent.putExtra("inputType", 1);
    	intent.putExtra("value", ((TextView)findViewById(R.id.nameTv)).getText().toString());
    	startActivityForResult(intent, REQUEST_SETNAME);
    }
    
    /**
     * 修改店铺类型
     * @param v
     */
    public void onSetType(View v){
    	Intent intent = new Intent(this,ShopTypeAct.class);
    	// The current type name is passed as "recentType". The result returns both "typeName" and
    	// "typeId", and only the id is checked and sent on save.
    	intent.putExtra("recentType", storeType);
    	startActivityForResult(intent, REQUEST_SETTYPE);
    }
    
    public void onTakePicFace(View v){
    	// Each onTakePic method sets the app-wide takePictureAction and isNeedResize before
    	// showing the popup. Both values outlive the camera, gallery and crop round trips. On the
    	// upload reply, REQ_UPLOAD reads takePictureAction to decide which field and view receive
    	// the path.
    	MyApp.getIns().takePictureAction=ACTION_TAKE_FACE;
    	MyApp.getIns().isNeedResize=false;
    	new PopupWindows(this,findViewById(R.id.viewContainer));
    }
    
    public void onTakePicBack(View v){
    	MyApp.getIns().takePictureAction=ACTION_TAKE_BACK;
    	MyApp.getIns().isNeedResize=false;
    	new PopupWindows(this,findViewById(R.id.viewContainer));
    }
    
    public void onTakePicIcon(View v){
    	MyApp.getIns().takePictureAction=ACTION_TAKE_ICON;
    	// Only the shop icon sets isNeedResize to true, so only it goes through the 150x150 square
    	// crop.
    	MyApp.getIns().isNeedResize=true;
    	new PopupWindows(this,findViewById(R.id.viewContainer));
    }
    
    public void onTakePicPapers(View v){
    	MyApp.getIns().takePictureAction=ACTION_TAKE_PAPER;
    	MyApp.getIns().isNeedResize=false;
    	new PopupWindows(this,findViewById(R.id.viewContainer));
    }
    
    /**
     * These values are stored in MyApp.takePictureAction and read by the REQ_UPLOAD case. They are
     * not request codes, so it does not matter that 12 also equals REQUEST_RESIZE.
     */
    public static final int ACTION_TAKE_FACE=10;
    public static final int ACTION_TAKE_ICON=11;
    public static final int ACTION_TAKE_BACK=12;
    public static final int ACTION_TAKE_PAPER=13;
    
    /**
     * 修改店铺名称
     * @param v
     */
    public void onSetShopName(View v){
    	Intent intent = new Intent(this,EditTxtAct.class);
    	intent.putExtra("hint", "请输入店铺名称");
    	intent.putExtra("title", "修改店铺名称");
    	intent.putExtra("type", 1);
    	intent.putExtra("inputType", 1);
    	intent.putExtra("value", ((TextView)findViewById(R.id.shopNameTv)).getText().toString());
    	intent.putExtra("maxLength", 8);
    	startActivityForResult(intent, REQUEST_SET_SHOP_NAME);
    	
    }
    
    /**
     * 修改店铺描述
     * @param v
     */
    public void onSetShopDetail(View v){
    	Intent intent = new Intent(this,EditTxtAct.class);
    	intent.putExtra("hint", "请输入店铺描述");
    	intent.putExtra("title", "修改店铺描述");
    	intent.putExtra("type", 2);
    	intent.putExtra("value", ((TextView)findViewById(R.id.detailTv)).getText().toString());
    	startActivityForResult(intent, REQUEST_SETDETAIL);
    }
    
    /**
     * 修改手机号码
     * @param v
     */
    public void onSetShopPhone(View v){
    	Intent intent = new Intent(this,EditTxtAct.class);
    	intent.putExtra("hint", "请输入手机号码");
    	intent.putExtra("title", "修改手机号码");
    	intent.putExtra("type", 1);
    	intent.putExtra("inputType", 3);
    	intent.putExtra("maxLength", 11);
    	intent.putExtra("value", ((TextView)findViewById(R.id.phoneTv)).getText().toString());
    	startActivityForResult(intent, REQUEST_SET_SHOP_PHONE);
    }
    /**
     * 设置运营时间
     * @param v
     */
    public void onSetTime(View v){
    	Intent intent = new Intent(this, SelectOperationTime.class);
    	startActivityForResult(intent, RESULT_SET_TIME);
    }
    /**
     * 修改门牌地址
     * @param v
     */
    public void onSetAddress(View v){
    	Intent intent = new Intent(this,LocationAct.class);
    	startActivityForResult(intent, REQUEST_SET_SHOP_ADDR);
    }
    
    protected String shopId;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only RESULT_OK results are handled. A cancelled editor, picker or crop leaves every
    	// field and view unchanged.
    	if(resultCode==RESULT_OK){
    		String value;
    		switch (requestCode) {
			case REQUEST_SETNAME:
				value = data.getStringExtra("value");
				userName = value;
				((TextView)findViewById(R.id.nameTv)).setText(value);
				break;
			case REQUEST_SETTYPE:
				storeType = data.getStringExtra("typeName");
				storeTypeId = data.getStringExtra("typeId");
				((TextView)findViewById(R.id.shopTypeTv)).setText(storeType);
				break;
            case REQUEST_SET_SHOP_NAME:
            	value = data.getStringExtra("value");
            	storeName = value;
            	((TextView)findViewById(R.id.shopNameTv)).setText(value);
            	break;
            case REQUEST_SET_SHOP_PHONE:
            	value = data.getStringExtra("value");
            	phone=value;
            	((TextView)findViewById(R.id.phoneTv)).setText(value);
            	break;
            case REQUEST_SET_SHOP_ADDR:
            	address=data.getStringExtra("address");
            	// Coordinates are kept as strings built by concatenation. For example, 30.5
            	// becomes "30.5", and a missing extra falls back to 0 and becomes "0.0".
            	longitude=data.getDoubleExtra("lng", 0)+"";
            	latitude=data.getDoubleExtra("lat", 0)+"";
            	((TextView)findViewById(R.id.addrTv)).setText(address);
            	break;
            case REQUEST_SETDETAIL:
            	storeDescribe=data.getStringExtra("value");
            	((TextView)findViewById(R.id.detailTv)).setText(storeDescribe);
            	break;
            case REQUEST_RESIZE:
            	// The cropped 150x150 PNG was written to imageUri through EXTRA_OUTPUT, so its
            	// path is taken from there.
            	dealPicture(imageUri.getPath());
            	break;
            case RESULT_SET_TIME:
            	storeTime = data.getStringExtra("timeValue");
            	tvTime.setText(storeTime);
            	break;
            case PopupWindows.TAKE_FROM_CAMERA:
            	// The camera was told to write to temp.jpg, so the path comes from
            	// getTemPicturePath rather than from data. Crop receives a file Uri, while
            	// dealPicture decodes by path.
            	String tempPath=getTemPicturePath().getPath();
            	if(MyApp.getIns().isNeedResize){
            		startPhotoZoom(Uri.parse("file://"+tempPath));
            	}else{
            		dealPicture(tempPath);
            	}
            	break;
            case PopupWindows.TAKE_FROM_STOCK:
            	Uri selectedImage = data.getData();
            	// The picked content Uri is turned into a file path through the MediaStore DATA
            	// column because dealPicture decodes by path. The crop activity is given the
            	// original Uri instead.
            	String[] filePathColumn = { MediaStore.Images.Media.DATA };
            	Cursor cursor = getContentResolver().query(selectedImage,
            			filePathColumn, null, null, null);
            	cursor.moveToFirst();
            	int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            	String picturePath = cursor.getString(columnIndex);
            	cursor.close();
            	if(MyApp.getIns().isNeedResize){
            		startPhotoZoom(selectedImage);
            	}else{
            		dealPicture(picturePath);
            	}
            	break;
            default:
				break;
			}
    	}
    }
    
    /**
     * Asks the system crop activity for a square (aspect 1:1) 150x150 PNG saved to imageUri. The
     * result returns as REQUEST_RESIZE and is then uploaded like any other picture.
     */
    public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent();
		// 开启Android内置的照片剪切页面
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的view可以剪切
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪切图片的宽高(这个值可以自己定)
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.PNG.toString());
		startActivityForResult(intent, REQUEST_RESIZE);
	}
    
    /**
     * Decodes the file, at a power-of-two fraction of its size so that the longer side is at most
     * 1024 pixels, turns it into a string and uploads it. The reply arrives as REQ_UPLOAD.
     */
    private void dealPicture(String picturePath){
    	 progressDialog.show();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode only fills outWidth and outHeight without allocating pixels, so the
			// sample size can be chosen before the real decode.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picturePath, opts);
			opts.inSampleSize = 1;
			// Doubles the sample size until the longer side fits. For example, with a 3000x2000
			// image, 3000/1 and 3000/2 exceed 1024, but 3000/4 = 750 does not, so the bitmap
			// decodes at about 750x500.
			while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 1024) {
				opts.inSampleSize *= 2;
			}
			// Turning the flag off makes the second decodeFile produce the downsampled bitmap.
			opts.inJustDecodeBounds = false;
			Bitmap bmp = BitmapFactory.decodeFile(picturePath, opts);
			String imgString = BitmapUtil.bitmaptoString(bmp);
			ConnectHelper.doUploadImg(myHandler, imgString, REQ_UPLOAD);
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.save:
    		// The checks run in order and stop at the first empty field with a toast. Description,
    		// owner name and ID-card pictures are not required.
    		if(storePic == null || storePic.trim().length()==0){
    			Toast.makeText(this, "请上传店铺图片", Toast.LENGTH_LONG).show();
    			break;
    		}
    		if(businessLicense == null || businessLicense.trim().length()==0){
    			Toast.makeText(this, "请上传店铺的营业执照", Toast.LENGTH_LONG).show();
    			break;
    		}
    		if(storeName == null || storeName.trim().length()==0){
    			Toast.makeText(this, "请输入正确的店铺名", Toast.LENGTH_LONG).show();
    			break;
    		}
    		if(address == null || address.trim().length()==0){
    			Toast.makeText(this, "请输入店铺的地址",Toast.LENGTH_LONG).show();
    			break;
    		}
    		if(storeTypeId == null || storeTypeId.trim().length()==0){
    			Toast.makeText(this, "请选择店铺的类型", Toast.LENGTH_LONG).show();
    			break;
    		}
    		if(phone == null || phone.trim().length()==0){
    			Toast.makeText(this, "请选择店铺的联系电话", Toast.LENGTH_LONG).show();
    			break;
    		}
    		progressDialog.show();
    		// With no shop the form adds one; the owner's name and ID cards go only if entered.
    		if(shopId == null){
    			ConnectHelper.doAddShopInfo(myHandler, storeName, storeTypeId, storeDescribe, phone, storePic, address,
    					longitude, latitude, businessLicense, userName, cardUrl1, cardUrl2, storeTime, REQUEST_ADD_SHOP);
    			break;
    		}
    		// The modify request sends storeTime and coordinates but not userName or the card
    		// URLs, and passes null in the slot between phone and storePic.
    		ConnectHelper.doModefyShop(myHandler, shopId, storeName, storeTypeId, storeDescribe, 
    				phone, null, storePic, address, businessLicense, longitude, latitude, storeTime,REQUEST_MODEFY_SHOP);
    		
    		break;
		default:
			break;
		}
    }
    
    /**
     * Replies from ConnectHelper arrive here with msg.obj holding the response JSON text. Each
     * case dismisses the progress dialog shown before its request. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// The uploaded path is applied according to takePictureAction: it is stored and shown
			// for the icon, the licence and the two ID-card sides.
			case REQ_UPLOAD:
				try {
					JSONObject resultObj = new JSONObject((String)msg.obj);
					String returnCode = resultObj.optString("result");
					// Any result other than SUCCESS leaves the fields unchanged, with no message
					// shown.
					if("SUCCESS".equals(returnCode)){
						String path = resultObj.optString("data");
						switch (MyApp.getIns().takePictureAction) {
						case ACTION_TAKE_ICON:
							imageLoader.displayImage(path, shopImgIv);
							storePic = path;
							break;
						case ACTION_TAKE_PAPER:
							imageLoader.displayImage(path, businessLicenseIv);
							businessLicense = path;
							break;
						case ACTION_TAKE_FACE:
							imageLoader.displayImage(path, (ImageView)findViewById(R.id.Iv_IDCard1));
							cardUrl1 = path;
							break;
						case ACTION_TAKE_BACK:
							imageLoader.displayImage(path, (ImageView)findViewById(R.id.Iv_IDCard2));
							cardUrl2 = path;
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					progressDialog.dismiss();
				}
				break;
			case REQ_GET_DETAIL:
				try {
					JSONObject resultObj = new JSONObject((String)msg.obj);
					String returnCode = resultObj.optString("result");
					if("SUCCESS".equals(returnCode)){
						JSONObject dataObj = resultObj.optJSONObject("data");
						// "storeBeanList" is read as a single object holding the shop's fields.
						// The type name comes from the outer data object instead.
						JSONObject shopObj = dataObj.optJSONObject("storeBeanList");
						storePic = shopObj.optString("storePic");
						businessLicense = shopObj.optString("businessLicense");
						storeName = shopObj.optString("storeName");
						storeDescribe = shopObj.optString("storeDescribe");
						address = shopObj.optString("address");
						longitude = shopObj.optString("longitude");
						latitude = shopObj.optString("latitude");
						phone = shopObj.optString("phone");
						storeTime = shopObj.optString("businessHours");
						// storeTypeId takes the shop's "storeType" value, which is the id that
						// save checks and sends. storeType holds the display name.
						storeTypeId = shopObj.optString("storeType");
						storeType = dataObj.optString("storeTypeName");
						((TextView)findViewById(R.id.shopNameTv)).setText(storeName);
						((TextView)findViewById(R.id.shopTypeTv)).setText(storeType);
						((TextView)findViewById(R.id.detailTv)).setText(storeDescribe);
						((TextView)findViewById(R.id.phoneTv)).setText(phone);
						((TextView)findViewById(R.id.addrTv)).setText(address);
						tvTime.setText(storeTime);
						imageLoader.displayImage(storePic, (ImageView)findViewById(R.id.shopImgIv));
						imageLoader.displayImage(businessLicense, (ImageView)findViewById(R.id.businessLicenseIv));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					progressDialog.dismiss();
				}
				break;
			case REQUEST_ADD_SHOP:
			case REQUEST_MODEFY_SHOP:
				try {
					JSONObject resultObj = new JSONObject((String)msg.obj);
					String returnCode = resultObj.optString("result");
					if("SUCCESS".equals(returnCode)){
						// Only the add reply is read for a new id, taken from data.id.
						if(msg.what == REQUEST_ADD_SHOP){
							// The new shop becomes the current one.
							shopId = resultObj.optJSONObject("data").optString("id");
							MyApp.getIns().storeId = shopId;
							FileBuffUtils.getIns().save("storeId", shopId);
						}
						Toast.makeText(ShopInfoAct.this, msg.what == REQUEST_ADD_SHOP ? "添加成功" : "修改成功", Toast.LENGTH_LONG).show();
						// After either add or modify succeeds, picture, name and description are
						// cached in MyApp and FileBuffUtils for other screens before the activity
						// closes.
						MyApp.getIns().storePic = storePic;
						FileBuffUtils.getIns().save("storePic", storePic);
						MyApp.getIns().storeName = storeName;
						FileBuffUtils.getIns().save("storeName", storeName);
						MyApp.getIns().storeDescribe = storeDescribe;
						FileBuffUtils.getIns().save("storeDescribe", storeDescribe);
						finish();
					}else{
						// On a failed save the server's "msg" is shown and the form stays open, so
						// the user can retry.
						Toast.makeText(ShopInfoAct.this, resultObj.optString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					progressDialog.dismiss();
				}
				break;
			// A network failure only ends the dialog and shows a toast. Entered values are kept.
			case Const.CONST_REQ_FAILURE:
				progressDialog.dismiss();
				Toast.makeText(ShopInfoAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});
    
    /**
     * The form's current values, filled from the detail reply, the editor results and upload
     * replies. Null or blank means unset, which onClick treats as missing for the required ones.
     */
    private String storeTime;
    
    /**
     * Handler codes, not activity request codes. REQ_GET_DETAIL sharing 1 with REQUEST_SETNAME is
     * harmless because the two go through different switches.
     */
    private static final int REQ_UPLOAD = 0;
    public static final int REQ_GET_DETAIL = 1;
    
    private String storePic;
    private String businessLicense;
    private String storeDescribe;
    private String address;
    private String longitude;
    private String latitude;
    private String storeType;
    private String storeTypeId;
    private String phone;
    private String storeName;
    private String userName;
    private String cardUrl1;
    private String cardUrl2;
    
    /**
     * Bottom sheet offering camera, gallery or cancel. Constructing it shows it at once, so
     * callers only create it. Its TAKE_FROM constants double as request codes in onActivityResult.
     */
    public class PopupWindows extends PopupWindow {
    	public static final int TAKE_FROM_CAMERA = 25;
    	public static final int TAKE_FROM_STOCK = 26;

    	public PopupWindows(Context mContext, View parent) {
    		View view = View.inflate(mContext, R.layout.item_popupwindows, null);
    		view.startAnimation(AnimationUtils.loadAnimation(mContext,
    				R.anim.fade_ins));
    		LinearLayout ll_popup = (LinearLayout) view
    				.findViewById(R.id.ll_popup);

    		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
    				R.anim.push_bottom_in_2));

    		setWidth(LayoutParams.FILL_PARENT);
    		setHeight(LayoutParams.FILL_PARENT);
    		setBackgroundDrawable(new BitmapDrawable());
    		setFocusable(true);
    		setOutsideTouchable(true);
    		setContentView(view);
    		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    		update();

    		// A touch that no child button consumes dismisses the sheet. Returning false leaves
    		// the event unconsumed.
    		view.setOnTouchListener(new View.OnTouchListener() {
    			public boolean onTouch(View v, MotionEvent event) {
    				dismiss();
    				return false;
    			}

    		});
    		Button cameraBtn = (Button) view
    				.findViewById(R.id.item_popupwindows_camera);
    		Button photoBtn = (Button) view
    				.findViewById(R.id.item_popupwindows_Photo);
    		Button cancelBtn = (Button) view
    				.findViewById(R.id.item_popupwindows_cancel);
    		cameraBtn.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				// The camera or gallery is launched first and the sheet is dismissed
    				// afterwards. The choice itself reaches onActivityResult, not this popup.
    				takePicture(TAKE_FROM_CAMERA);
    				dismiss();
    			}
    		});
    		photoBtn.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				takePicture(TAKE_FROM_STOCK);
    				dismiss();
    			}
    		});
    		cancelBtn.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				dismiss();
    			}
    		});
    	}

    }
    
    /**
	 * 拍照或从相册获取图片
	 * 
	 * @param takeType
	 */
	private void takePicture(int takeType) {
		// EXTRA_OUTPUT makes the camera save the full image to temp.jpg, and the TAKE_FROM_CAMERA
		// case reads it from there. Each capture overwrites the previous one.
		if (takeType == PopupWindows.TAKE_FROM_CAMERA) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(getTemPicturePath()));
			startActivityForResult(intent, PopupWindows.TAKE_FROM_CAMERA);
			return;

		}
		if (takeType == PopupWindows.TAKE_FROM_STOCK) {
			// The gallery returns the chosen image as a content Uri in the result intent's data.
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			intent.setType("image/*");
			startActivityForResult(intent, PopupWindows.TAKE_FROM_STOCK);
		}
	}

	private File temPicturePath;
	/**
	 * 照相图片存储地址
	 * @return
	 */
	private File getTemPicturePath() {
		// Created once and reused, so the path handed to the camera and the path read back in
		// onActivityResult are the same file.
		if (temPicturePath == null) {
			temPicturePath = new File(Environment.getExternalStorageDirectory(),
					"temp.jpg");
		}
		return temPicturePath;
	}
}
