/*
 * Picks the remote service name, the image upload endpoint and the bind alias, depending on
 * whether DeviceUtil reports a test environment.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.utils;

import com.jd.mrd.jdhelp.base.util.DeviceUtil;

public class ApiConfig {

	/**
	 * Only index 0 (test) and index 2 are read by getBindType.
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
		return DeviceUtil.isTestEnvironment() ? "http://192.168.157.146:8014/mrd/uploadImage" :
			"https://delivery.example/mrd/uploadImage";
	}
	
	/**
	 * Returns bindTypes[0] in a test environment and bindTypes[2] in every other case.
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
