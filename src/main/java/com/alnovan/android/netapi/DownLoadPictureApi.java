/*
 * Keeps a local folder of top pictures in step with the names listed by the news action, requested
 * with type 0 and num 3. Local files whose names are not in the reply are deleted. Listed names
 * not already on disk are fetched with FileUtil.downLoadRun. The names that end up present are
 * written, comma-separated, to a text file in the download folder.
 */
package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.common.FileUtil;

import java.io.File;

public class DownLoadPictureApi extends JsonDataApi {
	private static final String ACTION_NEW_NAME = "news.do";

	public static void downLoadPicture() throws Exception {

		StringBuffer picture = new StringBuffer();
		String sdpath = FileUtil.getAppRootPath();
		String filePath = sdpath + "download/" + "toppicture";

		JsonDataApi api = JsonDataApi.getInstance();

		api.addParam("type", "0");
		api.addParam("num", "3");
		JSONObject jsonResult = api.postForJsonResult("" + File.separator
				+ ACTION_NEW_NAME);

		JSONArray jsonArray = jsonResult.getJSONArray("FILE_NAMES");
		Object jsonUrl = jsonResult.get("URL");

		File file = new File(filePath);
		StringBuffer fileStr = new StringBuffer();
		String[] fileList = file.list();
		if (file.exists() && fileList.length > 0) {

			for (int i = 0; i < fileList.length; i++) {
				// The test searches the serialized array text for the quoted name, so a local
				// "a.jpg" is kept when "a.jpg" appears as any quoted string in the reply.
				if (jsonArray.toString().indexOf("\"" + fileList[i] + "\"") == -1) {
					FileUtil.deleteFolder(filePath + "/" + fileList[i]);

				}
				// Names are joined with no separator; a listed name later counts as present if it
				// occurs anywhere in this text.
				fileStr.append(fileList[i]);
			}

		}
		boolean flag = true;
		for (int i = 0; i < jsonArray.size(); i++) {
			JSONObject jsonObj = (JSONObject) jsonArray.get(i);
			String pictureName = jsonObj.getString("FILE_NAME");
			String urlStr = jsonUrl.toString();
			// Reset each pass so names that need no download are still recorded.
			flag = true;
			if (fileStr.indexOf(pictureName) == -1) {
				flag = FileUtil.downLoadRun(urlStr, pictureName);
			}

			if (flag) {
				// Comma goes after every recorded name but the last index, e.g. a, b, c all
				// present give "a,b,c".
				if (i == jsonArray.size() - 1)
					picture.append(pictureName);
				else
					picture.append(pictureName + ",");
			}

		}
		File pictureNameFile = new File(sdpath + "download"
				+ File.separator + "uyaoPictureNameFile" + ".txt"); // 创建文件
		// Overwrites the name file with the list built above.
		FileUtil.createFile(pictureNameFile, picture.toString());
	}
}
