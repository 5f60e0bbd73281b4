/*
 * Mutable holder for a version string and a URL string, each read and written only through its
 * plain getter and setter.
 */
package com.pelvavik.thumb.beans;

public class ApkVersion {
	private String StormVersion;
	private String StormUrl;

	public String getStormVersion() {
		return StormVersion;
	}

	public void setStormVersion(String stormVersion) {
		StormVersion = stormVersion;
	}

	public String getStormUrl() {
		return StormUrl;
	}

	public void setStormUrl(String stormUrl) {
		StormUrl = stormUrl;
	}

}
