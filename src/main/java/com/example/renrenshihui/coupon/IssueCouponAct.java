/*
 * Lets a store publish a new coupon or edit an existing one; the "type" extra chooses which.
 * initData builds an UpdateCouponReq holding the store id, with today as both start and end date.
 * In edit mode loadData fetches the coupon and fills the form. Each row opens a helper screen or a
 * date dialog, and onActivityResult copies the result into both the visible text and the request.
 * The issue button checks the dates, asks for confirmation and sends an add or an update through
 * ConnectHelper. Replies come back to myHandler keyed by message code, and the picture row runs
 * capture or pick, then crop, then upload through one shared file.
 */
package com.example.renrenshihui.coupon;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renrenshihui.MyApp;
import com.example.renrenshihui.coupon.req.UpdateCouponReq;
import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.example.renrenshihui.task.GetCouponTypeTask;
import com.example.renrenshihui.task.ImgUploadTask;
import com.example.renrenshihui.task.TaskCallBack;
import com.example.renrenshihui.ui.BaseAct;
import com.example.renrenshihui.ui.CouponOrderAct;
import com.example.renrenshihui.ui.CouponUseAddressAct;
import com.example.renrenshihui.ui.EditTxtAct;
import com.example.renrenshihui.ui.IsPresentAct;
import com.example.renrenshihui.ui.IssueCoupFeedbAct;
import com.example.renrenshihui.utils.BitmapUtil;
import com.example.renrenshihui.view.PopupSelectWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleria.rrsh.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class IssueCouponAct extends BaseAct implements OnClickListener{
	/**
	 * Message codes handed to ConnectHelper and matched against msg.what in myHandler; GET_ADDRESS
	 * is also used as the request code for the address screen.
	 */
	private static final int SAVE = 1;
	private static final int GET_COUPON_TYPE = 2;
	private static final int ALTER_COUPON_DETAILS = 3;
	private static final int GET_COUPON_DETAILS = 4;
	private static final int GET_ADDRESS = 5;

	/**
	 * Request codes for startActivityForResult; their values differ from the message codes above
	 * and from the picture codes below, so onActivityResult can tell every result apart with one
	 * switch.
	 */
	private static final int REQ_CONTENT = 11;
	private static final int REQ_NUM = 22;
	private static final int REQ_TYPE = 33;
	private static final int REQ_START_TIME = 44;
	private static final int REQ_OVER_TIME = 55;
	private static final int REQ_ORDER = 66;
	private static final int REQ_GET_ISPRESENT = 77;

	/**
	 * Picture flow codes: TAKE_PICTURE and CHOOSE_PICTURE both lead to CROP_PICTURE, which starts
	 * the upload.
	 */
	private static final int TAKE_PICTURE = 120;
	private static final int CHOOSE_PICTURE = 121;
	private static final int CROP_PICTURE = 122;
	
	/**
	 * Display name of the coupon type, resolved from the type code by getTypeName and passed to
	 * the feedback screen after publishing.
	 */
	private String typeStr;
	private String limitType;
	private String limitCount;
	private String limitAmount;
	private String amount;
	
	private TextView tvContent;
	private TextView Tv_limit_time;
	private TextView tvNum;
	private TextView tvAddress;
	private TextView tvSTime;
	private TextView tvOTime;
	private TextView tvDetails;
	private ImageView iconIv;
	private PopupSelectWindow popWindow;//图片选择框
	//true 为修改优惠券，false 为发布优惠券
	boolean isAlter = true;
	private String requestType;
	private String couponCode;
	private Uri imageUri;
	/**
	 * Collects every form value; whichever of add or update is sent reads its fields from here.
	 */
	private UpdateCouponReq updateCouponReq;
	//系统时间，开始时间，结束时间
	private int mYear,mMonth,mDay,mHourOfDay, mMinute, mSecond;
	/**
	 * Chosen start and end dates as Calendar fields with a zero-based month. getSysDate sets both
	 * to today, the date listeners update them, and checkTimeParam compares them.
	 */
	private int sYear,sMonth,sDay;
	private int oYear,oMonth,oDay;
	
	/**
	 * Runs on the looper of the thread that builds the activity, which is the UI thread, so the
	 * cases below can touch views directly; the return value false lets the Handler's own
	 * handleMessage still run.
	 */
	Handler myHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			
			switch (msg.what) {
			//发布完成
			case SAVE:
				try {
					JSONObject jsonObj = new JSONObject((String) msg.obj);
					String result = jsonObj.optString("result");//返回值
					if("SUCCESS".equals(result)){
						// Publishing worked: the feedback screen gets the sent values, and mTime
						// is the moment getSysDate captured, not the moment of the reply.
						Intent intent = new Intent(IssueCouponAct.this,IssueCoupFeedbAct.class);
						intent.putExtra("content", updateCouponReq.getCouponsContent());
						intent.putExtra("startTime", updateCouponReq.getStartDate());
						intent.putExtra("overTime", updateCouponReq.getEndDate());
						intent.putExtra("num", updateCouponReq.getSendNum());
						intent.putExtra("address", tvAddress.getText().toString());
						intent.putExtra("typeStr", typeStr);
						// Fields are not zero-padded: hour 9, minute 5, second 7 give "9:5:7", and
						// Calendar.MONTH 0 gives month "1".
						intent.putExtra("mTime", mYear + "." + (mMonth+1) + "." + mDay+"-"+
								mHourOfDay + ":" + mMinute + ":" + mSecond);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			//完成修改
			case ALTER_COUPON_DETAILS:
				try {
					JSONObject jsonObj = new JSONObject((String) msg.obj);
					String resultCode = jsonObj.optString("result");//返回值
					if("SUCCESS".equals(resultCode)){
						Toast.makeText(IssueCouponAct.this, "修改成功", Toast.LENGTH_SHORT).show();
						// RESULT_OK with an empty intent only tells the calling screen that the
						// edit was saved.
						Intent intent = new Intent();
						setResult(RESULT_OK,intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case GET_COUPON_DETAILS:
				try {
					final JSONObject jsonObj = new JSONObject((String) msg.obj);
					String resultCode = jsonObj.optString("result");//返回值
					if("SUCCESS".equals(resultCode)){
						//优惠券内容
						final String content = jsonObj.optJSONObject("data").optString("couponsContent");
						String num = jsonObj.optJSONObject("data").optString("sendNum");
						final String typeCode = jsonObj.optJSONObject("data").optString("couponsType");
						// Server values are written into the request as well as into the views, so
						// saving without touching a row sends the values the coupon already had.
						updateCouponReq.setCouponsContent(content);
						updateCouponReq.setSendNum(num);
						updateCouponReq.setCouponsType(typeCode);
						
						// Type names live in a list cached on the app object. When the list is not
						// loaded yet it is fetched first, and typeStr is filled only when that
						// fetch succeeds. If the fetch fails, typeStr keeps its earlier value.
						if(MyApp.getIns().couponTypeData == null){
							new GetCouponTypeTask(new TaskCallBack<String>() {
								
								@Override public void doBefore() {}
								
								@Override
								public void doDone(String result) {
									try {
										JSONObject jsonObj = new JSONObject(result);
										String resultCode = jsonObj.optString("result");//返回值
										if("SUCCESS".equals(resultCode)){
											MyApp.getIns().couponTypeData = jsonObj.optJSONArray("data");
											typeStr = getTypeName(typeCode);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
								@Override public void doFailed(String msg) {}
							}).execute();
						}else {
							typeStr=getTypeName(typeCode);
						}
						String startTime = jsonObj.optJSONObject("data").optString("startDate");
						String overTime = jsonObj.optJSONObject("data").optString("endDate");
						String details = jsonObj.optJSONObject("data").optString("couponsDescribe");
						String address = jsonObj.optJSONObject("data").optString("useAddress");
						updateCouponReq.setStartDate(startTime);
						updateCouponReq.setEndDate(overTime);
						updateCouponReq.setCouponsDescribe(details);
						updateCouponReq.setUseAddress(address);
						tvContent.setText(content);
						tvNum.setText(num);
						tvAddress.setText(address);
						tvSTime.setText(startTime);
						tvOTime.setText(overTime);
						tvDetails.setText(details);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Closes the dialog that loadData opened, whether or not the reply parsed.
					progressDialog.dismiss();
				}
				break;
			// Shared failure code from ConnectHelper; it also closes the progress dialog left open
			// by loadData.
			case Const.CONST_REQ_FAILURE:
				Toast.makeText(IssueCouponAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;
			}
			return false;
		}

		
	});
	//根据优惠券类型编码获取类型名称
		private String getTypeName(String typeCode){
			JSONArray data = MyApp.getIns().couponTypeData;
			if(data!=null){
				for (int i = 0; i < data.length(); i++) {
					String code = data.optJSONObject(i).optString("couponTypeCode");
					if(code!=null && code.equals(typeCode)){
						return data.optJSONObject(i).optString("couponTypeName");
					}
				}
			}
			return "";
		}
	
	@Override
	protected int getLayout() {
		return R.layout.act_issue_coupon;
	}


	@Override
	protected void initData() {
		super.initData();
		// A fresh request per screen; storeId comes from the app object, and couponId is only set
		// from the extra.
		updateCouponReq = new UpdateCouponReq();
		updateCouponReq.setStoreId(MyApp.getIns().storeId);
		requestType = getIntent().getExtras().getString("type");
		// Edit mode holds only when "type" is exactly "alter"; any other value, including a
		// missing one, means publishing.
		isAlter = "alter".equals(requestType);
		couponCode = getIntent().getExtras().getString("couponCode");
		String couponId = getIntent().getExtras().getString("couponId");
		// The couponCode extra is kept apart from couponsType: loadData fetches the coupon's
		// details with it, and the update names the coupon with it.
		updateCouponReq.setCouponId(couponId);
		//获取系统时间
		getSysDate();
		// Request dates use "/" with no padding, for example month index 0 and day 3 give "…/1/3";
		// the views use "-" for the same date.
		String startTime = mYear + "/" + (mMonth+1) + "/" + mDay ;
		String overTime = mYear + "/" + (mMonth+1) + "/" + mDay ;
		updateCouponReq.setStartDate(startTime);
		updateCouponReq.setEndDate(overTime);
	}
	
	@Override
	protected void initTitle() {
		super.initTitle();
		// Reads isAlter, so the title is right only once initData has set it; before that the
		// field still holds its default of true.
		if(isAlter){
			titleTv.setText("修改优惠券");
		}else{
			titleTv.setText("发布优惠券");
		}
		// The base screen's save button is hidden; the issue button at the bottom of the form
		// sends instead.
		saveBtn.setVisibility(View.GONE);
	}
	
	@Override
	protected void initView() {
		super.initView();

		iconIv=(ImageView)findViewById(R.id.Iv_pic);
		iconIv.setOnClickListener(this);
		
		RelativeLayout rlContent=(RelativeLayout)findViewById(R.id.Rl_content);
		RelativeLayout rlNumber=(RelativeLayout)findViewById(R.id.Rl_number);
		RelativeLayout rlAddress=(RelativeLayout)findViewById(R.id.Rl_address);
		RelativeLayout rlSTime=(RelativeLayout)findViewById(R.id.Rl_start_time);
		RelativeLayout rlOTime=(RelativeLayout)findViewById(R.id.Rl_over_time);
		RelativeLayout rlDetails=(RelativeLayout)findViewById(R.id.Rl_order);
		RelativeLayout rl_limit_time = (RelativeLayout)findViewById(R.id.Rl_limit_time);//是否赠品
		rl_limit_time.setOnClickListener(this);
		rlContent.setOnClickListener(this);
		rlNumber.setOnClickListener(this);
		rlAddress.setOnClickListener(this);
		rlSTime.setOnClickListener(this);
		rlOTime.setOnClickListener(this);
		rlDetails.setOnClickListener(this);

	 	tvContent=(TextView)findViewById(R.id.Tv_content);
		tvNum=(TextView)findViewById(R.id.Tv_number);
		tvAddress=(TextView)findViewById(R.id.Tv_address);
		tvSTime=(TextView)findViewById(R.id.Tv_start_time);
		tvOTime=(TextView)findViewById(R.id.Tv_over_time);
		tvDetails=(TextView)findViewById(R.id.Tv_details);
		Tv_limit_time = (TextView)findViewById(R.id.Tv_limit_time);// 是否赠品
		
		Button btIssue = (Button) findViewById(R.id.Bt_issue);
		btIssue.setOnClickListener(this);
		if(isAlter){
			btIssue.setText("确 定");
		}else
			btIssue.setText("发 布");
		// Start with the today fields set by getSysDate, matching the request's default dates.
		tvSTime.setText(mYear + "-" + (mMonth+1) + "-" + mDay);
		tvOTime.setText(mYear + "-" + (mMonth+1) + "-" + mDay);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Edit mode loads the stored coupon so the form opens filled in; publishing starts from
		// the defaults.
		if(isAlter){
			loadData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Rl_number:
			Intent intentNum=new Intent(IssueCouponAct.this, EditTxtAct.class);
			intentNum.putExtra("type", 1);
			intentNum.putExtra("hint", "请输入优惠券数量");
			intentNum.putExtra("title", "优惠券数量");
			intentNum.putExtra("value", tvNum.getText().toString());
			// The count editor takes at most seven digits and offers a numeric keyboard; the text
			// shown now is passed in as the starting value.
			intentNum.putExtra("maxLength",7);
			intentNum.putExtra("inputType",InputType.TYPE_CLASS_NUMBER);
			startActivityForResult(intentNum, REQ_NUM);
			break;
		case R.id.Rl_address:
			Intent intentAddress=new Intent(IssueCouponAct.this, CouponUseAddressAct.class);
			startActivityForResult(intentAddress, GET_ADDRESS);
			break;
		case R.id.Rl_order:
			Intent intentOrder=new Intent(IssueCouponAct.this, CouponOrderAct.class);
			startActivityForResult(intentOrder, REQ_ORDER);
			break;
		case R.id.Rl_start_time:
			// Both pickers open on today, not on the date chosen before; the listener decides
			// which field is updated.
			new DatePickerDialog(IssueCouponAct.this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, mDateSetListenerS,mYear, mMonth, mDay).show();
			break;
		case R.id.Rl_over_time:
			new DatePickerDialog(IssueCouponAct.this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, mDateSetListenerO,mYear, mMonth, mDay).show();
			break;
		case R.id.Rl_content:
			Intent intentContent=new Intent(IssueCouponAct.this, CouponDetailAct.class);
			intentContent.putExtra("type", 1);
			intentContent.putExtra("hint", "请输入优惠券内容");
			intentContent.putExtra("title", "优惠券内容");
			intentContent.putExtra("value", tvContent.getText().toString());
			intentContent.putExtra("maxLength",12);
			startActivityForResult(intentContent, REQ_CONTENT);
			break;
		case R.id.Bt_issue:
			// Runs before the confirmation dialog, so a start date after the end date never
			// reaches the server.
			if(checkTimeParam()){
				Toast.makeText(this, "时间选择有误", Toast.LENGTH_SHORT).show();
				return;
			}
			//提示框
			AlertDialog.Builder builder = new AlertDialog.Builder(IssueCouponAct.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle("友情提示");
			// Same test as isAlter, since isAlter was set from this string.
			if(requestType.equals("alter")){
				builder.setMessage("确定修改？");
			}else{
				builder.setMessage("确定发布？");
			}
			builder.setCancelable(true);
			if(requestType.equals("alter")){
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closes the dialog first, so a missing field only shows a toast and the
						// user returns to the form.
						dialog.cancel();
						// Per the toast, true from checkParam means required data is missing. Edit
						// mode calls the no-argument form and publish mode passes the request
						// itself.
						if(updateCouponReq.checkParam()){
							Toast.makeText(IssueCouponAct.this, "请填写完整信息", Toast.LENGTH_LONG).show();
							return;
						}
						// couponCode from the launching intent names the coupon; the reply arrives
						// as ALTER_COUPON_DETAILS.
						ConnectHelper.doUpdateCoupon(myHandler, updateCouponReq, couponCode, 
								updateCouponReq.getCouponsContent(), updateCouponReq.getSendNum(), updateCouponReq.getCouponsType(), 
								updateCouponReq.getStartDate(), updateCouponReq.getEndDate(), updateCouponReq.getCouponsDescribe(), 
								updateCouponReq.getUseAddress(), updateCouponReq.getCouponId(), ALTER_COUPON_DETAILS);
					}
				});
			}else{
				builder.setPositiveButton("发布", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						if(updateCouponReq.checkParam(updateCouponReq)){
							Toast.makeText(IssueCouponAct.this, "请填写完整信息", Toast.LENGTH_LONG).show();
							return;
						}
						// The whole request is sent; the reply arrives as SAVE and opens the
						// feedback screen.
						ConnectHelper.doAddCoupon(myHandler, updateCouponReq, SAVE);
					}
				});
			}
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.cancel();
				}
			});
			
			builder.create().show();
			
			break;
		case R.id.Iv_pic:
			//设置当前输出图片尺寸
			MyApp.getIns().outputX = 400;
			MyApp.getIns().outputY = 300;
			popWindow = new PopupSelectWindow(IssueCouponAct.this, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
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
			// Anchored to the screen's root layout and shown at the bottom centre.
			popWindow.showAtLocation((View) findViewById(R.id.Rl_main1),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.Rl_limit_time://是否赠品
			Intent intent_isPresent=new Intent(IssueCouponAct.this, IsPresentAct.class);
			// Passes the current gift flag so the picker can show what is already chosen.
			intent_isPresent.putExtra("getFlag", updateCouponReq.getGetFlag());
			startActivityForResult(intent_isPresent, REQ_GET_ISPRESENT);
			break;
		default:
			break;
		}
	}
	//检验时间参数合法性，返回 true 表示时间有误
	private boolean checkTimeParam(){
		// Only year, month and day are set, so each Calendar keeps the time of day at which
		// getInstance built it.
		Calendar sCalendar = Calendar.getInstance();
		sCalendar.set(Calendar.YEAR, sYear);
		sCalendar.set(Calendar.MONTH, sMonth);
		sCalendar.set(Calendar.DAY_OF_MONTH, sDay);
		
		Calendar oCalendar = Calendar.getInstance();
		oCalendar.set(Calendar.YEAR, oYear);
		oCalendar.set(Calendar.MONTH, oMonth);
		oCalendar.set(Calendar.DAY_OF_MONTH, oDay);
		
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.set(Calendar.YEAR, mYear);
		mCalendar.set(Calendar.MONTH, mMonth);
		mCalendar.set(Calendar.DAY_OF_MONTH, mDay);
		
		long s = sCalendar.getTimeInMillis();
		long o = oCalendar.getTimeInMillis();
		long m = mCalendar.getTimeInMillis();
		
		// Same day or start before end is valid. For example start day 10 and end day 9 gives s >
		// o, so it returns true.
		if(s<=o)
			return false;
		
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed results are ignored, so the field keeps its old value.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case REQ_CONTENT:
				String couponsType = data.getStringExtra("couponsType");
				data.getStringExtra("content");
				data.getStringExtra("limitAmount");
				data.getStringExtra("amount");
				String limitCount = data.getStringExtra("limitCount");
				String couponPrice = data.getStringExtra("couponPrice");
				String couponsTypeflag = data.getStringExtra("couponsTypeflag");
				String giftName = data.getStringExtra("giftName");
				String couponContent = data.getStringExtra("couponContent");
				String discountParamBefore = data.getStringExtra("discountParamBefore");
				String discountParamAfter = data.getStringExtra("discountParamAfter");
				
				tvContent.setText(couponContent);//优惠券内容
				// Fills the request with what the content screen returned; couponsType is stored
				// as both type and discount type, and typeStr is resolved from it.
				updateCouponReq.setLimit(limitCount);
				updateCouponReq.setCouponPrice(couponPrice);
				updateCouponReq.setCouponsContent(couponContent);
				updateCouponReq.setCouponsTypeflag(couponsTypeflag);
				updateCouponReq.setGiftName(giftName);
				updateCouponReq.setDiscountParamBefore(discountParamBefore);
				updateCouponReq.setDiscountParamAfter(discountParamAfter);
				updateCouponReq.setCouponsType(couponsType);
				updateCouponReq.setDiscountType(couponsType);
				typeStr = getTypeName(couponsType);
				break;
			case REQ_NUM://优惠券数量
				String value = data.getStringExtra("value");
				tvNum.setText(value);
				updateCouponReq.setSendNum(value);
				break;
			case REQ_ORDER:
				String details = data.getStringExtra("details");
				String useStartDate = data.getStringExtra("limitStartTime");
				String useEndDate = data.getStringExtra("limitEndTime");
				tvDetails.setText(details);
				updateCouponReq.setCouponsDescribe(details);
				updateCouponReq.setUseStartDate(useStartDate);
				updateCouponReq.setUseEndDate(useEndDate);
				break;
			case GET_ADDRESS:
				String address = data.getStringExtra("couponAddress");
				String addressCode = data.getStringExtra("addressCode");
				tvAddress.setText(address);
				// The view shows the address text, but the request stores the address code.
				updateCouponReq.setUseAddress(addressCode);
				break;
			case REQ_GET_ISPRESENT://是否赠品
				String getFlag = data.getStringExtra("getFlag");
				String getName = data.getStringExtra("getName");
				Tv_limit_time.setText(getName);
				updateCouponReq.setGetFlag(getFlag);
				break;
			/**
			 * *************************图片上传处理************************
			 */
			case TAKE_PICTURE://拍照完成回调  
				// The camera wrote to the shared file, so crop that same file in place.
				cropImageUri(getPicName(), MyApp.getIns().outputX, MyApp.getIns().outputY,  
                        CROP_PICTURE);  
				break;
			case CHOOSE_PICTURE://访问相册完成回调  
				Uri dataUri = data.getData();
                // A gallery result without a URI is skipped, so no crop or upload starts.
                if (null != dataUri) {
                	cropImageUri(dataUri,  MyApp.getIns().outputX, MyApp.getIns().outputY, CROP_PICTURE);
                }  
				break;
			case CROP_PICTURE://取得裁剪后的图片  
			    // 由于CROP_PICTURE操作图片是以文件的形式返回，因此bundle返回数据为null  
			    // 在crop之后，指定固定的文件进行读取  
			    try {  
			        // Reads the cropped file, turns it into a string with BitmapUtil and uploads
			        // it. On SUCCESS the "data" string is the image URL, stored as couponImg and
			        // shown in the icon view.
			        new ImgUploadTask(new TaskCallBack<String>() {
						
						@Override
						public void doBefore() {
							// runOnUiThread runs the Runnable at once on the UI thread, or posts
							// it there when called from another thread, so these callbacks can
							// touch the dialog from any thread.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									progressDialog.show();
								}
							});
						}
						
						@Override
						public void doDone(String result) {
							try {
								JSONObject jsonObj = new JSONObject(result);
								String returnCode = jsonObj.optString("result");//返回值
								if("SUCCESS".equals(returnCode)){
									final String imgUrl = jsonObj.optString("data");
									updateCouponReq.setCouponImg(imgUrl);
									
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											ImageLoader.getInstance().displayImage(imgUrl, iconIv);
										}
									});
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(IssueCouponAct.this, "上传图片失败", Toast.LENGTH_LONG).show();
							}
							// Runs after every parse, successful or not, so the progress dialog
							// opened in doBefore is always closed.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									progressDialog.dismiss();
								}
							});
						}
						
						@Override
						public void doFailed(String msg) {
							
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(IssueCouponAct.this, "上传图片失败", Toast.LENGTH_LONG).show();
									progressDialog.dismiss();
								}
							});
						}
					}).execute(BitmapUtil.imageFileToString(getPicName().getPath()));
			    } catch (Exception e) {
			        e.printStackTrace();  
			        Toast.makeText(this, "上传图片失败", Toast.LENGTH_LONG).show();  
			    } 
				break;
			}
				
		}
	}
	
	//日期选择器开始时间
	private DatePickerDialog.OnDateSetListener mDateSetListenerS = new DatePickerDialog.OnDateSetListener() {

		// The start date is stored three ways: as text in the view, as Calendar fields for
		// checkTimeParam, and as the "Y/M/D" request string; for example monthOfYear 0 becomes
		// "1".
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			tvSTime.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
			sYear = year;
			sMonth = monthOfYear;
			sDay = dayOfMonth;
			String startTime = sYear + "/" + (sMonth+1) + "/" + sDay ;
			updateCouponReq.setStartDate(startTime);
		}
	};
	//日期选择器结束时间
	private DatePickerDialog.OnDateSetListener mDateSetListenerO = new DatePickerDialog.OnDateSetListener() {

		// Mirrors the start listener for the end date, feeding the o fields and the request's end
		// date.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			tvOTime.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
			oYear = year;
			oMonth = monthOfYear;
			oDay = dayOfMonth;
			String overTime = oYear + "/" + (oMonth+1) + "/" + oDay ;
			updateCouponReq.setEndDate(overTime);
		}
	};
	private void getSysDate(){
		// A single Calendar snapshot, so the date and the time fields all belong to the same
		// moment.
		Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		
		mHourOfDay = cal.get(Calendar.HOUR_OF_DAY);
		mMinute = cal.get(Calendar.MINUTE);
		mSecond = cal.get(Calendar.SECOND);
		
		sYear = mYear;
		sMonth = mMonth;
		sDay = mDay;
		
		oYear = mYear;
		oMonth = mMonth;
		oDay = mDay;
	}
	

	/**
	 * Shows the dialog that GET_COUPON_DETAILS or the failure case in myHandler closes.
	 */
	private void loadData() {
		progressDialog.show();
		ConnectHelper.doGetCouponDetail(myHandler, couponCode, GET_COUPON_DETAILS);
	}

	public void tackPic() {
		// The camera writes a full-size image straight to the shared file instead of returning a
		// thumbnail.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getPicName());
		startActivityForResult(intent, TAKE_PICTURE);
	}
	public void choosePic() {
		Intent intent = new Intent(Intent.ACTION_PICK,  
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, CHOOSE_PICTURE);
	}
	
	/**
	 * Built once and reused: capture, crop output and upload all point to "coupon.png" in the
	 * external storage root. Each new picture overwrites the last one.
	 */
	private Uri getPicName() {
		if (imageUri == null) {
			imageUri = Uri.parse("file://"
					+ Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/coupon.png");
		}
		return imageUri;
	}
	
	
	//对图片进行裁剪
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode){
        // Uses the crop intent with a 4:3 aspect and the given output size. The result goes to the
        // shared file rather than back in the intent, because return-data is false.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getPicName());
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
       startActivityForResult(intent, requestCode);
	}
	
}
