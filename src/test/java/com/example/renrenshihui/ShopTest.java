/*
 * Drives the shop screens end to end under Robolectric: each test gets an account from the test
 * server, launches the app, taps from MainAct into the shop forms, then checks what the screens
 * show and what the server, MyApp and the stored preferences hold. The app finishes each child
 * screen, and the test hands its result back through returnTo, so every editor, picker, camera or
 * crop step must be answered and returned before the parent shows the value. Media answers the
 * app's media-store requests, so camera and gallery results point at real files holding the PNG
 * bytes.
 */
package com.example.renrenshihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.renrenshihui.location.DetailedAddressAct;
import com.example.renrenshihui.location.LocationAct;
import com.example.renrenshihui.share.QQShareTools;
import com.example.renrenshihui.share.Register4Wechat;
import com.example.renrenshihui.ui.AddShopAct;
import com.example.renrenshihui.ui.EditTxtAct;
import com.example.renrenshihui.ui.IssueManageAct;
import com.example.renrenshihui.ui.MainAct;
import com.example.renrenshihui.ui.MyCodeAct;
import com.example.renrenshihui.ui.SelectOperationTime;
import com.example.renrenshihui.ui.ShopInfoAct;
import com.example.renrenshihui.ui.ShopManageAct;
import com.example.renrenshihui.ui.ShopTypeAct;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.example.renrenshihui.utils.MD5;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norleria.rrsh.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: add, edit, type, address, switch, QR code and share of a shop, and the rules they rest on. */
public class ShopTest extends AppTestBase {
    /**
     * One 40 by 40 black RGB PNG, encoded once when the class loads and reused for every camera,
     * gallery, crop and upload answer, so the shared thumbnail can be compared byte for byte.
     */
    private static final byte[] PNG = png();

    @Test
    public void addShopFromNoShopDialogThenTabsStopAsking() throws Exception {
        String token = signUpWithoutShop();
        MainAct main = awaitNext(launch(), MainAct.class);
        // The account has no shop, so tapping coupon issue raises the add-shop question instead of
        // opening IssueManageAct.
        click(main, R.id.Rl_coupon_issue);
        AlertDialog ask = null;
        // The dialog is found by its message among all dialogs shown so far; if none matches, ask
        // stays null and the click below fails the test.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && "您尚未添加店铺,是否现在添加?".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) ask = (AlertDialog) d;
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AddShopAct add = awaitNext(main, AddShopAct.class);
        // The add form shows the owner's section, with the name and both ID-card pictures, which
        // the form of an existing shop hides.
        assertEquals(View.VISIBLE, add.findViewById(R.id.personInfoView).getVisibility());
        edit(add, R.id.nameTv, "张三");
        // The camera answers the ID cards and the shop picture, and the gallery answers the
        // licence; the shop picture also passes through the crop answer inside picture.
        picture(add, R.id.Iv_IDCard1, false);
        picture(add, R.id.Iv_IDCard2, false);
        picture(add, R.id.shopImgIv, false);
        picture(add, R.id.businessLicenseIv, true);
        edit(add, R.id.shopNameTv, "新店");
        chooseType(add, "美食");
        edit(add, R.id.phoneTv, "13900000002");
        typeAddress(add);
        click(add, R.id.save);
        awaitToast("添加成功");
        assertTrue(add.isFinishing());
        // The new shop's id must sit both in the stored preferences and in MyApp, and the server
        // copy must carry the owner name and an uploaded card picture.
        String storeId = FileBuffUtils.getIns().load("storeId");
        assertEquals(storeId, MyApp.getIns().storeId);
        assertEquals("新店", MyApp.getIns().storeName);
        JSONObject shop = call("mStoreInterface_getShopInfo", "tokenKey", token, "shopId", storeId)
                .getJSONObject("data").getJSONObject("storeBeanList");
        assertEquals("张三", shop.getString("userName"));
        assertTrue(shop.getString("cardUrl2").contains("/rrsh/img/"));
        // Now that a shop exists, the same taps open their screens directly instead of asking
        // again.
        click(main, R.id.Rl_coupon_issue);
        assertStarted(main, IssueManageAct.class);
        click(main, R.id.Rb_personal);
        click(main, R.id.infoBtn);
        assertStarted(main, ShopInfoAct.class);
    }

