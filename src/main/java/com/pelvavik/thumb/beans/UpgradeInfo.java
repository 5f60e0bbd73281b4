/*
 * Constants for the upgrade check, implicitly public, static and final. They give the address to
 * query and the tag names to read from its response: one version and URL pair for the app, and one
 * pair for each of three library variants.
 */
package com.pelvavik.thumb.beans;

public interface UpgradeInfo {
	String checkUpgradeUrl = "http://www.upgrade-host.example/download/upgradeInfo.xml";
	
	String TAG_VERSION = "ThumbVersion";
	String TAG_URL = "ThumbUrl";
	
	String TAG_LIB_VERSION_V5A  = "LibSoVersion_v5a";
	String TAG_LIB_URL_V5A = "LibSoUrl_v5a";
	
	String TAG_LIB_VERSION_V6A = "LibSoVersion_v6a";
	String TAG_LIB_URL_V6A = "LibSoUrl_v6a";
	
	String TAG_LIB_VERSION_V7A  = "LibSoVersion_v7a";
	String TAG_LIB_URL_V7A = "LibSoUrl_v7a";
}
