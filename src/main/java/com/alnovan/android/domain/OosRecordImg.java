/*
 * Carries one image through an upload-and-display flow: an id returned by the upload side, a
 * server URL and a local File are serialized, while the Uri and Bitmap are transient. After
 * serialization or passing between components, imageUri and bmp come back null and must be set
 * again before the image is shown from them.
 */
package com.alnovan.android.domain;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.Serializable;

public class OosRecordImg implements Serializable {

	private static final long serialVersionUID = -8079671898277560381L;
	
	//oosId-oosui返回
	private String oosImgId;	
	//获取到路径，用Uri传递用于oosui显示
	private transient Uri imageUri;
	//获取到路径，用Bmp传递用于oosui显示
	private transient Bitmap bmp;
	//服务器图片路径
	private String imgUrl;	
	//本地图片文件
	private File file;
	
	public String getOosImgId() {
		return oosImgId;
	}
	public void setOosImgId(String oosImgId) {
		this.oosImgId = oosImgId;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	/**
	 * Static accessor that exposes the fixed serial version id of this class.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * @return the file
	 */
	public File getFile() {
		return file;
	}
	/**
	 * @param file the file to set
	 */
	public void setFile(File file) {
		this.file = file;
	}
	/**
	 * @return the imageUri
	 */
	public Uri getImageUri() {
		return imageUri;
	}
	/**
	 * @param imageUri the imageUri to set
	 */
	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}
	public Bitmap getBmp() {
		return bmp;
	}
	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}


}