    @Test
    public void noShopFormChecksEachFieldInTurnThenAddsShop() throws Exception {
        String token = signUpWithoutShop();
        MainAct main = awaitNext(launch(), MainAct.class);
        // With no shop, the avatar opens an empty ShopInfoAct.
        click(main, R.id.Iv_pic);
        ShopInfoAct form = awaitNext(main, ShopInfoAct.class);
        // Each save names the first missing field, in the fixed order picture, licence, name,
        // address, type, phone, so each step fills exactly the field the previous toast asked for.
        saveAndExpect(form, "请上传店铺图片");
        picture(form, R.id.shopImgIv, true);
        saveAndExpect(form, "请上传店铺的营业执照");
        picture(form, R.id.businessLicenseIv, false);
        saveAndExpect(form, "请输入正确的店铺名");
        edit(form, R.id.shopNameTv, "小店");
        saveAndExpect(form, "请输入店铺的地址");
        typeAddress(form);
        saveAndExpect(form, "请选择店铺的类型");
        chooseType(form, "酒店");
        saveAndExpect(form, "请选择店铺的联系电话");
        edit(form, R.id.phoneTv, "13900000002");
        saveAndExpect(form, "添加成功");
        // The server must hold exactly one shop, and it must be the current one.
        JSONArray shops = call("mStoreInterface_getShopInfos", "tokenKey", token).getJSONArray("data");
        assertEquals(1, shops.length());
        assertEquals(shops.getJSONObject(0).getString("id"), MyApp.getIns().storeId);
    }

