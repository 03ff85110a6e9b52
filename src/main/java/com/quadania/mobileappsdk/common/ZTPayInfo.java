/*
 * Plain holder for one payment order, filled by the caller and read by payQuadaNia. That method
 * sends the amount as its decimal string and the product id, name and extra as given; unset fields
 * are 0 or null.
 */
package com.quadania.mobileappsdk.common;

/**
 * 支付信息
 */
public class ZTPayInfo {

	private int amount;
	private String productId;
	private String productName;
	private String extra;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
