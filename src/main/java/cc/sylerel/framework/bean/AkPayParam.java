/*
 * Carries one payment order as plain string fields on top of the role fields inherited from
 * AkRoleParam, so a single object holds both the order and the role it is for. The accessors only
 * store and return values, with no checks, so any field that was never set reads as null.
 */
package cc.sylerel.framework.bean;

/** An order handed to the SDK's pay, for the role that it carries. */
public class AkPayParam extends AkRoleParam {
	private String cpBill;
	private String productId;
	private String productName;
	private String productDesc;
	/**
	 * Price stays a string, so no parsing or rounding happens here.
	 */
	private String price;
	private String extension;
	private String payNotifyUrl;

	public String getCpBill() {
		return cpBill;
	}

	public void setCpBill(String cpBill) {
		this.cpBill = cpBill;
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

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getPayNotifyUrl() {
		return payNotifyUrl;
	}

	public void setPayNotifyUrl(String payNotifyUrl) {
		this.payNotifyUrl = payNotifyUrl;
	}
}
