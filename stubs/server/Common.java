// Part of the stand-in replacement for the app's backend (the real server is not reachable here):
// the common actions (mCommonInterface_*): the image upload, written from its callers
// (ConnectHelper.doUploadImg in ShopInfoAct and IssueGoodsAct, ImgUploadTask in IssueCouponAct),
// which all read the image's URL from "data".
package server;

import java.util.Base64;
import java.util.Map;

import org.json.JSONObject;

public class Common {
	private Common() {
	}

	/** imgBase: the URL under which the server serves the images, ending in "/rrsh/img/". */
	public static void register(Map<String, Action> actions, String imgBase) {
		actions.put("mCommonInterface_uploadImage", (state, params) -> uploadImage(state, params, imgBase));
	}

	/** tokenKey, content (the image in Base64): keeps the image; data is its URL. */
	static JSONObject uploadImage(State state, Map<String, String> params, String imgBase) throws Exception {
		if (state.accountByToken(params) == null) {
			return State.fail("请先登录");
		}
		String content = params.get("content");
		byte[] image;
		try {
			image = content == null ? new byte[0] : Base64.getMimeDecoder().decode(content);
		} catch (IllegalArgumentException e) {
			image = new byte[0];
		}
		if (image.length == 0) {
			return State.fail("上传图片失败");
		}
		boolean png = image.length > 3 && image[0] == (byte) 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
		String name = state.nextId() + (png ? ".png" : ".jpg");
		state.images.put(name, image);
		return State.ok("上传成功", imgBase + name);
	}
}