    @Test
    public void editShopInfoSavesAndShowsOnReopening() throws Exception {
        signUpWithShop();
        MainAct main = awaitNext(launch(), MainAct.class);
        ShopInfoAct info = openShopInfo(main);
        // An existing shop hides the owner section and loads its saved type.
        assertEquals(View.GONE, info.findViewById(R.id.personInfoView).getVisibility());
        assertEquals("美食", text(info, R.id.shopTypeTv));
        edit(info, R.id.shopNameTv, "新名字");
        edit(info, R.id.detailTv, "新描述");
        row(info, R.id.phoneTv);
        EditTxtAct phone = awaitNext(info, EditTxtAct.class);
        type(phone, R.id.singleEt, "020888866661234");
        // The field keeps only the first 11 of the 15 typed digits: 020888866661234 becomes
        // 02088886666.
        assertEquals("02088886666", text(phone, R.id.singleEt));
        type(phone, R.id.singleEt, "13900000009");
        click(phone, R.id.save);
        returnTo(info, phone);
        row(info, R.id.Tv_time);
        SelectOperationTime time = awaitNext(info, SelectOperationTime.class);
        // Saving before any time is picked only toasts and keeps the picker open.
        saveAndExpect(time, "请选择营业时间");
        assertFalse(time.isFinishing());
        // Each time dialog is accepted unchanged; reopening the form later must show the pair as
        // 8:00-23:00.
        for (int id : new int[] { R.id.Rl_start_time, R.id.Rl_over_time }) {
            click(time, id);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        click(time, R.id.save);
        returnTo(info, time);
        // A new shop picture goes through camera and crop; its uploaded address is what storePic
        // must hold afterwards.
        picture(info, R.id.shopImgIv, false);
        // The save updates MyApp and the stored preferences together, so name and description are
        // checked there before the form is reopened.
        saveAndExpect(info, "修改成功");
        assertEquals("新名字", MyApp.getIns().storeName);
        assertEquals("新名字", FileBuffUtils.getIns().load("storeName"));
        assertEquals("新描述", MyApp.getIns().storeDescribe);
        // A second ShopInfoAct must show every edited value.
        ShopInfoAct again = openShopInfo(main);
        assertEquals("新描述", text(again, R.id.detailTv));
        assertEquals("13900000009", text(again, R.id.phoneTv));
        assertEquals("8:00-23:00", text(again, R.id.Tv_time));
        assertEquals(MyApp.getIns().storePic, FileBuffUtils.getIns().load("storePic"));
        assertTrue(MyApp.getIns().storePic.contains("/rrsh/img/"));
    }

    @Test
    public void shopTypesGroupUnderPinyinInitialsAndRowReturnsNameAndCode() throws Exception {
        // Five types in mixed order, with names that start with different pinyin initials and two
        // that share M.
        startServer(new JSONObject().put("shopTypes", new JSONArray()
                .put(type("1001", "美食")).put(type("1002", "酒店")).put(type("1007", "KTV"))
                .put(type("1004", "丽人")).put(type("1008", "美发"))));
        signUpWithShop();
        ShopInfoAct info = openShopInfo(awaitNext(launch(), MainAct.class));
        row(info, R.id.shopTypeTv);
        ShopTypeAct types = awaitNext(info, ShopTypeAct.class);
        // The current shop's type appears as the recent one before the list has loaded.
        assertEquals("美食", text(types, R.id.recentTypeTv));
        ListView list = (ListView) types.findViewById(R.id.pinnedListView);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            shown.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append(' ');
        // Four header letters plus five names make nine rows; each name sits under its initial,
        // and the two M names keep the order the server sent.
        assertEquals("J 酒店 K KTV L 丽人 M 美食 美发 ", shown.toString());
        // Row 8 is the last one, 美发, so the result must carry its name and its code 1008, not the
        // id 8 that type derives.
        list.getAdapter().getView(8, null, list).performClick();
        Intent result = shadowOf(types).getResultIntent();
        assertEquals("美发", result.getStringExtra("typeName"));
        assertEquals("1008", result.getStringExtra("typeId"));
        returnTo(info, types);
        assertEquals("美发", text(info, R.id.shopTypeTv));
    }

    @Test
    public void blankTypeListAndFailedRequestsCloseTheDialog() throws Exception {
        // A single type whose name is one space must yield no rows, and the loading dialog must
        // still close.
        startServer(new JSONObject().put("shopTypes", new JSONArray().put(type("1001", " "))));
        signUpWithShop();
        ShopInfoAct info = openShopInfo(awaitNext(launch(), MainAct.class));
        row(info, R.id.shopTypeTv);
        ShopTypeAct types = awaitNext(info, ShopTypeAct.class);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ListView) types.findViewById(R.id.pinnedListView)).getAdapter().getCount());
        // With the server stopped, the type request, the save and the shop list each fail, and
        // after each failure the loading dialog must be closed.
        server.stop();
        row(info, R.id.shopTypeTv);
        awaitNext(info, ShopTypeAct.class);
        awaitFailure();
        saveAndExpect(info, "网络连接失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        MainAct main = awaitNext(launch(), MainAct.class);
        click(main, R.id.Rl_shop_manage);
        awaitNext(main, ShopManageAct.class);
        awaitToast("获取失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fullSizeCameraPhotoUploadsScaledDown() throws Exception {
        signUpWithShop();
        ShopInfoAct info = openShopInfo(awaitNext(launch(), MainAct.class));
        row(info, R.id.businessLicenseIv);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_camera).performClick();
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A 4000 by 3000 JPEG, far larger than the test PNG, becomes the camera's output.
        ImageIO.write(new BufferedImage(4000, 3000, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        answerWithImage(info, shadowOf(info).getNextStartedActivityForResult(), photo.toByteArray());
        // The upload runs behind a dialog; waiting for it to close puts the new address in the
        // form before saving.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        saveAndExpect(info, "修改成功");
        String url = call("mStoreInterface_getShopInfo", "tokenKey", token(), "shopId", MyApp.getIns().storeId)
                .getJSONObject("data").getJSONObject("storeBeanList").getString("businessLicense");
        // The stored licence must be 1000 pixels wide, a quarter of the photo's 4000, so the app
        // shrinks the image before upload.
        assertEquals(1000, ImageIO.read(new java.net.URL(url)).getWidth());
    }

    @Test
    public void typedAddressReturnsAddressWithDevicePosition() throws Exception {
        signUpWithShop();
        ShopInfoAct info = openShopInfo(awaitNext(launch(), MainAct.class));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(113.26);
        here.setLatitude(23.13);
        // The granted permission and a last known GPS fix give LocationAct the position it returns
        // with the address.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) info.getSystemService(Activity.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        row(info, R.id.addrTv);
        LocationAct location = awaitNext(info, LocationAct.class);
        // The nearby-address lookup fails, so the test takes the manual path through the save
        // button.
        awaitToast("获取附近地址失败,请手动输入地址");
        click(location, R.id.save);
        DetailedAddressAct detail = awaitNext(location, DetailedAddressAct.class);
        // An empty province is refused before anything else is checked.
        saveAndExpect(detail, "请输入正确的省份");
        edit(detail, R.id.proviceTv, "广东省");
        edit(detail, R.id.cityTv, "广州市");
        edit(detail, R.id.addrTv, "天河路2号");
        click(detail, R.id.save);
        returnTo(location, detail);
        Intent result = shadowOf(location).getResultIntent();
        // The address is province, city and street joined with no separators, and lng and lat are
        // the fix set above, 113.26 and 23.13.
        assertEquals("广东省广州市天河路2号", result.getStringExtra("address"));
        assertEquals(113.26, result.getDoubleExtra("lng", 0), 1e-9);
        assertEquals(23.13, result.getDoubleExtra("lat", 0), 1e-9);
        returnTo(info, location);
        assertEquals("广东省广州市天河路2号", text(info, R.id.addrTv));
    }

    @Test
    public void switchShopMakesTappedShopCurrentAndShowsItsPicture() throws Exception {
        JSONObject first = signUpWithShop();
        String token = FileBuffUtils.getIns().load("token");
        String pic = upload(token);
        // The second shop is created directly through the server with its own description, so the
        // manage list shows two entries.
        JSONObject second = call("mStoreInterface_addShopInfo", "tokenKey", token, "storeName", "二号店",
                "storeType", "1002", "storeDescribe", "二号店介绍", "phone", "02000000000", "storePic", pic, "address", "北京路3号",
                "businessLicense", pic).getJSONObject("data");
        MainAct main = awaitNext(launch(), MainAct.class);
        click(main, R.id.Rl_shop_manage);
        ShopManageAct manage = awaitNext(main, ShopManageAct.class);
        ListView list = (ListView) manage.findViewById(R.id.Lv_shop_manage);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is checked as current, and the current id is still the first shop's.
        assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.Cb_myshop)).isChecked());
        assertEquals(first.getString("id"), MyApp.getIns().storeId);
        // Tapping row 1 switches at once: the second shop's id, name and description are written
        // to the preferences and to MyApp while the screen is still open.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals(second.getString("id"), FileBuffUtils.getIns().load("storeId"));
        assertEquals("二号店", MyApp.getIns().storeName);
        // what the share popup sends as the description
        assertEquals("二号店介绍", MyApp.getIns().storeDescribe);
        assertEquals("二号店介绍", FileBuffUtils.getIns().load("storeDescribe"));
        returnTo(main, manage);
        ImageView avatar = (ImageView) main.findViewById(R.id.Iv_pic);
        // Back on MainAct, the avatar must end up with a decoded bitmap, and storePic must be the
        // second shop's picture address.
        idleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
        assertEquals(pic, MyApp.getIns().storePic);
    }

    @Test
    public void myQrCodeHoldsShopNameAndAccount() throws Exception {
        signUpWithShop();
        MainAct main = awaitNext(launch(), MainAct.class);
        click(main, R.id.Rb_personal);
        click(main, R.id.CodeBtn);
        MyCodeAct code = awaitNext(main, MyCodeAct.class);
        // The QR image is read back pixel by pixel with ZXing; its text must be the shop name, a
        // colon, then the account id.
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.codeIv)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("测试小店:" + MyApp.getIns().accountId, text);
    }

    @Test
    public void shareSendsShopNameDescriptionAndPicture() throws Exception {
        JSONObject shop = signUpWithShop();
        String token = FileBuffUtils.getIns().load("token");
        String pic = upload(token);
        // The shop's picture on the server becomes the uploaded PNG, whose address QQ must receive
        // as imageUrl.
        call("mStoreInterface_updateShopInfo", "tokenKey", token, "storeId", shop.getString("id"), "storePic", pic);
        // what the home tab stores when it fetches the account's shop
        FileBuffUtils.getIns().save("storePic", MyApp.getIns().storePic = pic);
        FileBuffUtils.getIns().save("storeDescribe", MyApp.getIns().storeDescribe = "小店描述");
        MainAct main = awaitNext(launch(), MainAct.class);
        click(main, R.id.Rb_personal);
        click(main, R.id.shareBtn);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        IWXAPI wx = Register4Wechat.getInstance().getApi(main);
        // The last request before the tap is kept so that the wait below ends only when a
        // different request object arrives.
        SendMessageToWX.Req before = wx.getLastReq();
        popup.findViewById(R.id.wechatMomentView).performClick();
        idleUntil(() -> wx.getLastReq() != before);
        SendMessageToWX.Req req = wx.getLastReq();
        // The moments button must produce a timeline request carrying the name, the stored
        // description and the uploaded picture's bytes as thumbnail.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("测试小店", req.message.title);
        assertEquals("小店描述", req.message.description);
        assertTrue(Arrays.equals(PNG, req.message.thumbData));
        popup.findViewById(R.id.qqView).performClick();
        JSONObject[] qq = new JSONObject[1];
        // qq[0] is read right after shareToQQ returns, so onComplete must run during that call;
        // otherwise qq[0] is null and the checks fail.
        QQShareTools.getIns(main).shareToQQ(main, new IUiListener() {
            public void onComplete(Object response) { qq[0] = (JSONObject) response; }
            public void onError(UiError error) { }
            public void onCancel() { }
        });
        assertEquals("测试小店", qq[0].getString("title"));
        assertEquals("小店描述", qq[0].getString("summary"));
        assertEquals(pic, qq[0].getString("imageUrl"));
    }

    @Before
    public void setUpMediaStore() {
        // Each test registers a new Media provider under the media authority, so its path list
        // starts empty and numbering starts again at 1.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** The phone's media store as the camera and the gallery use it: the pictures scanned or inserted. */
    public static class Media extends ContentProvider {
        /**
         * Index i holds the file path of the URI numbered i + 1.
         */
        private final java.util.List<String> paths = new java.util.ArrayList<>();

        private Uri add(String path) {
            // Numbers start at 1: the first path stored gets media/1 and sits at index 0.
            paths.add(path);
            return Uri.parse("content://media/external/images/media/" + paths.size());
        }

        /** The media scanner, for the file the camera is to write. */
        public Bundle call(String method, String path, Bundle extras) {
            // The method name and extras are ignored; every call stores path and returns its new
            // URI under EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(path));
            return out;
        }

        public Uri insert(Uri uri, ContentValues values) {
            // An inserted image is known only by its DATA path, the same value that query returns.
            return add(values.getAsString(MediaStore.Images.Media.DATA));
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Each row holds one value, so projection must name exactly one column; the URI's
            // number minus one indexes paths, and an unknown number throws.
            cursor.addRow(new Object[] { paths.get(Integer.parseInt(uri.getLastPathSegment()) - 1) });
            return cursor;
        }

        /**
         * The remaining operations do nothing: onCreate reports success, every item reads as a
         * PNG, and nothing is deleted or updated.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "image/png"; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A new account without a shop, stored as logged in; returns its tokenKey. */
    private String signUpWithoutShop() throws Exception {
        String phone = "13900000002";
        // The code must be requested before register, which then receives it from smsCode along
        // with the MD5 of the password.
        call("mUserInterface_sendSmsCode", "mobilephone", phone);
        JSONObject login = call("mUserInterface_register", "mobilephone", phone, "password", MD5.md5("pass123"),
                "smsCode", smsCode(phone)).getJSONObject("data");
        FileBuffUtils.getIns().save("isFirst", "1");
        FileBuffUtils.getIns().save("token", login.getString("tokenKey"));
        FileBuffUtils.getIns().save("accountId", login.getString("accountId"));
        return login.getString("tokenKey");
    }

    private static ShopInfoAct openShopInfo(MainAct main) {
        click(main, R.id.Rb_personal);
        click(main, R.id.infoBtn);
        ShopInfoAct info = awaitNext(main, ShopInfoAct.class);
        // The name field fills only once the shop details have arrived, so callers always get a
        // loaded form.
        idleUntil(() -> text(info, R.id.shopNameTv).length() > 0);
        return info;
    }

    /** Taps the form row that holds the view of that id. */
    private static void row(Activity form, int id) {
        ((View) form.findViewById(id).getParent()).performClick();
    }

    /** Opens the row's EditTxtAct, types the value, saves and hands the result back. */
    private static void edit(Activity form, int id, String value) {
        row(form, id);
        EditTxtAct editor = awaitNext(form, EditTxtAct.class);
        // The editor shows either a single-line or a multi-line field, and the visible one gets
        // the text.
        boolean single = editor.findViewById(R.id.singleView).getVisibility() == View.VISIBLE;
        type(editor, single ? R.id.singleEt : R.id.multiEt, value);
        click(editor, R.id.save);
        returnTo(form, editor);
        // After returnTo the form must show exactly the typed value, so an editor that trims or
        // cuts the input fails here.
        assertEquals(value, text(form, id));
    }

    private static void chooseType(Activity form, String name) {
        row(form, R.id.shopTypeTv);
        ShopTypeAct types = awaitNext(form, ShopTypeAct.class);
        ListView list = (ListView) types.findViewById(R.id.pinnedListView);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        // Every row whose text equals name is clicked; header rows show a single letter, so only
        // the type's own row matches and ShopTypeAct finishes with it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) v).getText().toString())) v.performClick();
        }
        returnTo(form, types);
    }

    /** The typed address path: LocationAct's 手动输入 → DetailedAddressAct → back to the form. */
    private static void typeAddress(Activity form) {
        row(form, R.id.addrTv);
        LocationAct location = awaitNext(form, LocationAct.class);
        // Save in LocationAct opens the manual address screen.
        click(location, R.id.save);
        DetailedAddressAct detail = awaitNext(location, DetailedAddressAct.class);
        edit(detail, R.id.proviceTv, "广东省");
        edit(detail, R.id.cityTv, "广州市");
        edit(detail, R.id.addrTv, "中山路1号");
        click(detail, R.id.save);
        // Results go back in two steps, in order: the address screen's to LocationAct, then
        // LocationAct's to the form.
        returnTo(location, detail);
        returnTo(form, location);
    }

    /**
     * Picks a picture for the row of that image view through the popup: the camera, or the gallery;
     * the shop picture is cropped. The other apps are answered with an image file; waits for the upload.
     */
    private static void picture(Activity form, int imageId, boolean gallery) throws Exception {
        row(form, imageId);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(gallery ? R.id.item_popupwindows_Photo : R.id.item_popupwindows_camera).performClick();
        // The popup's choice starts an activity for result from the form, and that request is the
        // one answered.
        ShadowActivity.IntentForResult req = shadowOf(form).getNextStartedActivityForResult();
        if (gallery) {
            // For the gallery, the PNG is written to a temp file and inserted into Media to get a
            // content URI, which goes back as the result's data.
            File file = File.createTempFile("gallery", ".png");
            Files.write(file.toPath(), PNG);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            Uri picked = form.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            shadowOf(form).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(picked));
        } else {
            answerWithImage(form, req);
        }
        // Answering the shop picture starts one more request, the crop, which is answered the same
        // way.
        if (imageId == R.id.shopImgIv) answerWithImage(form, shadowOf(form).getNextStartedActivityForResult());
        ImageView shown = (ImageView) form.findViewById(imageId);
        // The image view gets a drawable only once the picked file has been handled.
        idleUntil(() -> shown.getDrawable() != null);
    }

    /** Answers the camera or crop intent as that app would: the image is written to its EXTRA_OUTPUT. */
    private static void answerWithImage(Activity form, ShadowActivity.IntentForResult req) throws Exception {
        answerWithImage(form, req, PNG);
    }

    private static void answerWithImage(Activity form, ShadowActivity.IntentForResult req, byte[] image) throws Exception {
        // The app names the output file in EXTRA_OUTPUT; a file URI is used directly as a path.
        Uri out = req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(out.getPath());
        // A content URI is looked up through Media's query to get the DATA path it was stored
        // with.
        if ("content".equals(out.getScheme())) {
            try (Cursor c = form.getContentResolver().query(out, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
                c.moveToFirst();
                file = new File(c.getString(0));
            }
        }
        // The parent directory may not exist yet, so it is created before writing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), image);
        // The result carries no data, so the app must read the image from the file it named.
        shadowOf(form).receiveResult(req.intent, Activity.RESULT_OK, new Intent());
    }

    private static void saveAndExpect(Activity form, String toast) {
        // Clearing the recorded toasts first leaves only those raised after this save click to
        // match.
        ShadowToast.reset();
        click(form, R.id.save);
        awaitToast(toast);
    }

    /** Hands the finished child's result back to the activity that started it. */
    private static void returnTo(Activity parent, Activity child) {
        // The child must have called finish, or there is no result to hand back.
        assertTrue(child.isFinishing());
        // The child's starting intent picks which pending request of the parent is answered,
        // together with the result code and data the child set.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        // Idling the main looper runs the parent's result handling before the caller checks the
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void assertStarted(Activity from, Class<?> cls) {
        // Waits until some activity is started, then takes the next one off the queue and checks
        // its class.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static JSONObject type(String code, String name) throws Exception {
        // The id is the code with its first three characters dropped, so 1008 gives 8, while
        // storeTypeCode keeps 1008.
        return new JSONObject().put("storeTypeId", code.substring(3)).put("storeTypeCode", code).put("storeTypeName", name);
    }

    private String upload(String token) throws Exception {
        // The PNG is sent base64-encoded; the returned data string is the picture's address, later
        // used as storePic, businessLicense and the QQ image URL.
        return call("mCommonInterface_uploadImage", "tokenKey", token, "content", Base64.getEncoder().encodeToString(PNG))
                .getString("data");
    }

    private static byte[] png() {
        // Writing to memory still declares IOException, so it is wrapped to let the static field
        // initializer call this method.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
