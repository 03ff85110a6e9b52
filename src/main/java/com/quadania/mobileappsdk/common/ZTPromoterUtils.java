/*
 * Caches config.promoter_id in a static field. init must run after newInstance has loaded the
 * config, and getPromoterId returns "" before init or when the entry is absent.
 */
package com.quadania.mobileappsdk.common;

/**
 * 推广员ID，来自SDK配置的 promoter_id
 */
public class ZTPromoterUtils {

	private static ZTPromoterUtils instance;
	private static String promoterId = "";

	public static ZTPromoterUtils getInstance() {
		if (instance == null) {
			instance = new ZTPromoterUtils();
		}
		return instance;
	}

	public static void init() {
		// Read once; later changes to the user info are not seen until init runs again.
		String id = IZTLibBase.getUserInfo().get("config.promoter_id");
		promoterId = id == null ? "" : id;
	}

	/**
	 * 未配置时为""
	 */
	public static String getPromoterId() {
		return promoterId;
	}
}
