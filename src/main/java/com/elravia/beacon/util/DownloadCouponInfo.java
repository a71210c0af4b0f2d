/*
 * Holds one coupon's beacon identity (uuid, major, minor), its id and index, and its file name,
 * type and path. The constructor sets every field except file name and path, which stay null until
 * their setters are called.
 */
package com.elravia.beacon.util;

public class DownloadCouponInfo {
	private String mUuid;
	private int mMajor;
	private int mMinor;
	private String mCouponId;
	private int mCouponIndex;
	private String mFileName;
	private int mFileType;
	private String mFilePath;
	
	public DownloadCouponInfo(String uuid, int major, int minor, int couponId, int couponIndex, int fileType) {
		mUuid = uuid;
		mMajor = major;
		mMinor = minor;
		mFileType = fileType;
		mCouponIndex = couponIndex;
		// The id arrives as an int and is kept as text, so 42 is stored as "42" and getCouponId
		// returns that string.
		mCouponId = String.valueOf(couponId);
	}
	
	public void setUuid(String uuid) {
    	mUuid = uuid;
    }
    
    public String getUuid() {
    	return mUuid;
    }
    
    public void setMajor(int major) {
    	mMajor = major;
    }
    
    public int getMajor() {
    	return mMajor;
    }
    
    public void setMinor(int minor) {
    	mMinor = minor;
    }
    
    public int getMinor() {
    	return mMinor;
    }
    
    /**
     * The setter converts the same way as the constructor.
     */
    public void setCouponId(int couponId) {
    	mCouponId = String.valueOf(couponId);
    }
    
    public String getCouponId() {
    	return mCouponId;
    }
    
    public void setFileName(String fileName) {
    	mFileName = fileName;
    }
    
    public String getFileName() {
    	return mFileName;
    }
    
    public void setFileType(int type) {
    	mFileType = type;
    }
    
    public int getFileType() {
    	return mFileType;
    }
    
    public void setCouponIndex(int couponIndex) {
    	mCouponIndex = couponIndex;
    }
    
    /**
     * Returns the value from the constructor or setCouponIndex.
     */
    public int getCouponIdex() {
    	return mCouponIndex;
    }
    
    public void setFilePath(String path) {
    	mFilePath = path;
    }
    
    public String getFilePath() {
    	return mFilePath;
    }
}
