package com.jd.mrd.jdhelp.popfurnitureinstall.utils;

import com.jd.mrd.jdhelp.base.util.DeviceUtil;

public class ApiConfig {

	/**
	 * getBindType picks entries by index: 0 for test, 2 otherwise. Keep this order.
	 */
	public final static String[] bindTypes = new String[]{"BIND_TEST", "pre", "BIND_ONLINE"};
	
	public static String getServiceName(){
		if(DeviceUtil.isTestEnvironment()){
			return "pcsjsf_test";
		}else{
			return "pcsjsf";
		}
	}
	
	public static String getUploadUrl(){
		// Uploads go to the upload endpoint of the gateway the network layer is set to.
		return com.jd.mrd.network_common.bean.UploadAndDownloadFile.UPLOAD_PATH;
	}
	
	/**
	 * Every environment that is not test gets bindTypes[2].
	 */
	public static String getBindType(){
		if(DeviceUtil.isTestEnvironment()){
			return bindTypes[0];
		}else if(DeviceUtil.isOnlineEnvironment()){
			return bindTypes[2];
		}else {
			return bindTypes[2];
		}
	}
}
