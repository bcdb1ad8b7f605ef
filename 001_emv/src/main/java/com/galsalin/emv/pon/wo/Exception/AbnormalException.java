/*
 * Checked exception carrying a numeric abnormal id and a description. Only the (id, description)
 * constructor sets both and also uses the description as the message. The other constructors leave
 * the id at 0 and the description empty, and the setters never change getMessage().
 */
package com.galsalin.emv.pon.wo.Exception;

public class AbnormalException extends Exception{
	private static final long serialVersionUID = -4068062249613511586L;
	private long abnormalId = 0;

	private String abnormalDesc = "";

	public AbnormalException() {

	}

	public AbnormalException(long abnormalId, String abnormalDesc) {
		super(abnormalDesc);
		this.abnormalId = abnormalId;
		this.abnormalDesc = abnormalDesc;
	}

	public AbnormalException(Throwable cause) {
		super(cause);
	}

	public AbnormalException(String message, Throwable cause) {
		super(message, cause);
	}

	public String getAbnormalDesc() {
		return abnormalDesc;
	}

	public void setAbnormalDesc(String abnormalDesc) {
		this.abnormalDesc = abnormalDesc;
	}

	public long getAbnormalId() {
		return abnormalId;
	}

	public void setAbnormalId(long abnormalId) {
		this.abnormalId = abnormalId;
	}

}
